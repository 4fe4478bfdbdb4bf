/*
 * JUnit base class for the Robolectric app tests. Before each test it starts a DriveStandIn server
 * and points the app's Drive clients at it through the drive.rootUrl system property that
 * LoginActivity reads. It also grants the four permissions AppController asks for, so no
 * permission prompt gets in the way. Tests then sign in through the real sign-in screen and seed
 * Drive with put, which uploads through the dashboard's own Drive client into the folder saved at
 * sign-in. Row menus are driven with rowMenu and find.
 */
package com.valrebex.travel365;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.valrebex.travel365.helpers.DriveServiceHelper;
import com.valrebex.travel365.helpers.Shared;
import com.valrebex.travel365.standin.DriveStandIn;
import com.valrebex.travel365.start.Host;
import com.valrebex.travel365.ui.auth.activity.LoginActivity;
import com.valrebex.travel365.ui.dashBoard.activity.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Each test gets a fresh Drive stand-in, the app pointed at it, and the user's permissions. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected DriveStandIn drive;
    protected Application app;

    @Before
    public void startDrive() throws IOException {
        drive = DriveStandIn.start();
        // Must be set before any sign-in, because the Drive client is built with this root URL
        // when the account is chosen.
        System.setProperty("drive.rootUrl", drive.rootUrl());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopDrive() {
        drive.stop();
    }

    /** Signs in on the sign-in screen and answers the screen it opens next. */
    protected Intent signIn(String account) {
        LoginActivity login = Host.launch(new Intent(app, LoginActivity.class));
        Host.click(login, R.id.btn_signIn);
        Host.chooseAccount(login, account);
        // The intent handed back is the one LoginActivity starts from its folder-lookup success
        // listener, aimed at NavigationActivity.
        return Host.nextStarted();
    }

    /** Signs in and opens the dashboard, its first page listed. */
    protected NavigationActivity dashboard() {
        NavigationActivity dashboard = Host.launch(signIn("ann@example.com"));
        Host.rows(dashboard);
        return dashboard;
    }

    protected static <T> T await(Task<T> task) {
        Host.waitFor(task::isComplete);
        if (!task.isSuccessful()) {
            // A failed task becomes an AssertionError carrying the task's exception as its cause,
            // so the test stops with the Drive error.
            throw new AssertionError(task.getException());
        }
        return task.getResult();
    }

    /** Writes a file under external storage, where the picker and the user keep files. */
    protected static File localFile(String path, String content) throws IOException {
        File file = new File(android.os.Environment.getExternalStorageDirectory(), path);
        // Parent folders are made first, so paths such as seed/a.txt can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Puts a file into the signed-in user's folder on Drive, as an upload would, and answers its id. */
    protected String put(NavigationActivity dashboard, String name, String mimeType, String content) throws IOException {
        // Seed files live under seed/, apart from the "365 Days" folder, so they are never
        // mistaken for a downloaded copy.
        File file = localFile("seed/" + name, content);
        // Uses the dashboard's own Drive client, so the file is created with the signed-in account
        // under the folder id saved at sign-in.
        return await(new DriveServiceHelper(dashboardDrive(dashboard))
                .uploadFile(name, file.getPath(), mimeType, Shared.getString("createdFolderID1")));
    }

    protected static com.google.api.services.drive.Drive dashboardDrive(NavigationActivity dashboard) {
        try {
            // Reads NavigationActivity's private googleDriveService field by reflection. Renaming
            // that field turns every seeding step into an AssertionError.
            java.lang.reflect.Field field = NavigationActivity.class.getDeclaredField("googleDriveService");
            field.setAccessible(true);
            return (com.google.api.services.drive.Drive) field.get(dashboard);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row's option button, then the item of the menu that pops up. */
    protected static void rowMenu(NavigationActivity dashboard, String name, int itemId) {
        RecyclerView list = dashboard.findViewById(R.id.rv_dashboard);
        // Finds the row's position by name. The row is scrolled into view and its view holder
        // awaited, because an off-screen position has no bound view to click.
        int position = Host.rows(dashboard).indexOf(name);
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = Host.waitFor(() -> list.findViewHolderForAdapterPosition(position));
        holder.itemView.findViewById(R.id.iv_option).performClick();
        // Idling the main looper lets the popup menu show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) find(popup.getContentView(), ListView.class, null);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Menu entries are matched by item id, not by title, so changing an item's label does
            // not break the tests.
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no such item in the row's menu");
    }

    /** The first view of that type below v, with that text when text is given. */
    protected static View find(View v, Class<?> type, String text) {
        // Depth-first search, visiting children in order, that answers null when nothing matches.
        // When text is given the candidate is cast to TextView, so type must then be a TextView
        // kind.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

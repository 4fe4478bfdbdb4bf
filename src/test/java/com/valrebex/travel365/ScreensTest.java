package com.valrebex.travel365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.api.services.drive.model.File;
import com.valrebex.travel365.helpers.DriveServiceHelper;
import com.valrebex.travel365.helpers.Shared;
import com.valrebex.travel365.helpers.themeHelper.Methods;
import com.valrebex.travel365.helpers.themeHelper.ThemeConstant;
import com.valrebex.travel365.start.Host;
import com.valrebex.travel365.ui.dashBoard.activity.NavigationActivity;
import com.valrebex.travel365.ui.privacyPolicy.PrivacyPolicyActivity;
import com.valrebex.travel365.ui.settingActivity.SettingsActivity;
import com.valrebex.travel365.ui.textFileActivities.activity.TextActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ScreensTest extends AppHarness {

    /**
     * This is the opaque swatch colour the colour test looks for in the picker and then expects in
     * the preferences and the views.
     */
    private static final int RED = 0xFFF44336;

    @After
    public void plainTheme() {
        // ThemeConstant.theme is static and outlives the activity, so a red theme set by one test
        // would otherwise carry into the next.
        ThemeConstant.theme = R.style.NoActionBar;
    }

    /** Taps a drawer item as NavigationView would; answers the activity it started, if any. */
    private Intent nav(NavigationActivity d, int id) {
        // The handler is called with the real menu item, skipping the drawer's touch handling.
        d.onNavigationItemSelected(((NavigationView) d.findViewById(R.id.nav_view)).getMenu().findItem(id));
        // Unlike Host.nextStarted this does not wait, so it gives null when nothing was started;
        // the feedback test relies on that.
        return shadowOf(app).getNextStartedActivity();
    }

    private static int colour(View v) {
        // This throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT, and that inner intent is what gets
        // checked.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static EditText field(TextActivity t, int id) {
        return t.findViewById(id);
    }

    @Test
    public void newNoteIsCreatedTypedAndSavedOnDrive() {
        NavigationActivity d = dashboard();
        Host.click(d, R.id.fab3);
        TextActivity t = Host.launch(Host.nextStarted());
        Host.click(t, R.id.btn_textCreate);
        // Create asks Drive for a new file, and the title is filled in only once that call has
        // answered.
        Host.waitFor(() -> field(t, R.id.et_textTitle).length() > 0);
        View root = t.getWindow().getDecorView(), title = field(t, R.id.et_textTitle);
        int top = title.getTop();
        for (int i = 0; i < 2; i++) { // the keyboard comes up, then goes down
            // Each pass lays the window out at twice its height and fires the global-layout
            // listener. The button row must hide at once and come back once layout has settled.
            root.layout(0, 0, root.getWidth(), root.getHeight() * 2);
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(View.GONE, t.findViewById(R.id.ll_btn1).getVisibility());
            Host.waitFor(() -> t.findViewById(R.id.ll_btn1).getVisibility() == View.VISIBLE
                    && !title.isLayoutRequested());
        }
        // After both passes the title must be back at its first position.
        assertEquals(top, title.getTop());
        field(t, R.id.et_textTitle).setText("trip.txt");
        field(t, R.id.et_textContent).setText("Day one");
        // The flag is cleared first so the assertion below shows that this save set it.
        Shared.setBoolean("loadMore", false);
        Host.click(t, R.id.btn_textSave);
        Host.waitFor(t::isFinishing);
        assertTrue(Shared.getBoolean("loadMore"));

        DriveServiceHelper drive = new DriveServiceHelper(dashboardDrive(d));
        List<File> files = await(drive.retrieveAllFiles(Shared.getString("createdFolderID1"), "createdTime", true));
        // There is exactly one file, so the save updated the file that create made instead of
        // adding a second one.
        assertEquals(1, files.size());
        assertEquals(Pair.create("trip.txt", "Day one"), await(drive.readFile(files.get(0).getId())));
    }

    @Test
    public void aNoteDriveCannotCreateLetsBackLeave() {
        NavigationActivity d = dashboard();
        Host.click(d, R.id.fab3);
        TextActivity t = Host.launch(Host.nextStarted());
        drive.stop();
        Host.click(t, R.id.btn_textCreate);
        Host.waitFor(() -> "Unable to create your file".equals(ShadowToast.getTextOfLatestToast()));
        t.onBackPressed();
        // Back must still close the screen even though no note exists.
        assertTrue(t.isFinishing());
    }

    @Test
    public void openedNoteIsReadOnlyUntilEditAndBackSavesIt() throws Exception {
        NavigationActivity d = dashboard();
        String id = put(d, "day.txt", "text/plain", "sunny");
        shadowOf(d).clickMenuItem(R.id.menu_refresh);
        Host.waitFor(() -> Host.rows(d).contains("day.txt"));
        rowMenu(d, "day.txt", R.id.open);
        TextActivity t = Host.launch(Host.nextStarted());
        Host.waitFor(() -> "sunny".equals(field(t, R.id.et_textContent).getText().toString()));
        // An opened note starts read-only: the title is disabled and Save is hidden until Edit is
        // tapped.
        assertFalse(field(t, R.id.et_textTitle).isEnabled());
        assertEquals(View.GONE, t.findViewById(R.id.btn_textSave).getVisibility());

        Host.click(t, R.id.btn_textEdit);
        assertTrue(field(t, R.id.et_textTitle).isEnabled());
        field(t, R.id.et_textContent).setText("rainy");
        // Back after an edit saves the change. The file keeps its id and title, and only its
        // content changes.
        t.onBackPressed();
        Host.waitFor(t::isFinishing);
        assertEquals(Pair.create("day.txt", "rainy"),
                await(new DriveServiceHelper(dashboardDrive(d)).readFile(id)));
    }

    @Test
    public void pickedColourIsSavedAndTheDashboardReturnsInIt() throws Exception {
        NavigationActivity d = dashboard();
        put(d, "a.txt", "text/plain", "x");
        SettingsActivity s = Host.launch(nav(d, R.id.nav_setting));
        Host.click(s, R.id.button_color);
        // The colour dialog's content view holds a grid whose children are the swatches. Every
        // child whose background equals RED is clicked.
        ViewGroup grid = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (colour(grid.getChildAt(i)) == RED) {
                grid.getChildAt(i).performClick();
            }
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(RED, prefs.getInt("color", 0));
        assertEquals(R.style.AppTheme_red, prefs.getInt("theme", 0));
        assertEquals(R.drawable.app_theme_red, prefs.getInt("item_background", 0));
        Intent next = Host.nextStarted();
        // The flags must be exactly CLEAR_TOP, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());

        NavigationActivity themed = Host.launch(next);
        assertEquals(RED, colour(themed.findViewById(R.id.toolbar)));
        assertEquals(RED, colour(((NavigationView) themed.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.nav_header)));
        RecyclerView list = themed.findViewById(R.id.rv_dashboard);
        // waitFor gives back the first non-null holder, that is the first row once it is bound.
        RecyclerView.ViewHolder row = Host.waitFor(() -> list.findViewHolderForAdapterPosition(0));
        assertEquals(R.drawable.app_theme_red,
                shadowOf(row.itemView.findViewById(R.id.rl_item_bg).getBackground()).getCreatedFromResId());
    }

    @Test
    public void unknownColourFallsBackToThePlainTheme() {
        ThemeConstant.theme = R.style.AppTheme_red;
        // The alpha 0x80 makes this differ from every opaque swatch. An unmatched colour resets
        // the theme even though red was set just above.
        ThemeConstant.color = 0x80F44336;
        new Methods().setColorTheme();
        assertEquals(R.style.NoActionBar, ThemeConstant.theme);
    }

    @Test
    public void privacyPolicyLoadsThePolicyPage() {
        PrivacyPolicyActivity p = Host.launch(nav(dashboard(), R.id.nav_privacy));
        assertEquals("https://policy.example/privacy.html",
                shadowOf((WebView) p.findViewById(R.id.wv_privacyPolicy)).getLastLoadedUrl());
    }

    @Test
    public void shareAndFeedbackOfferChoosersAndFeedbackToastsWithoutMailApp() {
        NavigationActivity d = dashboard();
        Intent share = chosen(nav(d, R.id.nav_share));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.valrebex.travel365"));

        Intent mail = chosen(nav(d, R.id.nav_send));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("365 Days App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The app has to handle that and toast instead of starting
        // anything.
        shadowOf(app).checkActivities(true);
        shadowOf(app).clearNextStartedActivities();
        assertNull(nav(d, R.id.nav_send));
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}

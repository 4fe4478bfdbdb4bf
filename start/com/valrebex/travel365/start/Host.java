/*
 * What the host does for the app under Robolectric (which stands for Android): launches the
 * screens that the app starts, lets the main looper and its clock run while the app waits for
 * Drive, and plays the user or another app where the start or a test needs one.
 */
package com.valrebex.travel365.start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrebex.travel365.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class Host {

    private Host() {
    }

    /** Runs the main looper, 100 ms of its clock a step, until check answers non-null (or true). */
    public static <T> T waitFor(Supplier<T> check) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = check.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** The next activity the app starts, once it has started one. */
    public static Intent nextStarted() {
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Creates, starts and resumes the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch(Intent intent) {
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the account chooser that the sign-in screen started, as Android's would. */
    public static void chooseAccount(Activity login, String account) {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent answer = new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        shadowOf(login).receiveResult(chooser, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                account == null ? null : answer);
    }

    /** The file names the dashboard's list shows, in its order, once it has a list. */
    public static List<String> rows(Activity dashboard) {
        RecyclerView list = dashboard.findViewById(R.id.rv_dashboard);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = waitFor(list::getAdapter);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_fileName)).getText().toString());
        }
        return names;
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

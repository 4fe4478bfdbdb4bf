/*
 * Checks where the splash screen leads, what sign-in stores and shows, and that signing out undoes
 * it. Accounts are set up through signIn, while Host.chooseAccount answers the account chooser
 * directly, passing null to cancel it. The splash helper checks timing on the main looper's clock.
 * It first drains any starts already queued, so a leftover intent cannot be taken for the splash
 * screen's.
 */
package com.valrebex.travel365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.navigation.NavigationView;
import com.valrebex.travel365.helpers.Shared;
import com.valrebex.travel365.start.Host;
import com.valrebex.travel365.ui.auth.activity.LoginActivity;
import com.valrebex.travel365.ui.dashBoard.activity.NavigationActivity;
import com.valrebex.travel365.ui.splashScreen.activity.SplashActivity;

import org.junit.Test;

import java.time.Duration;

public class SignInTest extends AppHarness {

    /** Launches the splash screen: it starts nothing within 2 s, then answers the screen it opens. */
    private Intent splash() {
        drain();
        long start = SystemClock.uptimeMillis();
        Host.launch(new Intent(app, SplashActivity.class));
        // The looper clock is advanced to 1999 ms after start, so time spent launching counts. For
        // example, if the launch took 300 ms, the idle is 1699 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Host.nextStarted then steps 100 ms at a time until the screen the splash opens appears.
        return Host.nextStarted();
    }

    /** Forgets the screens started so far (the dashboard's permission request among them). */
    private void drain() {
        // Each call removes one queued intent, so the loop empties the queue.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private static void opens(Class<?> screen, Intent started) {
        // Only the target class name is compared, not the extras or flags.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void launchOpensSignInWhenSignedOutElseTheDashboard() {
        // With no account signed in, the splash opens sign-in; once signed in, it opens the
        // dashboard.
        opens(LoginActivity.class, splash());
        signIn("ann@example.com");
        opens(NavigationActivity.class, splash());
    }

    @Test
    public void signInKeepsOneDriveFolderAndTheHeaderShowsTheAccount() throws Exception {
        opens(NavigationActivity.class, signIn("ann@example.com"));
        String folderId = Shared.getString("createdFolderID1");
        Intent next = signIn("ann@example.com");
        opens(NavigationActivity.class, next);
        // Signing in again keeps the same folder id, so no second folder is made.
        assertEquals(folderId, Shared.getString("createdFolderID1"));

        NavigationActivity dashboard = Host.launch(next);
        assertEquals("365 Days", dashboardDrive(dashboard).files().get(folderId).execute().getName());
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        assertEquals("ann", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("ann@example.com",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_userAddress)).getText().toString());
    }

    @Test
    public void cancelledChooserStaysOnSignIn() {
        LoginActivity login = Host.launch(new Intent(app, LoginActivity.class));
        Host.click(login, R.id.btn_signIn);
        // With a null account the chooser answers RESULT_CANCELED with no data.
        Host.chooseAccount(login, null);
        // Ten seconds of looper time lets any delayed start surface before asserting that none
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
    }

    @Test
    public void drawerSignOutClearsSharedAndReturnsToSignIn() {
        NavigationActivity dashboard = dashboard();
        assertNotEquals("", Shared.getString("createdFolderID1"));
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // Draining first ensures the next started intent is the one from signing out, not the
        // earlier permission request.
        drain();
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logOut));
        opens(LoginActivity.class, Host.nextStarted());
        assertTrue(dashboard.isFinishing());
        // Signing out must clear the stored folder id back to the empty string.
        assertEquals("", Shared.getString("createdFolderID1"));
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        opens(LoginActivity.class, splash());
    }
}

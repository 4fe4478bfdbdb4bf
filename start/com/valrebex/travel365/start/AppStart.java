/*
 * The app's start: runs 365 Days under Robolectric (standing for Android) from SplashActivity,
 * the class Android launches, with the Drive stand-in up and Drive's root-URL setting pointing at
 * it. It answers Android's account chooser with the account given as -Daccount=..., and prints
 * each screen reached and the dashboard's rows.
 */
package com.valrebex.travel365.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import com.valrebex.travel365.R;
import com.valrebex.travel365.standin.DriveStandIn;
import com.valrebex.travel365.ui.auth.activity.LoginActivity;
import com.valrebex.travel365.ui.dashBoard.activity.NavigationActivity;
import com.valrebex.travel365.ui.splashScreen.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        DriveStandIn drive = DriveStandIn.start();
        System.setProperty("drive.rootUrl", drive.rootUrl());
        try {
            Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            while (true) {
                System.out.println("Screen: " + screen.getClass().getSimpleName());
                if (screen instanceof NavigationActivity) {
                    break;
                }
                if (screen instanceof LoginActivity) {
                    Host.click(screen, R.id.btn_signIn);
                    String account = System.getProperty("account", "traveller@example.com");
                    System.out.println("Account chooser: " + account);
                    Host.chooseAccount(screen, account);
                }
                screen = Host.launch(Host.nextStarted());
            }
            View header = ((NavigationView) screen.findViewById(R.id.nav_view)).getHeaderView(0);
            System.out.println("Signed in: " + ((TextView) header.findViewById(R.id.tv_userName)).getText()
                    + " <" + ((TextView) header.findViewById(R.id.tv_userAddress)).getText() + ">");
            for (String row : Host.rows(screen)) {
                System.out.println("Row: " + row);
            }
            System.out.println("Dashboard rows: " + Host.rows(screen).size());
        } finally {
            drive.stop();
        }
    }
}

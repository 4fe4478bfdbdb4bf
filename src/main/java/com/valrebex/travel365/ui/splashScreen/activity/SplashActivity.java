/*
 * Opening screen that applies the saved theme and shows the splash layout. After a fixed delay it
 * moves on to the login screen or the main navigation screen, depending on Constants.isSignedIn.
 */
package com.valrebex.travel365.ui.splashScreen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.valrebex.travel365.R;
import com.valrebex.travel365.helpers.Constants;
import com.valrebex.travel365.helpers.themeHelper.ThemeConstant;
import com.valrebex.travel365.ui.auth.activity.LoginActivity;
import com.valrebex.travel365.ui.dashBoard.activity.NavigationActivity;

public class SplashActivity extends AppCompatActivity {

    SharedPreferences app_preferences;
    int appColor, themeColor, appTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app_preferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);

        appColor = app_preferences.getInt("color", 0);
        appTheme = app_preferences.getInt("theme", 0);

        // Same theme rule as the other screens: a 0 color or 0 theme from preferences falls back
        // to ThemeConstant.theme. It is set before setContentView so the layout inflates with it.
        ThemeConstant.color = themeColor = appColor;

        if (themeColor == 0) {
            setTheme(ThemeConstant.theme);
        } else if (appTheme == 0) {
            setTheme(ThemeConstant.theme);
        } else
            setTheme(appTheme);

        setContentView(R.layout.activity_splash);

        if (!Constants.isSignedIn(SplashActivity.this)) {
            // The Handler is created on the main thread during onCreate, so after 2000 ms the
            // start and finish run on the UI thread. Finishing the splash keeps it off the back
            // stack, so Back from the next screen does not return here.
            new Handler().postDelayed(() -> {
                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }, 2000);
        } else {
            new Handler().postDelayed(() -> {
                Intent i = new Intent(SplashActivity.this, NavigationActivity.class);
                startActivity(i);
                finish();
            }, 2000);
        }

    }
}

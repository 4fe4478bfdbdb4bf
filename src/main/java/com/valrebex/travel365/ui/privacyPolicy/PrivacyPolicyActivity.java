/*
 * Shows a web page in a WebView under a fixed "Privacy Policy" title, with a back icon that
 * finishes the activity. onCreate picks a theme from the saved "color" and "theme" preferences,
 * then inflates the layout and hands off to initView, which binds the views and starts loading the
 * page.
 */
package com.valrebex.travel365.ui.privacyPolicy;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.valrebex.travel365.R;
import com.valrebex.travel365.helpers.themeHelper.ThemeConstant;

public class PrivacyPolicyActivity extends AppCompatActivity {

    AppCompatImageView iv_back;
    WebView wv_privacyPolicy;
    String privacyPolicyUrl = "https://policy.example/privacy.html";
    AppCompatTextView tv_textTitle;
    SharedPreferences app_preferences;
    int appColor, themeColor, appTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(PrivacyPolicyActivity.this);

        appColor = app_preferences.getInt("color", 0);
        appTheme = app_preferences.getInt("theme", 0);

        // Copying the saved color into the static ThemeConstant.color makes it readable by later
        // code. Either stored value being 0, the default for a key never written, falls back to
        // ThemeConstant.theme; only a nonzero color with a nonzero theme applies the saved theme.
        ThemeConstant.color = themeColor = appColor;

        if (themeColor == 0) {
            setTheme(ThemeConstant.theme);
        } else if (appTheme == 0) {
            setTheme(ThemeConstant.theme);
        } else
            setTheme(appTheme);

        // setTheme has to run before setContentView, because a theme only affects views inflated
        // after it is set.
        setContentView(R.layout.activity_privacy_policy);

        initView();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {

        wv_privacyPolicy = findViewById(R.id.wv_privacyPolicy);
        tv_textTitle = findViewById(R.id.tv_textTitle);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            finish();
        });

        tv_textTitle.setText("Privacy Policy");

        // Loading is asynchronous, so the page arrives after initView has returned.
        wv_privacyPolicy.loadUrl(privacyPolicyUrl);

    }
}

/*
 * Read-only image screen. It applies the saved theme, titles itself from the intent, and hands the
 * image string to Glide, which loads a file path or a URL alike and shows an animated placeholder
 * until the image arrives. Unlike PlayerActivity, which reads Shared, it takes its data from
 * intent extras and does not set Shared.activity.
 */
package com.valrebex.travel365.ui.imagesFiles;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.valrebex.travel365.R;
import com.valrebex.travel365.helpers.themeHelper.ThemeConstant;

/**
 * Shows the image named by the "imageUrl" extra (a local path or the Drive link), titled with the
 * "fileName" extra.
 */
public class ImageViewerActivity extends AppCompatActivity {

    AppCompatImageView iv_back, iv_image;
    AppCompatTextView tv_textTitle;
    SharedPreferences app_preferences;
    int appColor, themeColor, appTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(ImageViewerActivity.this);

        appColor = app_preferences.getInt("color", 0);
        appTheme = app_preferences.getInt("theme", 0);

        ThemeConstant.color = themeColor = appColor;

        // Falls back to ThemeConstant.theme unless both a colour and a theme were saved. setTheme
        // must come before setContentView.
        if (themeColor == 0) {
            setTheme(ThemeConstant.theme);
        } else if (appTheme == 0) {
            setTheme(ThemeConstant.theme);
        } else
            setTheme(appTheme);

        setContentView(R.layout.activity_image_viewer);

        tv_textTitle = findViewById(R.id.tv_textTitle);
        tv_textTitle.setText(getIntent().getStringExtra("fileName"));
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());

        iv_image = findViewById(R.id.iv_image);
        // Glide ties this request to the activity's lifecycle, so it is cancelled when the screen
        // is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("imageUrl"))
                .placeholder(R.drawable.progress_animation)
                .into(iv_image);
    }
}

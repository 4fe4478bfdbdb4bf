/*
 * Playback screen built on VideoView with a MediaController. The title and the path to play are
 * read from Shared rather than from intent extras, so the caller must store "fileName" and
 * "fileUrl" there before starting it. VideoView takes a local file path or a URL the same way, so
 * one screen plays both a downloaded copy and a streamed Drive link. Playback starts by itself
 * once the media is prepared.
 */
package com.valrebex.travel365.ui.player;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.valrebex.travel365.R;
import com.valrebex.travel365.helpers.Shared;
import com.valrebex.travel365.helpers.themeHelper.ThemeConstant;

/**
 * Plays the audio or video stored under "fileUrl" (a local copy or the Drive link), titled with
 * "fileName", with the platform's player controls.
 */
public class PlayerActivity extends AppCompatActivity {

    AppCompatImageView iv_back;
    AppCompatTextView tv_textTitle;
    VideoView vv_player;
    SharedPreferences app_preferences;
    int appColor, themeColor, appTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(PlayerActivity.this);

        appColor = app_preferences.getInt("color", 0);
        appTheme = app_preferences.getInt("theme", 0);

        ThemeConstant.color = themeColor = appColor;

        // Same theme choice as the other screens: the default unless both colour and theme were
        // saved, applied before the layout is set.
        if (themeColor == 0) {
            setTheme(ThemeConstant.theme);
        } else if (appTheme == 0) {
            setTheme(ThemeConstant.theme);
        } else
            setTheme(appTheme);

        setContentView(R.layout.activity_player);
        Shared.activity = this;

        tv_textTitle = findViewById(R.id.tv_textTitle);
        tv_textTitle.setText(Shared.getString("fileName"));
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());

        vv_player = findViewById(R.id.vv_player);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the playback controls over the video view.
        mediaController.setAnchorView(vv_player);
        vv_player.setMediaController(mediaController);
        vv_player.setVideoPath(Shared.getString("fileUrl"));
        vv_player.setOnPreparedListener(mp -> vv_player.start());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting it again on resume keeps Shared.activity on this screen after returning from
        // another one.
        Shared.activity = this;
    }
}

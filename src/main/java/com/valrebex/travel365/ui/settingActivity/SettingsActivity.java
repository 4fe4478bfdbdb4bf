/*
 * Lets the user pick an app color and saves the result as the theme that every screen reads at
 * startup. onCreate applies the saved theme, tints the toolbar with ThemeConstant.color and paints
 * the round color button through colorize. Picking a color in ColorChooserDialog updates
 * ThemeConstant, calls methods.setColorTheme, persists "color", "theme" and "item_background",
 * then relaunches NavigationActivity so the new theme is shown. Shared.activity is reassigned in
 * onCreate and onResume so that it refers to this activity while it is in front.
 */
package com.valrebex.travel365.ui.settingActivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.valrebex.travel365.R;
import com.valrebex.travel365.helpers.Shared;
import com.valrebex.travel365.helpers.themeHelper.ColorChooserDialog;
import com.valrebex.travel365.helpers.themeHelper.Methods;
import com.valrebex.travel365.helpers.themeHelper.ThemeConstant;
import com.valrebex.travel365.ui.dashBoard.activity.NavigationActivity;

public class SettingsActivity extends AppCompatActivity {

    AppCompatImageView iv_back;
    AppCompatTextView tv_textTitle;
    Methods methods;
    Button button;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    SharedPreferences app_preferences;
    int appColor, themeColor, appTheme;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Shared.activity = this;
        app_preferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);

        appColor = app_preferences.getInt("color", 0);
        appTheme = app_preferences.getInt("theme", 0);

        // A 0 color or 0 theme, the defaults for keys never written, falls back to
        // ThemeConstant.theme. setTheme must come before setContentView to take effect.
        ThemeConstant.color = themeColor = appColor;

        if (themeColor == 0) {
            setTheme(ThemeConstant.theme);
        } else if (appTheme == 0) {
            setTheme(ThemeConstant.theme);
        } else
            setTheme(appTheme);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar_setting);
        toolbar.setTitle("Settings");
        toolbar.setBackgroundColor(ThemeConstant.color);


        tv_textTitle = findViewById(R.id.tv_textTitle);
        tv_textTitle.setText("Settings");

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            finish();
        });

        methods = new Methods();
        button = findViewById(R.id.button_color);

        // This is the same default preferences file as app_preferences, so the values written
        // through editor are the "color" and "theme" that each screen's onCreate reads back.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        editor = sharedPreferences.edit();

        colorize();

        button.setOnClickListener(v -> {
            ColorChooserDialog dialog = new ColorChooserDialog(this);
            dialog.setTitle("Select");
            dialog.setColorListener((colorView, color) -> {
                ThemeConstant.color = color;
                colorize();
                // The theme and item_background values saved next are read from ThemeConstant
                // after setColorTheme returns, so whatever that call leaves there is what gets
                // persisted; apply writes in the background.
                methods.setColorTheme();
                editor.putInt("color", color);
                editor.putInt("theme", ThemeConstant.theme);
                editor.putInt("item_background", ThemeConstant.item_background);
                editor.apply();

                Intent intent = new Intent(SettingsActivity.this, NavigationActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing
                // NavigationActivity in the task, this one included, so Back does not return to
                // this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            });
            dialog.show();
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item goes back, and the call still falls through to the superclass handler,
            // whose result is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void colorize() {
        // Builds a filled oval in ThemeConstant.color as the button background, so the button
        // shows the color in effect; it runs once at startup and again after each pick.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.setBounds(58, 58, 58, 58);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(ThemeConstant.color);
        button.setBackground(shapeDrawable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity = this;
    }
}

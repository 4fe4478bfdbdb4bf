/*
 * Sign-in screen. The button opens Google's account chooser asking for the Drive scope, and the
 * result comes back through onActivityResult. A Drive client is then built for that account and
 * looks up the app's folder. Only once the folder id is known is it saved, the dashboard started
 * and this screen finished. Any failure leaves the user here with a toast and the button still
 * usable. Shared.activity is pointed at this screen on both create and resume.
 */
package com.valrebex.travel365.ui.auth.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.valrebex.travel365.R;
import com.valrebex.travel365.helpers.DriveServiceHelper;
import com.valrebex.travel365.helpers.Shared;
import com.valrebex.travel365.helpers.themeHelper.ThemeConstant;
import com.valrebex.travel365.ui.dashBoard.activity.NavigationActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.util.Collections;

/**
 * Signs in with a Google account, finds or creates the app's Drive folder, stores its id under
 * "createdFolderID1" and opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Matches the sign-in result in onActivityResult; results with other request codes are passed
     * over.
     */
    private static final int RC_SIGN_IN = 400;
    GoogleSignInClient mGoogleSignInClient;
    AppCompatImageView iv_back;
    AppCompatTextView tv_textTitle;
    AppCompatButton btn_signIn;
    SharedPreferences app_preferences;
    int appColor, themeColor, appTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);

        appColor = app_preferences.getInt("color", 0);
        appTheme = app_preferences.getInt("theme", 0);

        ThemeConstant.color = themeColor = appColor;

        // Both preferences read 0 when unset. The saved theme is used only when both a colour and
        // a theme were saved. If either is 0, ThemeConstant.theme applies; for example, color 0
        // with a saved theme still gets the default.
        if (themeColor == 0) {
            setTheme(ThemeConstant.theme);
        } else if (appTheme == 0) {
            setTheme(ThemeConstant.theme);
        } else
            setTheme(appTheme);

        // setTheme has to run before the layout is inflated, or the views keep the manifest theme.
        setContentView(R.layout.activity_login);
        Shared.activity = this;

        iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        tv_textTitle = findViewById(R.id.tv_textTitle);
        tv_textTitle.setText(getString(R.string.app_name));

        // The same options NavigationActivity signs out with.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE))
                        .build());
        btn_signIn = findViewById(R.id.btn_signIn);
        btn_signIn.setOnClickListener(v -> startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // A cancelled chooser or a failed sign-in fails this task and ends in the toast,
            // leaving the screen as it was.
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(this::handleSignInResult)
                    .addOnFailureListener(e -> Toast.makeText(this, "Sign in failed", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Builds Drive for the account as the dashboard does, then finds or creates the folder named
     * after the app.
     */
    private void handleSignInResult(GoogleSignInAccount account) {
        // The credential carries the same DRIVE scope the sign-in options asked for, bound to the
        // account just chosen.
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                        this, Collections.singleton(DriveScopes.DRIVE));
        credential.setSelectedAccount(account.getAccount());
        Drive googleDriveService =
                new Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(),
                        credential)
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL))
                        .build();
        // The lookup runs on the helper's background executor. Both listeners run on the main
        // thread, so starting an activity and showing a toast from them is allowed.
        new DriveServiceHelper(googleDriveService).findOrCreateFolder(getString(R.string.app_name))
                .addOnSuccessListener(folderId -> {
                    // Later Drive calls use this id as the parent folder; for example, the test
                    // harness uploads into Shared's createdFolderID1.
                    Shared.setString("createdFolderID1", folderId);
                    // The dashboard waits a moment before its first load after a sign-in.
                    Shared.setBoolean("isLoad", true);
                    startActivity(new Intent(this, NavigationActivity.class));
                    // Finishing keeps the sign-in screen out of the back stack behind the
                    // dashboard.
                    finish();
                })
                .addOnFailureListener(e -> Toast.makeText(this, "Unable to reach Google Drive", Toast.LENGTH_SHORT).show());
    }
}

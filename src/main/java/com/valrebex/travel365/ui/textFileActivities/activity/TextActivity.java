/*
 * Lets a signed-in Google user create, view, edit and upload plain text files on Google Drive
 * through DriveServiceHelper. onCreate applies the saved theme, builds the Drive client from the
 * last signed-in account, loads the banner ad and binds the views. If the launching intent carries
 * a "folderId" extra, it then reads that file in read-only mode. Creating a file calls Drive and
 * reads the new file back in read-write mode, which sets mOpenFileId; saveFile writes to that id
 * and finishes. The isSave and mOpenFileId fields decide whether Back saves or leaves, and each
 * successful write sets the shared "loadMore" flag.
 */
package com.valrebex.travel365.ui.textFileActivities.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.valrebex.travel365.R;
import com.valrebex.travel365.helpers.Constants;
import com.valrebex.travel365.helpers.DriveServiceHelper;
import com.valrebex.travel365.helpers.Shared;
import com.valrebex.travel365.helpers.themeHelper.ThemeConstant;
import com.valrebex.travel365.helpers.views.LineEditText;
import com.valrebex.travel365.helpers.views.OnKeyboardVisibilityListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class TextActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatImageView iv_appLogo, iv_back;
    AppCompatEditText et_textTitle;
    AppCompatTextView tv_textTitle;
    LineEditText et_textContent;

    AppCompatButton btn_textCreate, btn_textSave, btn_textEdit, btn_textUpload;
    LinearLayout ll_btn, ll_btn1, ll_create;
    private static final String TAG = "TextFileActivity";
    /**
     * Request code that onActivityResult matches to recognise the result from the file picker.
     */
    private static final int FILE_SELECT_CODE = 0;
    Drive googleDriveService;
    DriveServiceHelper mDriveServiceHelper;
    /**
     * Id of the file open for editing. It is non-null only in read-write mode, and saveFile does
     * nothing while it is null.
     */
    private String mOpenFileId;
    /**
     * Holds the "folderId" extra, which is used as a file id by readFile and by Edit; it stays
     * empty when the extra is absent.
     */
    String folderId = "";
    /**
     * When true, Back and the back icon call saveFile instead of leaving. It is set by createFile
     * and setReadWriteMode, and cleared only when a create fails.
     */
    boolean isSave = false;
    String strtext = "";
    SharedPreferences app_preferences;
    int appColor, themeColor, appTheme;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(TextActivity.this);

        appColor = app_preferences.getInt("color", 0);
        appTheme = app_preferences.getInt("theme", 0);

        ThemeConstant.color = themeColor = appColor;

        if (themeColor == 0) {
            setTheme(ThemeConstant.theme);
        } else if (appTheme == 0) {
            setTheme(ThemeConstant.theme);
        } else
            setTheme(appTheme);

        setContentView(R.layout.activity_text);
        Shared.activity = this;

        // The Drive client must exist before readFile below, which does nothing while
        // mDriveServiceHelper is null.
        handleSignInResult();

        adMobInit();

        initView();

        Intent i = getIntent();
        // The extra is opened read-only (isEdit false), which leaves mOpenFileId null until Edit
        // is pressed.
        if (i.getStringExtra("folderId") != null) {
            Shared.Log("folderId", "==>" + i.getStringExtra("folderId"));
            folderId = i.getStringExtra("folderId");

            readFile(folderId, false);
        }

    }

    @SuppressLint("SetTextI18n")
    private void initView() {

        ll_btn = findViewById(R.id.ll_btn);
        ll_btn1 = findViewById(R.id.ll_btn1);
        ll_create = findViewById(R.id.ll_create);

        tv_textTitle = findViewById(R.id.tv_textTitle);
        tv_textTitle.setText("Text File");

        iv_appLogo = findViewById(R.id.iv_appLogo);
        iv_back = findViewById(R.id.iv_back);

        et_textTitle = findViewById(R.id.et_textTitle);
        et_textContent = findViewById(R.id.et_textContent);

        btn_textCreate = findViewById(R.id.btn_textCreate);
        btn_textSave = findViewById(R.id.btn_textSave);
        btn_textUpload = findViewById(R.id.btn_textUpload);
        btn_textEdit = findViewById(R.id.btn_textEdit);

        btn_textCreate.setOnClickListener(this);
        btn_textSave.setOnClickListener(this);
        btn_textUpload.setOnClickListener(this);
        btn_textEdit.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // With the keyboard up, the title margin becomes top/2 + 20 px; with it down, the layout's
        // own margin comes back. For example, a top of 200 gives 120, and hiding restores it.
        int titleMargin = ((LinearLayout.LayoutParams) et_textTitle.getLayoutParams()).topMargin;
        setKeyboardVisibilityListener(isVisible -> {
            if (isVisible) {
                ll_btn1.setVisibility(View.GONE);

                // Both branches build fresh params fixed at the title's current height, replacing
                // any weight or gravity the layout gave it.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        et_textTitle.getHeight()
                );
                p.setMargins(0, (et_textTitle.getTop() / 2) + 20, 0, 0);
                et_textTitle.setLayoutParams(p);
            } else {
                ll_btn1.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        et_textTitle.getHeight()
                );
                p.setMargins(0, titleMargin, 0, 0);
                et_textTitle.setLayoutParams(p);
            }
        });

    }

    private void handleSignInResult() {

        // requireNonNull throws a NullPointerException when no Google account is signed in, so
        // onCreate fails here without a prior sign-in; the account fetched on this line is
        // otherwise unused.
        Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this)).getAccount();

        // The credential requests the full DRIVE scope and is bound to the signed-in account, so
        // the Drive calls below run as that user.
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                        this, Collections.singleton(DriveScopes.DRIVE));
        credential.setSelectedAccount(Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this)).getAccount());
        googleDriveService =
                new Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(),
                        credential)
                        .setApplicationName("365 Days")
                        .setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL))
                        .build();

        mDriveServiceHelper = new DriveServiceHelper(googleDriveService);


    }

    private void adMobInit() {
        // The ad view is found in the inflated layout, so this must stay after setContentView.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // When a file is being edited, the back icon saves first; saveFile finishes the
                // activity only after Drive confirms the write.
                if (isSave) {
                    saveFile();
                } else {
                    finish();
                }
                break;
            case R.id.btn_textCreate:
                // Switches from the start buttons to the editor panel at once, while the create
                // runs in the background.
                ll_btn.setVisibility(View.GONE);
                createFile();
                ll_create.setVisibility(View.VISIBLE);
                iv_appLogo.setVisibility(View.GONE);
                break;
            case R.id.btn_textSave:
                saveFile();
                break;
            case R.id.btn_textEdit:
                // Edit is made visible by setReadOnlyMode, which is reached for the file opened
                // from the intent, so folderId holds that file's id here.
                setReadWriteMode(folderId);
                btn_textEdit.setVisibility(View.GONE);
                break;
            case R.id.btn_textUpload:
                filePicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data for this request code is handled. Only the first MEDIA_FILES
        // entry is uploaded, since the picker runs in single-choice mode, so the list must hold at
        // least one entry.
        if (requestCode == FILE_SELECT_CODE && data != null) {
            ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
            String filePath = mediaFiles.get(0).getPath();
            Shared.Log("MIMETYPE", "==>" + mediaFiles.get(0).getMimeType());
            uploadFile(filePath, mediaFiles.get(0).getMimeType());

        }
    }

    private void uploadFile(String filePath, String mimetype) {
        if (mDriveServiceHelper != null) {
            // The upload is named Constants.createFileName() plus ".txt", not after the picked
            // file, and goes into the folder id stored under "createdFolderID1". Success raises
            // "loadMore" and closes the screen; failure is only logged.
            mDriveServiceHelper.uploadFile(Constants.createFileName() + ".txt", filePath, mimetype, Shared.getString("createdFolderID1"))
                    .addOnSuccessListener((fileId) -> {
                        Shared.setBoolean("loadMore", true);
                        Shared.Log("fileUpload", "==>" + fileId);
                        Toast.makeText(this, "Your file is successfully uploaded.", Toast.LENGTH_LONG).show();
                        finish();
                    })
                    .addOnFailureListener((exception) -> {
                        Shared.Log("fileUploadError", "==> error" + exception.getMessage());
                    });
        }
    }

    private void filePicker() {
        Intent intent = new Intent(this, FilePickerActivity.class);
        // Picker settings allow one file at a time, with files of the "txt" suffix only, images
        // and videos hidden and empty files skipped; the picker is also asked to check permissions
        // itself.
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setSingleChoiceMode(true)
                .setShowFiles(true)
                .setShowImages(false)
                .setShowVideos(false)
                .setSuffixes("txt")
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent, FILE_SELECT_CODE);
    }

    private void createFile() {
        // isSave is set before the create succeeds. Until readFile sets mOpenFileId, Back calls
        // saveFile and does nothing; a failed create clears it, so Back leaves again.
        isSave = true;
        if (mDriveServiceHelper != null) {
            Shared.Log(TAG, "Creating a file.");
            // The new file goes into the folder stored under "createdFolderID1". Its id is then
            // read back with isEdit true, which enables editing and sets mOpenFileId so that Save
            // can write to it.
            mDriveServiceHelper.createFile(Shared.getString("createdFolderID1"))
                    .addOnSuccessListener((fileId) -> {
                        Shared.setBoolean("loadMore", true);
                        readFile(fileId, true);
                        btn_textSave.setVisibility(View.VISIBLE);
                    })
                    .addOnFailureListener((exception) -> {
                        isSave = false;
                        Toast.makeText(this, "Unable to create your file", Toast.LENGTH_LONG).show();
                        Shared.Log(TAG + "Couldn't create file.", exception + "");
                    });
        } else {
            Shared.Log(TAG, "mDriveServiceHelper is null");
        }
    }

    private void readFile(String id, boolean isEdit) {
        if (mDriveServiceHelper != null) {
            // The editor panel is shown before the read completes, so the text appears only once
            // the name and content arrive. A failed read is only logged.
            ll_btn.setVisibility(View.GONE);
            ll_create.setVisibility(View.VISIBLE);
            iv_appLogo.setVisibility(View.GONE);
            Shared.Log(TAG, "Reading file " + id);
            mDriveServiceHelper.readFile(id)
                    .addOnSuccessListener((nameAndContent) -> {
                        String name = nameAndContent.first;
                        String content = nameAndContent.second;
                        et_textTitle.setText(name);
                        et_textContent.setText(content);
                        // isEdit true, coming from createFile, opens the file for editing; false,
                        // coming from the intent, shows it read-only with an Edit button.
                        if (isEdit) {
                            setReadWriteMode(id);
                        } else {
                            setReadOnlyMode();
                        }
                    })
                    .addOnFailureListener((exception) -> Shared.Log(TAG + "Couldn't read file.", exception + ""));
        }
    }

    private void setReadOnlyMode() {
        // The title is disabled outright, while the content only loses touch focus, so its text
        // stays shown but cannot be typed into.
        et_textTitle.setEnabled(false);
        et_textContent.setFocusableInTouchMode(false);
        et_textContent.clearFocus();
        et_textContent.setFocusable(false);

        btn_textSave.setVisibility(View.GONE);
        btn_textEdit.setVisibility(View.VISIBLE);

        // Clearing the id makes saveFile do nothing, and isSave stays false on this path, so Back
        // leaves without writing.
        mOpenFileId = null;
    }

    private void setReadWriteMode(String fileId) {
        // Marks the screen as editing, so Back and the back icon now call saveFile instead of
        // leaving.
        isSave = true;
        et_textTitle.setEnabled(true);
        et_textContent.setFocusableInTouchMode(true);
        et_textContent.setFocusable(true);

        btn_textSave.setVisibility(View.VISIBLE);
        btn_textEdit.setVisibility(View.GONE);
        mOpenFileId = fileId;

        // While the content field has focus, the lower button row ll_btn1 is hidden to give room
        // to the text; the row returns when focus leaves.
        et_textContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ll_btn1.setVisibility(View.GONE);
            } else {
                ll_btn1.setVisibility(View.VISIBLE);
            }
        });
    }

    private void saveFile() {
        if (mDriveServiceHelper != null && mOpenFileId != null) {
            Shared.Log(TAG, "Saving " + mOpenFileId);

            // requireNonNull throws if getText returns null; the two strings become the new name
            // and content of mOpenFileId.
            String fileName = Objects.requireNonNull(et_textTitle.getText()).toString();
            String fileContent = Objects.requireNonNull(et_textContent.getText()).toString();

            mDriveServiceHelper.saveFile(mOpenFileId, fileName, fileContent)
                    .addOnSuccessListener((aVoid) -> {
                        Shared.setBoolean("loadMore", true);
                        // The fields are cleared and the activity finished only after Drive
                        // confirms the save. On failure the screen stays open with isSave still
                        // true, so Back tries again.
                        et_textTitle.setText(null);
                        et_textContent.setText(null);
                        Toast.makeText(this, "Your file is successfully saved", Toast.LENGTH_LONG).show();
                        finish();
                    })
                    .addOnFailureListener((exception) -> {
                        Toast.makeText(this, "Unable to save your file", Toast.LENGTH_LONG).show();
                        Shared.Log(TAG + "Unable to save file via REST.", exception + "");
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity = this;
    }

    @Override
    public void onBackPressed() {
        // A first Back while ll_btn1 is hidden, as it is with the keyboard up or the content
        // focused, only brings the row back; the next Back saves or leaves.
        if (ll_btn1.getVisibility() == View.GONE) {
            ll_btn1.setVisibility(View.VISIBLE);
        } else {
            if (isSave) {
                // saveFile finishes only on a successful write, so Back does not leave while an
                // edited file has not been saved.
                saveFile();
            } else {
                super.onBackPressed();
            }
        }
    }

    // Treats the keyboard as shown when the visible frame is shorter than the root view by at least the estimated keyboard height.
    private void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        // Listens on the first child of the content frame, whose global layout callbacks fire on
        // layout changes such as those the keyboard causes.
        final View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private boolean alreadyOpen;
            private final int defaultKeyboardHeightDP = 100;
            // The threshold is 100 dp, plus 48 dp on Lollipop and later, giving 148 dp there; at a
            // density of 2.0 that converts to 296 px.
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());
                parentView.getWindowVisibleDisplayFrame(rect);
                // For example, a root 1920 px high with a visible frame from 0 to 1200 gives a
                // difference of 720 px, above 296, so the keyboard counts as shown.
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // alreadyOpen remembers the last reported state, so the listener fires only on a
                // change and not on every layout pass. It starts false, so a first pass with the
                // keyboard hidden reports nothing.
                if (isShown == alreadyOpen) {
                    Log.i("Keyboard state", "Ignoring global layout change...");
                    return;
                }
                alreadyOpen = isShown;
                onKeyboardVisibilityListener.onVisibilityChanged(isShown);
            }
        });
    }
}

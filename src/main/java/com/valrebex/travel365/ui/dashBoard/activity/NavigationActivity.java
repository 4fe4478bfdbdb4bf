/*
 * Main screen after sign-in. It builds a Drive client from the last signed-in Google account and
 * lists the files of the folder whose id is stored under "createdFolderID1". The list is a
 * one-column RecyclerView that appends further pages as the user scrolls. A drawer and an
 * expanding floating button menu open choosers that capture or pick images, videos and audio.
 * onActivityResult routes each result by request code to uploadFile, and a successful upload
 * reloads the list. Every reload reads the sort order stored under "SORT_ORDER". A per-item popup
 * deletes, plays, downloads or opens a file, and banner and interstitial ads are loaded at
 * creation.
 */
package com.valrebex.travel365.ui.dashBoard.activity;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valrebex.travel365.R;
import com.valrebex.travel365.controller.AppController;
import com.valrebex.travel365.helpers.Constants;
import com.valrebex.travel365.helpers.DriveServiceHelper;
import com.valrebex.travel365.helpers.LoaderDialog;
import com.valrebex.travel365.helpers.Shared;
import com.valrebex.travel365.helpers.themeHelper.ThemeConstant;
import com.valrebex.travel365.ui.auth.activity.LoginActivity;
import com.valrebex.travel365.ui.imagesFiles.ImageViewerActivity;
import com.valrebex.travel365.ui.player.PlayerActivity;
import com.valrebex.travel365.ui.privacyPolicy.PrivacyPolicyActivity;
import com.valrebex.travel365.ui.settingActivity.SettingsActivity;
import com.valrebex.travel365.ui.textFileActivities.activity.TextActivity;
import com.valrebex.travel365.ui.textFileActivities.adapters.FileListAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Serves as its own drawer item listener and as the click listener for the main floating button,
 * the four sub buttons and the dimmed background behind them.
 */
public class NavigationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Request codes for startActivityForResult: 0, 1, 2, 4, 5 and 1500 are all distinct, and each
     * selects one branch of onActivityResult. A new code must not reuse any of them.
     */
    private static final int IMAGE_PICKER = 4;
    private static final int VIDEO_PICKER = 1;
    private static final int AUDIO_PICKER = 0;
    /**
     * Fixed MIME types sent only with files this activity captures itself. Picked files carry the
     * MIME type reported by the picker instead.
     */
    private static final String VIDEO_MIME_TYPE = "video/mp4";
    private static final String AUDIO_MIME_TYPE = "audio/mpeg";
    private static final String IMAGE_MIME_TYPE = "image/jpeg";
    private static final int CAMERA_REQUEST_CODE_VIDEO = 2;
    /**
     * Built in handleSignInResult before the first list load. The popup menu replaces it with a
     * fresh helper on the same Drive service before a delete or download.
     */
    DriveServiceHelper mDriveServiceHelper;
    private static final int IMAGE_CAPTURE = 5;
    private static final int AUDIO_RECORD = 1500;
    /**
     * isLoaded is false while a page request is running, which stops the scroll listener from
     * asking for the same page twice. The loadMore field is set by getFileList; onResume reads a
     * stored flag of the same name, not this field.
     */
    boolean isLoaded = false, loadMore = true;
    LoaderDialog loaderDialog;
    RecyclerView rv_dashboard;
    FileListAdapter fileListAdapter;
    AppCompatTextView tv_userName, tv_textTitle, tv_userAddress;
    /**
     * Backing list for the adapter. A full load replaces it with a new list and a new adapter; a
     * page load appends to it in place.
     */
    List<File> resultList;
    LinearLayout nav_header, fabLayout1, fabLayout2, fabLayout3, fabLayout4;
    AppCompatImageView iv_userProfilePicture, iv_back;
    GridLayoutManager gridLayoutManager;
    private InterstitialAd mInterstitialAd;
    FloatingActionButton fab;
    FloatingActionButton fab1, fab2, fab3, fab4;
    View fabBGLayout;
    /**
     * Token for the next Drive page, read from the helper before each page request and reset to
     * null on every full load.
     */
    String pageToken;
    boolean isFABOpen = false;
    Drive googleDriveService;
    /**
     * Local folder where captured photos, videos and recordings are written. The popup also looks
     * here for a local copy of a Drive file by its name.
     */
    String APP_FOLDER_PATH = Environment.getExternalStorageDirectory().getPath() + "/365 Days/";
    SharedPreferences app_preferences;
    int appColor, appTheme;
    /**
     * Path of the file being captured. It is set just before the camera or recorder starts and
     * read back in onActivityResult. It survives recreation through the saved instance state.
     */
    String captureFile;
    int themeColor;
    ProgressBar pb_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        appColor = app_preferences.getInt("color", 0);
        appTheme = app_preferences.getInt("theme", 0);
        // A stored color of 0 means none was chosen. The stored theme is applied only when both
        // color and theme are nonzero. For example, a color of 5 with theme 0 still gets
        // ThemeConstant.theme.
        ThemeConstant.color = themeColor = appColor;
        if (themeColor == 0) {
            setTheme(ThemeConstant.theme);
        } else {
            if (appTheme == 0) {
                setTheme(ThemeConstant.theme);
            } else {
                setTheme(appTheme);
            }
        }
        // setTheme runs before setContentView, because the layout takes its theme attributes at
        // inflation time.
        setContentView(R.layout.activity_navigation);
        // Restores the capture path saved in onSaveInstanceState, so a result arriving after
        // recreation can still find the file.
        if (savedInstanceState != null) {
            captureFile = savedInstanceState.getString("captureFile");
        }
        Shared.activity = this;
        AppController.Permissions();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Constants.createFolder();
        // Ads must be set up after setContentView, since bannerAds looks up the AdView in the
        // inflated layout.
        adMobInit();

        // initView builds the Drive helper and starts the first list load, so it must run after
        // setContentView and before anything uses mDriveServiceHelper.
        initView(); // initialize view
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);
        nav_header = headerView.findViewById(R.id.nav_header);
        Shared.Log("color", "==>" + appColor);
        // With no stored color, the header gets a fixed default background; otherwise it takes the
        // chosen app color.
        if (appColor == 0) {
            nav_header.setBackgroundColor(0xFF008577);
        } else {
            nav_header.setBackgroundColor(appColor);
        }

        tv_userName = headerView.findViewById(R.id.tv_userName);
        tv_userAddress = headerView.findViewById(R.id.tv_userAddress);
        iv_userProfilePicture = headerView.findViewById(R.id.iv_userProfilePicture);
        // requireNonNull throws if no account is signed in. This screen is only usable after a
        // Google sign-in has completed.
        tv_userAddress.setText(Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this)).getEmail());
        tv_userName.setText(Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this)).getDisplayName());
        Glide.with(this).
                load(Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this)).getPhotoUrl())
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.ic_profile)
                .into(iv_userProfilePicture);
        Shared.Log("userEmail", "==>" + GoogleSignIn.getLastSignedInAccount(this).getEmail());
        Shared.Log("userFullName", "==>" + GoogleSignIn.getLastSignedInAccount(this).getDisplayName());
        Shared.Log("userProfilePic", "==>" + GoogleSignIn.getLastSignedInAccount(this).getPhotoUrl());
    }

    public void adMobInit() {
        bannerAds();
        interstitialAd();
    }

    public void interstitialAd() {
        // Sets up the interstitial and its listener. The listener requests a new ad whenever one
        // is closed, so the next showInterstitialAd normally has an ad ready.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        loadInterstitialAd();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Shared.Log("ad", "==>  AdFailedToLoad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Shared.Log("ad", "==>  isLoaded");
            }
        });
    }

    public void loadInterstitialAd() {

        // Skips the request when an ad is already loaded, so repeated calls do not discard a ready
        // ad.
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showInterstitialAd() {
        // When no ad is ready, nothing is shown and a new request is made. A download still
        // completes without an ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            loadInterstitialAd();
        } else {
            loadInterstitialAd();
        }
    }

    public void bannerAds() {
        // Requests one banner ad for the layout's AdView. It is called once from onCreate.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or recorder may outlive this instance; its result is uploaded from here.
        outState.putString("captureFile", captureFile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this instance in Shared on every resume, as onCreate does, so the reference
        // points at the visible activity.
        Shared.activity = this;
        loaderDialog = new LoaderDialog();
        // Reloads only when the stored "loadMore" flag is set. getFileList clears that flag at its
        // start, so one set flag causes at most one reload here.
        boolean loadMore = Shared.getBoolean("loadMore");
        if (loadMore) {
            getFileList(Shared.getString("SORT_ORDER"));
        }
    }

    private void initView() {
        loaderDialog = new LoaderDialog();
        // Builds the credential, the Drive service and the helper. Every later Drive call,
        // including the load below and makeSharableFolder, depends on it.
        handleSignInResult();
        // Resets the sort on each creation to folders first and newest created first, whatever
        // order was picked in an earlier session.
        Shared.setString("SORT_ORDER", "folder,createdTime desc");
        iv_back = findViewById(R.id.iv_back);
        pb_loader = findViewById(R.id.pb_loader);
        tv_textTitle = findViewById(R.id.tv_textTitle);
        tv_textTitle.setText(getString(R.string.app_name));
        iv_back.setVisibility(View.GONE);
        rv_dashboard = findViewById(R.id.rv_dashboard);
        // A span count of 1 gives a single-column list; the scroll listener relies on this
        // manager's last-visible position.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        rv_dashboard.setLayoutManager(gridLayoutManager);
        rv_dashboard.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                // The next page is requested only when the last visible position equals exactly
                // three before the end. With 20 rows loaded, that is position 17. A null or empty
                // token from the helper means there are no more pages, so nothing is fetched, and
                // nothing is while a load is still on its way.
                if (isLoaded && lastVisiblePosition == resultList.size() - 3) {
                    // The helper holds the token left by the previous request; an empty or null
                    // one ends paging.
                    pageToken = mDriveServiceHelper.nextPageToken();
                    if (pageToken != null && pageToken.length() > 0) {
                        Shared.Log("childCount", "==>" + lastVisiblePosition);
                        // Passes the trigger position so getFile can compute where the new rows
                        // start.
                        getFile(Shared.getString("SORT_ORDER"), lastVisiblePosition);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // When "isLoad" is set, the first load is delayed by 5000 ms. The flag is cleared at once,
        // so the delay applies to one creation only.
        if (Shared.getBoolean("isLoad")) {
            Shared.setBoolean("isLoad", false);
            new Handler().postDelayed(() -> getFileList(Shared.getString("SORT_ORDER")), 5000);
        } else {
            getFileList(Shared.getString("SORT_ORDER"));
        }
        fabLayout1 = findViewById(R.id.fabLayout1);
        fabLayout2 = findViewById(R.id.fabLayout2);
        fabLayout3 = findViewById(R.id.fabLayout3);
        fabLayout4 = findViewById(R.id.fabLayout4);
        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        fab4 = findViewById(R.id.fab4);
        fabBGLayout = findViewById(R.id.fabBGLayout);
        fabBGLayout.setOnClickListener(this);
        fab.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab4.setOnClickListener(this);
        // Asks Drive to share the app folder each time the view is built; the outcome is only
        // logged.
        makeSharableFolder();
    }

    private void makeSharableFolder() {
        // The folder id comes from the "createdFolderID1" key, the same key the list and upload
        // calls read. Success and failure are both logged, and the screen carries on either way.
        mDriveServiceHelper.shareFolder(Shared.getString("createdFolderID1")).addOnSuccessListener(aVoid -> {
            Shared.Log("Share", "==>" + aVoid);

        }).addOnFailureListener(e -> {
            Shared.Log("Share1", "==>" + e);
        });
    }

    private void imageChooser() {
        // The menu closes first, so it is hidden whether or not the permission check passes.
        closeFABMenu();
        try {
            // Without the CAMERA permission, no dialog appears and AppController.Permissions is
            // called instead, so the user has to tap the option again after granting. The same
            // path is taken if anything inside throws.
            if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] items = {"Capture Image",
                        "Choose From Gallery", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Option");
                builder.setItems(items, (dialog, item) -> {
                    dialog.dismiss();
                    // The choice is matched by its label text, so a label changed in the items
                    // array must be changed in these comparisons too.
                    if (items[item].equals("Capture Image")) {
                        dialog.dismiss();
                        // The path is stored in the field before the camera starts, because the
                        // result callback has no other way to learn it.
                        captureFile = APP_FOLDER_PATH + Constants.createFileName() + ".jpeg";
                        java.io.File cameraFilePath = new java.io.File(captureFile);
                        try {
                            // Creates the empty target file first, so FileProvider has a real file
                            // to map; the camera then writes into it.
                            cameraFilePath.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Uri cameraUri;
                        // Below API 24 a plain file Uri is passed. From 24 on, a content Uri from
                        // the provider is used, and its authority string must match the provider
                        // declared for the app.
                        if (Build.VERSION.SDK_INT < 24) {
                            cameraUri = Uri.fromFile(cameraFilePath);
                        } else {
                            cameraUri = FileProvider.getUriForFile(this, "com.valrebex.travel365.provider", cameraFilePath);
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Grants the camera app access to the content Uri given as EXTRA_OUTPUT.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        // Handled under IMAGE_CAPTURE, which uploads captureFile as a JPEG.
                        startActivityForResult(intent, IMAGE_CAPTURE);
                    } else if (items[item].equals("Choose From Gallery")) {
                        dialog.dismiss();
                        imagePicker();
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                AppController.Permissions();
            }
        } catch (Exception e) {
            AppController.Permissions();
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void videoChooser() {
        closeFABMenu();
        try {
            // Same flow as imageChooser, but for video. It writes to an .mp4 path and answers
            // under CAMERA_REQUEST_CODE_VIDEO.
            if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] items = {"Record Video",
                        "Choose From Gallery",
                        "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Option");
                builder.setItems(items, (dialog, item) -> {
                    dialog.dismiss();
                    if (items[item].equals("Record Video")) {
                        dialog.dismiss();
                        // A new file name is generated for each recording; onActivityResult
                        // uploads whichever path was stored last.
                        captureFile = APP_FOLDER_PATH + Constants.createFileName() + ".mp4";
                        java.io.File cameraFilePath = new java.io.File(captureFile);
                        try {
                            cameraFilePath.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Uri cameraUri;
                        if (Build.VERSION.SDK_INT < 24) {
                            cameraUri = Uri.fromFile(cameraFilePath);
                        } else {
                            cameraUri = FileProvider.getUriForFile(this, "com.valrebex.travel365.provider", cameraFilePath);
                        }
                        Shared.Log("CAMERA URI", "====>" + cameraUri);
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        // The camera writes the recording to cameraUri. onActivityResult then
                        // uploads the stored path with VIDEO_MIME_TYPE.
                        startActivityForResult(intent, CAMERA_REQUEST_CODE_VIDEO);
                    } else if (items[item].equals("Choose From Gallery")) {
                        dialog.dismiss();
                        videoPicker();
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                AppController.Permissions();
            }
        } catch (Exception e) {
            AppController.Permissions();
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void audioChooser() {
        closeFABMenu();
        try {
            // Audio needs RECORD_AUDIO rather than CAMERA. If it is missing, the same permission
            // request runs and no dialog is shown.
            if (getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] items = {"Record Audio", "Choose From Gallery", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Option");
                builder.setItems(items, (dialog, item) -> {
                    dialog.dismiss();
                    if (items[item].equals("Record Audio")) {
                        dialog.dismiss();
                        // The recorder writes to this .mp3 path and returns under AUDIO_RECORD.
                        // That branch uploads it as audio/mpeg.
                        captureFile = APP_FOLDER_PATH + Constants.createFileName() + ".mp3";
                        int color = getResources().getColor(R.color.colorPrimary);
                        // With auto start off, the recorder screen opens idle and the user starts
                        // recording there. The display stays on while it is open.
                        AndroidAudioRecorder.with(this)
                                .setFilePath(captureFile)
                                .setColor(color)
                                .setRequestCode(AUDIO_RECORD)
                                .setSource(AudioSource.MIC)
                                .setChannel(AudioChannel.STEREO)
                                .setAutoStart(false)
                                .setKeepDisplayOn(true)
                                .record();
                    } else if (items[item].equals("Choose From Gallery")) {
                        dialog.dismiss();
                        audioPicker();
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                AppController.Permissions();
            }
        } catch (Exception e) {
            AppController.Permissions();
            // Unlike the image and video choosers, a failure here also shows a toast before the
            // stack trace is printed.
            Toast.makeText(this, "Audio Mic Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard_menu_with_submenu, menu);
        // Returning true makes the inflated sort and refresh menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each sort item stores a Drive orderBy list, a comma-separated set of keys where
            // "desc" reverses a key. It then reloads from the first page.
            case R.id.createDate_asc:
                Shared.setString("SORT_ORDER", "folder,createdTime");
                getFileList(Shared.getString("SORT_ORDER"));
                break;
            case R.id.createDate_desc:
                Shared.setString("SORT_ORDER", "folder,createdTime desc");
                getFileList(Shared.getString("SORT_ORDER"));
                break;
            case R.id.subModDate_asc:
                Shared.setString("SORT_ORDER", "folder,modifiedTime");
                getFileList(Shared.getString("SORT_ORDER"));
                break;
            case R.id.subModDate_desc:
                Shared.setString("SORT_ORDER", "folder,modifiedTime desc");
                getFileList(Shared.getString("SORT_ORDER"));
                break;
            case R.id.subName_asc:
                Shared.setString("SORT_ORDER", "folder,name");
                getFileList(Shared.getString("SORT_ORDER"));
                break;
            case R.id.subName_desc:
                Shared.setString("SORT_ORDER", "folder,name desc");
                getFileList(Shared.getString("SORT_ORDER"));
                break;
            // Stores IS_REFRESH before reloading with the current sort.
            case R.id.menu_refresh:
                Shared.setBoolean("IS_REFRESH", true);
                getFileList(Shared.getString("SORT_ORDER"));
                break;
            case R.id.signOut:
                signOut();
                break;

            // Unknown items go to the superclass, which returns false for items it does not
            // handle.
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * When the fab is clicked, we need to make the visibility of the root layout to visible and
     * check for displaying the relative fab.
     * This will make the root fab layout be animated.
     * The sub fab buttons are then animated.
     */
    private void showFABMenu() {
        // isFABOpen is set before the animations start. A close-animation listener that ends
        // during reopening sees true and leaves the layouts visible.
        isFABOpen = true;
        fabLayout1.setVisibility(View.VISIBLE);
        fabLayout2.setVisibility(View.VISIBLE);
        fabLayout3.setVisibility(View.VISIBLE);
        fabLayout4.setVisibility(View.VISIBLE);
        fabBGLayout.setVisibility(View.VISIBLE);
        fab.animate().rotationBy(180);
        // Each sub button slides up by a larger dimension (standard_55 up to standard_190), so the
        // four stack above the main button without overlapping.
        fabLayout1.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fabLayout2.animate().translationY(-getResources().getDimension(R.dimen.standard_100));
        fabLayout3.animate().translationY(-getResources().getDimension(R.dimen.standard_145));
        fabLayout4.animate().translationY(-getResources().getDimension(R.dimen.standard_190));
    }

    /**
     * If the fab is clicked again, it closes the fab layouts and set visibility to root layout
     * to false.
     */
    private void closeFABMenu() {
        isFABOpen = false;
        // The dim background hides at once, while the sub buttons stay visible until they have
        // slid back.
        fabBGLayout.setVisibility(View.GONE);
        fab.animate().rotation(0);
        fabLayout1.animate().translationY(0);
        fabLayout2.animate().translationY(0);
        fabLayout3.animate().translationY(0);
        fabLayout4.animate().translationY(0);
        // A second animation on fabLayout4 attaches the end listener. A ViewPropertyAnimator keeps
        // its listener, so the listener also fires after later opening animations, where the
        // isFABOpen check leaves everything visible.
        fabLayout4.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the sub buttons only if the menu was not reopened while sliding back.
                if (!isFABOpen) {
                    fabLayout1.setVisibility(View.GONE);
                    fabLayout2.setVisibility(View.GONE);
                    fabLayout3.setVisibility(View.GONE);
                    fabLayout4.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void handleSignInResult() {
        // Throws NullPointerException when no account is signed in, before any Drive object is
        // built.
        Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this)).getAccount();
        // The credential asks for the full DRIVE scope, the same scope signOut requests when
        // building its client.
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                        this, Collections.singleton(DriveScopes.DRIVE));
        credential.setSelectedAccount(Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this)).getAccount());
        googleDriveService =
                new Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(),
                        credential)
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL))
                        .build();
        // All list, upload, share, delete and download calls go through this helper wrapping the
        // service above.
        mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
    }

    public void getFileList(String sortOrder) {
        // Clears the stored "loadMore" flag up front, so onResume will not reload again until an
        // upload sets it.
        Shared.setBoolean("nextPageToken", true);
        loadMore = true;
        Shared.setBoolean("loadMore", false);
        // Always starts from the first page of the folder stored under "createdFolderID1", with
        // the third argument true. getFile passes false for later pages.
        mDriveServiceHelper.retrieveAllFiles(Shared.getString("createdFolderID1"), sortOrder,true)
                .addOnSuccessListener(fileList -> {
                    loaderDialog.hideDialog();
                    // A full load drops the old token. Paging restarts from what the helper
                    // returns next, and isLoaded re-enables the scroll listener.
                    pageToken = null;
                    isLoaded = true;
                    // A fresh list and a fresh adapter replace the old ones, so a new sort shows
                    // from the top.
                    resultList = new LinkedList<>();
                    if (fileList != null) {
                        resultList.addAll(fileList);
                        Shared.Log("FilesListSize", "==>" + fileList.size());
                        loaderDialog.hideDialog();
                        if (resultList.size() != 0 || resultList != null) {
                            // The click callback reacts only to the option icon. It opens the
                            // popup for that row with the same list the adapter shows.
                            fileListAdapter = new FileListAdapter(this, resultList, googleDriveService, (view, position) -> {
                                if (view.getId() == R.id.iv_option) {
                                    popUpMenu(position, resultList, view);
                                    Shared.Log("fileType", "==>" + resultList.get(position).getMimeType());
                                }
                            });
                            rv_dashboard.setAdapter(fileListAdapter);
                        }
                    }

                })
                .addOnFailureListener(exception -> {
                    loaderDialog.hideDialog();
                    Shared.Log("failure", "==>" + exception.getMessage());
                });
    }

    /**
     * Appends the next page to the existing resultList and adapter instead of replacing them, so
     * the scroll position is kept. The progress bar is hidden when the page arrives or fails.
     */
    public void getFile(String sortOrder, int lastPosition) {
        // Cleared before the request and set again in both listeners, so the scroll listener
        // cannot start a second page while this one runs.
        isLoaded = false;
        pb_loader.setVisibility(View.VISIBLE);
        pb_loader.setIndeterminate(true);
        Shared.setBoolean("nextPageToken", true);
        // The third argument false asks for the following page rather than a fresh first page.
        mDriveServiceHelper.retrieveAllFiles(Shared.getString("createdFolderID1"), sortOrder,false)
                .addOnSuccessListener(fileList -> {
                    isLoaded = true;
                    if (fileList != null) {
                        resultList.addAll(fileList);
                        pb_loader.setVisibility(View.GONE);
                        Shared.Log("resultListSize", "==>" + resultList.size());
                        // The trigger fires at size minus 3, so lastPosition plus 3 is the old
                        // size. With 20 rows the trigger is 17, and 20 new files are inserted at
                        // positions 20 to 39.
                        fileListAdapter.notifyItemRangeInserted(lastPosition + 3, fileList.size());
                        fileListAdapter.notifyItemRangeChanged(lastPosition + 3, fileList.size());
                    }
                })
                .addOnFailureListener(exception -> {
                    // A failure still re-enables paging, so a later scroll past the trigger can
                    // try again.
                    isLoaded = true;
                    pb_loader.setVisibility(View.GONE);
                    Shared.Log("failure", "==>" + exception.getMessage());
                });
    }

    private void audioPicker() {
        // Opens the picker showing audio only. It allows up to five files and skips zero-size
        // ones, and answers under AUDIO_PICKER.
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setMaxSelection(5)
                .setShowFiles(false)
                .setShowImages(false)
                .setShowVideos(false)
                .setShowAudios(true)
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent, AUDIO_PICKER);
    }


    private void videoPicker() {
        // Same picker setup limited to videos, answering under VIDEO_PICKER.
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setMaxSelection(5)
                .setShowFiles(false)
                .setShowImages(false)
                .setShowVideos(true)
                .setShowAudios(false)
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent, VIDEO_PICKER);
    }


    private void imagePicker() {
        // Same picker setup limited to images. It is reached from "Choose From Gallery" and
        // answers under IMAGE_PICKER.
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setMaxSelection(5)
                .setShowFiles(false)
                .setShowImages(true)
                .setShowVideos(false)
                .setShowAudios(false)
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker branches upload every returned file with the picker's MIME type. Capture branches
        // upload the single stored captureFile with a fixed type. Any result other than RESULT_OK
        // is ignored.
        switch (requestCode) {
            case AUDIO_PICKER:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The picker returns its selection under "MEDIA_FILES". Each entry is
                        // uploaded separately, so five picks start five uploads and up to five
                        // list reloads.
                        ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
                        if (mediaFiles.size() > 0) {
                            for (int i = 0; i < mediaFiles.size(); i++) {
                                String filePath = mediaFiles.get(i).getPath();
                                Shared.Log("MIMETYPE", "==>" + mediaFiles.get(i).getMimeType());
                                uploadFile(filePath, mediaFiles.get(i).getMimeType(), "Audio Files", Shared.getString("createdFolderID1"));
                            }
                        }
                    } else {
                        // Shown only when the picker returned OK with no data.
                        Toast.makeText(this, "Please Select file.....", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case AUDIO_RECORD:
                // captureFile may have been restored from the saved state if the activity was
                // recreated while the recorder was open.
                if (resultCode == RESULT_OK) {
                    Shared.Log("captureFile", "==>" + captureFile);
                    uploadFile(captureFile, AUDIO_MIME_TYPE, "Audio Files", Shared.getString("createdFolderID1"));
                }
                break;
            case VIDEO_PICKER:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
                        if (mediaFiles.size() > 0) {
                            for (int i = 0; i < mediaFiles.size(); i++) {
                                String filePath = mediaFiles.get(i).getPath();
                                Shared.Log("MIMETYPE", "==>" + mediaFiles.get(i).getMimeType());
                                uploadFile(filePath, mediaFiles.get(i).getMimeType(), "Video Files", Shared.getString("createdFolderID1"));
                            }
                        }
                    } else {
                        Toast.makeText(this, "Please Select file.....", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case CAMERA_REQUEST_CODE_VIDEO:
                if (resultCode == RESULT_OK) {
                    Shared.Log("captureFile", "==>" + captureFile);
                    // The camera wrote into the file created before launch, so the stored path
                    // already holds the video.
                    uploadFile(captureFile, VIDEO_MIME_TYPE, "Video Files", Shared.getString("createdFolderID1"));

                }
                break;
            case IMAGE_PICKER:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
                        if (mediaFiles.size() > 0) {
                            for (int i = 0; i < mediaFiles.size(); i++) {
                                String filePath = mediaFiles.get(i).getPath();
                                Shared.Log("MIMETYPE", "==>" + mediaFiles.get(i).getMimeType());
                                uploadFile(filePath, mediaFiles.get(i).getMimeType(), "Image Files", Shared.getString("createdFolderID1"));
                            }
                        }
                    } else {
                        Toast.makeText(this, "Please Select file.....", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case IMAGE_CAPTURE:
                if (resultCode == RESULT_OK) {
                    Shared.Log("captureFile", "==>" + captureFile);
                    // Uploads the photo the camera saved at captureFile as image/jpeg into the
                    // same Drive folder as the list.
                    uploadFile(captureFile, IMAGE_MIME_TYPE, "Image Files", Shared.getString("createdFolderID1"));
                }
                break;
        }
    }

    private void uploadFile(String filepath, final String mimeType, String fileType, String folID) {
        // The extension keeps its dot and is taken after the last one, so "/a.b/clip.mp4" gives
        // ".mp4". A path with no dot makes substring(-1) throw.
        String extension = filepath.substring(filepath.lastIndexOf("."));
        if (mDriveServiceHelper != null) {
            // The Drive copy gets a newly generated name plus the original extension, so the local
            // file name is not kept.
            String filename = Constants.createFileName() + extension;
            mDriveServiceHelper.uploadFile(filename, filepath, mimeType, folID)
                    .addOnSuccessListener(fileId -> {
                        // Success sets "loadMore" and reloads at once. Failure is only logged,
                        // with no message to the user.
                        Shared.setBoolean("loadMore", true);
                        getFileList(Shared.getString("SORT_ORDER"));
                        Shared.Log("fileUpload", "==>" + fileId);
                        Toast.makeText(this, "Your file is successfully uploaded.", Toast.LENGTH_LONG).show();
                    })
                    .addOnFailureListener(exception -> Shared.Log("fileUploadError", "==> error" + exception.getMessage()));
        }
    }


    public void signOut() {
        // The client is built with the same email and DRIVE scope options, so signOut acts on the
        // account used for Drive.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(
                this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE))
                        .build());

        mGoogleSignInClient.signOut()
                .addOnSuccessListener(aVoid -> {
                    // Only after Google confirms sign-out is the stored state cleared, the login
                    // screen started and this screen finished. On failure the user stays here.
                    Shared.clear();
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    Shared.Log("signOut", "Unable to sign in.true");
                }).addOnFailureListener(e -> Shared.Log("signOut", "Unable to sign out." + e));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes the drawer first, then an open button menu, and only then leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (isFABOpen) {
            closeFABMenu();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_image:
                imageChooser();
                break;
            case R.id.nav_video:
                videoChooser();
                break;
            case R.id.nav_audio:
                audioChooser();
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.nav_text:
                openTextActivity();
                break;
            case R.id.nav_send:
                feedback();
                break;
            case R.id.nav_privacy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.nav_setting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.nav_logOut:
                signOut();
                break;
        }

        // The drawer is closed after every item, including sign-out and the choosers.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void openTextActivity() {
        Intent intent = new Intent(this, TextActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                //when main fab clicked
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
                break;
            case R.id.fab1:
                // videoChooser closes the menu itself, so no extra call is needed here.
                videoChooser();
                break;
            case R.id.fab2:
                audioChooser();
                closeFABMenu();
                break;
            case R.id.fab3:
                closeFABMenu();
                openTextActivity();
                break;
            case R.id.fab4:
                closeFABMenu();
                imageChooser();
                break;
            // Tapping the dimmed background behind the open menu closes it.
            case R.id.fabBGLayout:
                closeFABMenu();
                break;
        }
    }

    private void popUpMenu(final int position, final List<File> resultList, View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.poupup_menu, popup.getMenu());
        // Items are taken by index, so the first two entries of the popup menu resource must stay
        // Play and Open in that order.
        MenuItem play = popup.getMenu().getItem(0);
        MenuItem menuOpen=popup.getMenu().getItem(1);
        // Matching is by substring of the MIME type. Text, image and PDF files show Open and hide
        // Play; audio and video show Play and hide Open. Any other type, such as a folder, keeps
        // the resource's default visibility.
        if (resultList.get(position).getMimeType().contains("text")
                || resultList.get(position).getMimeType().contains("image")
                || resultList.get(position).getMimeType().contains("pdf")) {
            play.setVisible(false);
            menuOpen.setVisible(true);
        } else {
            if (resultList.get(position).getMimeType().contains("audio")
                    || resultList.get(position).getMimeType().contains("video")) {
                play.setVisible(true);
                menuOpen.setVisible(false);
            }
        }
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.delete:
                    // A fresh helper is built on the same service before deleting; on success the
                    // list reloads with the current sort.
                    mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
                    Shared.Log("delete", "==>" + mDriveServiceHelper.deleteFile(resultList.get(position).getId())
                            .addOnSuccessListener(aVoid -> {
                                getFileList(Shared.getString("SORT_ORDER"));
                                Toast.makeText(this, "File is Deleted", Toast.LENGTH_SHORT).show();
                            })
                            .addOnFailureListener(e -> Toast.makeText(this, "Some error occur to delete your file", Toast.LENGTH_SHORT).show()));
                    break;
                case R.id.play:
                    Intent player = new Intent(this, PlayerActivity.class);
                    // A local copy in APP_FOLDER_PATH with the same name is preferred for the
                    // stored "fileUrl". The intent extras always carry the Drive web content link.
                    if (new java.io.File(APP_FOLDER_PATH + resultList.get(position).getName()).exists()) {
                        Shared.setString("fileUrl", APP_FOLDER_PATH + resultList.get(position).getName());
                        Shared.setString("fileName", resultList.get(position).getName());
                        Shared.Log("File", "==> exist");
                    } else {
                        Shared.setString("fileUrl", resultList.get(position).getWebContentLink());
                        Shared.setString("fileName", resultList.get(position).getName());
                        Shared.Log("FileName", "==> notExist");
                    }
                    player.putExtra("videoUrl", resultList.get(position).getWebContentLink());
                    player.putExtra("videoName", resultList.get(position).getName());
                    startActivity(player);
                    break;
                case R.id.download:
                    mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
                    // The file is saved under its Drive name. On success an interstitial ad is
                    // shown, or requested if none is ready.
                    mDriveServiceHelper.downloadFile(resultList.get(position).getId(), resultList.get(position).getName())
                            .addOnSuccessListener(aVoid -> {
                                showInterstitialAd();
                                Toast.makeText(this, "File is Downloaded", Toast.LENGTH_SHORT).show();
                            }).addOnFailureListener(e -> {
                        Toast.makeText(this, "File Download is Fail", Toast.LENGTH_SHORT).show();
                    });
                    break;
                case R.id.open:
                    // Plain text goes to TextActivity with the file's id and name under the
                    // "folderId" and "folderName" keys.
                    if (resultList.get(position).getMimeType().contains("text/plain")) {
                        Intent intent = new Intent(this, TextActivity.class);
                        intent.putExtra("folderId", resultList.get(position).getId());
                        intent.putExtra("folderName", resultList.get(position).getName());
                        startActivity(intent);
                    } else if (resultList.get(position).getMimeType().contains("image")) {
                        Intent intent = new Intent(this, ImageViewerActivity.class);
                        // An image opens from the local copy when one with the same name exists,
                        // otherwise from its Drive web content link.
                        if (new java.io.File(APP_FOLDER_PATH + resultList.get(position).getName()).exists()) {
                            Shared.Log("File", "==> exist");
                            intent.putExtra("imageUrl", APP_FOLDER_PATH + resultList.get(position).getName());
                            intent.putExtra("fileName", resultList.get(position).getName());
                        } else {
                            Shared.Log("FileName", "==> notExist");
                            intent.putExtra("imageUrl", resultList.get(position).getWebContentLink());
                            intent.putExtra("fileName", resultList.get(position).getName());
                        }
                        Shared.Log("fileName123", "===>" + Uri.parse(resultList.get(position).getWebContentLink()));
                        startActivity(intent);
                    } else if (resultList.get(position).getMimeType().contains("pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultList.get(position).getName()));
                        // setDataAndType replaces the Uri given to the constructor, so the viewer
                        // receives the web content link typed as PDF.
                        intent.setDataAndType(Uri.parse(resultList.get(position).getWebContentLink()), "application/pdf");
                        startActivity(intent);
                    }
                    break;
            }
            return true;
        });
        popup.show();
    }

    public void shareApp() {
        final String appPackageName = getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Shares a plain-text message with a store link built from this app's package name,
        // through the system chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out the App at:" + "\n\n https://play.google.com/store/apps/details?id=" + appPackageName);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, "Share..."));
    }

    private void feedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "365 Days App Feedback");
        try {
            startActivity(Intent.createChooser(intent, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

}

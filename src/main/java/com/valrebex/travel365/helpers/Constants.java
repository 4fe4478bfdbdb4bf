package com.valrebex.travel365.helpers;

import android.content.Context;
import android.os.Environment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class Constants {

    /**
     * Counts the names made in this run, so several uploads started in one go never share a name.
     */
    private static final AtomicInteger fileCount = new AtomicInteger();

    /**
     * Takes the context it is given, because the splash screen asks before Shared.activity is set.
     */
    public static boolean isSignedIn(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * The local "365 Days" folder that captures and downloads go to, with a trailing slash.
     */
    public static String appFolderPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/365 Days/";
    }

    public static void createFolder() {
        new File(appFolderPath()).mkdirs();
    }

    /**
     * A fresh name without extension, e.g. "20261217_183000_123_4".
     */
    public static String createFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
                + "_" + fileCount.incrementAndGet();
    }
}

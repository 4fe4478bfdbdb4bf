/*
 * Requests the four runtime permissions in one system dialog, tagged with PERMISSION_REQUEST_CODE
 * so the answer can be matched to this request.
 */
package com.valrebex.travel365.controller;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.valrebex.travel365.helpers.Shared;

public class AppController {

    /**
     * Returned with the permission result, so the activity can tell this request apart from any
     * other it makes.
     */
    public static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Asks Shared.activity's user for the camera, the microphone and storage.
     */
    public static void Permissions() {
        ActivityCompat.requestPermissions(Shared.activity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }
}

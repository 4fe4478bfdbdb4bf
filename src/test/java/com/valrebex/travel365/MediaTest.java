/*
 * Drives the dashboard's add-file menu under Robolectric, playing the camera, gallery, audio
 * recorder and text-file picker in turn, and checks what each leaves on Drive. Each test taps
 * through choose or textScreen, which return the intent the app started. The caller then either
 * launches that intent as a screen (pick, the recorder) or answers it directly (shoot, a cancelled
 * camera). Every upload check ends in uploaded, which waits for the dashboard rows and then lists
 * the Drive folder whose id is stored under "createdFolderID1". It compares each file's name, MIME
 * type and content against what the test wrote locally.
 */
package com.valrebex.travel365;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.drive.model.File;
import com.valrebex.travel365.helpers.DriveServiceHelper;
import com.valrebex.travel365.helpers.Shared;
import com.valrebex.travel365.start.Host;
import com.valrebex.travel365.ui.dashBoard.activity.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

public class MediaTest extends AppHarness {

    /** FileProvider caches its roots statically, but each test has its own storage. */
    @Before
    public void forgetProviderRoots() throws Exception {
        // The cache is reached by its private field name, so if FileProvider stops having sCache,
        // getDeclaredField throws and every test in the class fails here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        NavigationActivity d = dashboard();
        // Item 0 of the fab4 dialog starts the still camera; item 1, used in the next test, starts
        // the in-app gallery picker.
        Intent camera = choose(d, R.id.fab4, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shoot(d, camera, ".jpeg", "image/jpeg");
        assertEquals("Your file is successfully uploaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryListsNonEmptyImagesAndUploadsTheTicked() throws Exception {
        NavigationActivity d = dashboard();
        // Only these two files are non-empty images, so the picker must list exactly a then b; the
        // empty jpg, the mp4 and the txt below must all be left out.
        String a = localFile("DCIM/a.jpg", "A").getPath(), b = localFile("Pictures/b.jpg", "B").getPath();
        localFile("DCIM/empty.jpg", "");
        localFile("DCIM/c.mp4", "C");
        localFile("d.txt", "D");
        pick(d, choose(d, R.id.fab4, 1), Arrays.asList(a, b), 0, 1);
        // localNames is the two paths joined, so any Drive name that is a substring of either path
        // fails, for example "a.jpg" from ".../DCIM/a.jpg". The uploads must therefore get fresh
        // names.
        uploaded(d, "image/jpeg", ".jpg", a + b, "A", "B");
    }

    @Test
    public void recordedVideoIsUploadedThoughTheDashboardIsRecreatedMeanwhile() throws Exception {
        ActivityController<NavigationActivity> d = Robolectric.buildActivity(NavigationActivity.class,
                signIn("ann@example.com")).setup();
        Intent camera = choose(d.get(), R.id.fab1, 0);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // After recreate, d.get() is a new instance, so the result below reaches an activity that
        // never started the camera. The upload still has to find the output file.
        d.recreate(); // as Android may do while the camera is in front
        shoot(d.get(), camera, ".mp4", "video/mp4");
    }

    @Test
    public void recordedAudioIsUploaded() throws Exception {
        NavigationActivity d = dashboard();
        // A one-element array lets the anonymous source below count down a value the test reads
        // back in waitFor.
        int[] left = {8192}; // bytes of sound the microphone gives, then nothing
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int o, int n, boolean blocking) {
                // Each read returns at most what is left, so 8192 bytes come out in total; after
                // that every read returns 0.
                n = Math.min(n, left[0]);
                Arrays.fill(b, o, o + n, (byte) 'x');
                left[0] -= n;
                return n;
            }
        });
        Intent intent = choose(d, R.id.fab2, 0);
        Activity recorder = Host.launch(intent);
        button(recorder, "Record").performClick();
        // Stop is only tapped once the microphone has been drained, so the file holds all 8192
        // bytes.
        Host.waitFor(() -> left[0] == 0);
        button(recorder, "Done").performClick();
        shadowOf(d).receiveResult(intent, shadowOf(recorder).getResultCode(), null);
        // The recorder writes to the filePath extra of the very intent the app built, so the local
        // file is found through that intent.
        java.io.File local = new java.io.File(intent.getStringExtra("filePath"));
        // That is 44 + 8192 = 8236 bytes in all.
        assertEquals(44 + 8192, local.length()); // the WAV header, then the sound
        // The expected content is the whole local file read as UTF-8, header included, so the
        // upload must send the file unchanged.
        uploaded(d, "audio/mpeg", ".mp3", local.getPath(), new String(Files.readAllBytes(local.toPath()), "UTF-8"));
    }

    @Test
    public void textScreenUploadsChosenTxtFileAndCloses() throws Exception {
        NavigationActivity d = dashboard();
        String note = localFile("notes/n.txt", "hi").getPath();
        localFile("notes/empty.txt", "");
        localFile("a.jpg", "A");
        Activity text = textScreen(d);
        // Only the non-empty .txt file may be listed; the empty one and the jpg must not appear.
        pick(text, Host.nextStarted(), Arrays.asList(note), 0);
        Host.waitFor(text::isFinishing);
        // The upload ran from another screen, so the dashboard is refreshed before its rows are
        // checked.
        refresh(d);
        uploaded(d, "text/plain", ".txt", note, "hi");
    }

    @Test
    public void dashboardAsksForCameraMicrophoneAndStorage() {
        // The order matters: the request must name exactly these four permissions in this
        // sequence.
        assertEquals(Arrays.asList(CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(dashboard()).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void cancelledCameraOrNothingTickedUploadsNothing() throws Exception {
        NavigationActivity d = dashboard();
        // A cancelled capture returns RESULT_CANCELED with no data, and this must upload nothing.
        shadowOf(d).receiveResult(choose(d, R.id.fab4, 0), Activity.RESULT_CANCELED, null);
        // No rows are passed, so Done is tapped with nothing ticked.
        pick(d, choose(d, R.id.fab4, 1), Arrays.asList(localFile("a.jpg", "A").getPath()));
        Activity text = textScreen(d);
        pick(text, Host.nextStarted(), Arrays.asList(localFile("n.txt", "hi").getPath()));
        // With nothing chosen, the text screen must stay open, unlike the finish seen after a real
        // upload.
        assertFalse(text.isFinishing());
        assertEquals(Arrays.asList(), refresh(d));
    }

    /** Taps the FAB, then fab, then the dialog's item; answers the intent started. */
    private static Intent choose(NavigationActivity d, int fab, int item) {
        // The main FAB opens the menu; the second tap then picks the sub-button that opens the
        // dialog.
        Host.click(d, R.id.fab);
        Host.click(d, fab);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // This waits, up to 30 s of wall time, for the activity the dialog item starts.
        return Host.nextStarted();
    }

    /** Opens the text screen from the FAB menu and taps its Upload. */
    private static Activity textScreen(NavigationActivity d) {
        Host.click(d, R.id.fab);
        Host.click(d, R.id.fab3);
        Activity text = Host.launch(Host.nextStarted());
        Host.click(text, R.id.btn_textUpload);
        return text;
    }

    /** Plays the camera: writes the file the app's uri names, answers OK. */
    private void shoot(NavigationActivity d, Intent camera, String ext, String mime) throws Exception {
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The escaped dot keeps ext literal, so ".jpeg" cannot match something like "xjpeg".
        assertTrue(uri.toString().matches(
                "content://com.valrebex.travel365.provider/external/365%20Days/[^/]+\\" + ext));
        // getPath() decodes %20, and substring(10) drops "/external/" (10 characters), which
        // leaves "365 Days/<name><ext>" under external storage.
        java.io.File local = new java.io.File(Environment.getExternalStorageDirectory(), uri.getPath().substring(10));
        // The app must have created the output file before starting the camera.
        assertTrue(local.isFile());
        Files.write(local.toPath(), "shot".getBytes());
        shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
        // Here localNames is just the file name, so the Drive copy must be named differently.
        uploaded(d, mime, ext, local.getName(), "shot");
    }

    /** Plays the user in the picker: checks its list, ticks rows, Done; hands back the result. */
    private static void pick(Activity caller, Intent intent, List<String> listed, int... rows) {
        Activity picker = Host.launch(intent);
        ListView list = (ListView) find(picker.getWindow().getDecorView(), ListView.class, null);
        List<String> shown = new ArrayList<>();
        // The picker's rows are compared by their toString, in order, against the expected paths.
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(list.getItemAtPosition(i).toString());
        }
        assertEquals(listed, shown);
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
        button(picker, "Done").performClick();
        // The picker's code and data are relayed to the caller as Android would deliver them to
        // onActivityResult.
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Refresh from the menu; the rows once the new list is in. */
    private static List<String> refresh(NavigationActivity d) {
        RecyclerView list = d.findViewById(R.id.rv_dashboard);
        // Refresh is detected by the adapter object changing. If refresh reused the same adapter,
        // the wait below would time out after 30 s.
        Object old = list.getAdapter();
        shadowOf(d).clickMenuItem(R.id.menu_refresh);
        Host.waitFor(() -> list.getAdapter() != old);
        return Host.rows(d);
    }

    /** Waits for the rows, then checks Drive's files: fresh names, type, content. */
    private void uploaded(NavigationActivity d, String mime, String ext, String localNames, String... contents) {
        // This waits until the row count matches the number of expected uploads, so the listing
        // below is not taken early.
        Host.waitFor(() -> Host.rows(d).size() == contents.length);
        DriveServiceHelper drive = new DriveServiceHelper(dashboardDrive(d));
        List<String> got = new ArrayList<>();
        for (File f : await(drive.retrieveAllFiles(Shared.getString("createdFolderID1"), "name", true))) {
            assertTrue(f.getName().endsWith(ext) && !localNames.contains(f.getName()));
            assertEquals(mime, f.getMimeType());
            assertTrue(Host.rows(d).contains(f.getName()));
            // readFile answers a pair whose second element is the content.
            got.add(await(drive.readFile(f.getId())).second);
        }
        // Sorting makes the check independent of Drive's name order, so callers pass contents
        // already sorted.
        Collections.sort(got);
        assertEquals(Arrays.asList(contents), got);
    }

    private static Button button(Activity screen, String text) {
        return (Button) find(screen.getWindow().getDecorView(), Button.class, text);
    }
}

/*
 * End-to-end tests of the dashboard, driven through its menus and row menus against the
 * DriveStandIn server. They cover listing and deleting, each sort order, paging on scroll, playing
 * before and after a download, a failed download, and opening each file kind. Every test signs in,
 * seeds files with put, and then refreshes or picks a sort so the list is fetched again. Rows are
 * compared by name with showsRows.
 */
package com.valrebex.travel365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrebex.travel365.helpers.DriveServiceHelper;
import com.valrebex.travel365.start.Host;
import com.valrebex.travel365.ui.dashBoard.activity.NavigationActivity;
import com.valrebex.travel365.ui.imagesFiles.ImageViewerActivity;
import com.valrebex.travel365.ui.player.PlayerActivity;
import com.valrebex.travel365.ui.textFileActivities.activity.TextActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DashboardTest extends AppHarness {

    /**
     * Waits for the rows to equal the names in order, then asserts the same, so order matters as
     * well as membership.
     */
    private static void showsRows(NavigationActivity dashboard, String... names) {
        List<String> expected = Arrays.asList(names);
        Host.waitFor(() -> Host.rows(dashboard).equals(expected));
        assertEquals(expected, Host.rows(dashboard));
    }

    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_textTitle)).getText().toString();
    }

    /**
     * The link the dashboard is expected to hand to players, viewers and intents: the server's
     * root URL, then content/, then the file id.
     */
    private String link(String id) {
        return drive.rootUrl() + "content/" + id;
    }

    @Test
    public void refreshListsTheFolderNewestFirstAndDeleteRemovesARow() throws Exception {
        NavigationActivity dashboard = dashboard();
        put(dashboard, "a.txt", "text/plain", "one");
        put(dashboard, "b.mp3", "audio/mpeg", "two");
        shadowOf(dashboard).clickMenuItem(R.id.menu_refresh);
        // The default listing is newest first: b.mp3 was put after a.txt, so it comes first.
        showsRows(dashboard, "b.mp3", "a.txt");
        RecyclerView list = dashboard.findViewById(R.id.rv_dashboard);
        Host.waitFor(() -> list.getChildCount() == 2); // each shown row gets its kind's icon
        for (int i = 0; i < 2; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.iv_fileIcon);
            Host.waitFor(() -> icon.getDrawable() != null);
        }

        // Deleting through the row menu drops the row without another refresh.
        rowMenu(dashboard, "b.mp3", R.id.delete);
        showsRows(dashboard, "a.txt");
    }

    @Test
    public void eachSortItemAndThenRefreshListTheRowsInDrivesOrder() throws Exception {
        NavigationActivity dashboard = dashboard();
        String b = put(dashboard, "b.txt", "text/plain", "b");
        put(dashboard, "c.txt", "text/plain", "c");
        put(dashboard, "a.txt", "text/plain", "a");
        // created b, c, a; modified c, a, b; named a, b, c
        await(new DriveServiceHelper(dashboardDrive(dashboard)).saveFile(b, "b.txt", "b2"));
        int[] items = {R.id.createDate_asc, R.id.createDate_desc, R.id.subModDate_asc,
                R.id.subModDate_desc, R.id.subName_asc, R.id.subName_desc};
        // Each string is the expected row order for the menu item at the same index. For example,
        // createDate_asc gives bca, the order the files were created, and subModDate_asc gives cab
        // because b was saved last.
        String[] orders = {"bca", "acb", "cab", "bac", "abc", "cba"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(dashboard).clickMenuItem(items[i]);
            String[] o = orders[i].split("");
            showsRows(dashboard, o[0] + ".txt", o[1] + ".txt", o[2] + ".txt");
        }
        put(dashboard, "d.txt", "text/plain", "d");
        shadowOf(dashboard).clickMenuItem(R.id.menu_refresh); // keeps name desc
        // Newest first would read d, a, c, b. Seeing c, b, a after d shows that the name order
        // survived the refresh.
        showsRows(dashboard, "d.txt", "c.txt", "b.txt", "a.txt");
    }

    @Test
    public void scrollingToThreeRowsBeforeTheEndAppendsTheNextPage() throws Exception {
        NavigationActivity dashboard = dashboard();
        List<String> names = new ArrayList<>();
        // 45 files make two full pages of 20 and a third page of 5. The first 15 are images, so
        // thumbnails can be checked; the rest are text.
        for (int i = 0; i < 45; i++) {
            put(dashboard, "n" + i, i < 15 ? "image/jpeg" : "text/plain", "x");
            names.add("n" + i);
        }
        // Oldest first keeps the rows in put order, n0 to n44.
        shadowOf(dashboard).clickMenuItem(R.id.createDate_asc);
        showsRows(dashboard, names.subList(0, 20).toArray(new String[0]));

        RecyclerView list = dashboard.findViewById(R.id.rv_dashboard);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Scrolls in 10-pixel steps until position 17 comes into view. That is three rows before
        // the end of the 20-row page, where the next page is asked for.
        Host.waitFor(() -> {
            list.scrollBy(0, 10);
            return layout.findLastVisibleItemPosition() >= 17;
        });
        assertEquals(17, layout.findLastVisibleItemPosition());
        list.scrollBy(0, -1); // still at 17 while that page is on its way: no second fetch
        list.scrollBy(0, 1);
        assertEquals(17, layout.findLastVisibleItemPosition());
        for (int i = 0; i < list.getChildCount(); i++) { // text rows in recycled rows show no image
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            ImageView thumb = list.getChildAt(i).findViewById(R.id.iv_itemThumb);
            // Image rows, below position 15, must keep a thumbnail.
            assertEquals(names.get(position), position >= 15, thumb.getDrawable() == null);
        }
        // One more page makes 40 rows, showing the second page was fetched once and not twice.
        showsRows(dashboard, names.subList(0, 40).toArray(new String[0]));
        // After a pause the list must still end at 40: the third page of 5 is not fetched until
        // the user scrolls near the end again.
        Thread.sleep(500);
        Host.waitFor(() -> true);
        showsRows(dashboard, names.subList(0, 40).toArray(new String[0]));
    }

    @Test
    public void playStreamsTheDriveLinkUntilDownloadSavesTheFileThenPlaysItLocally() throws Exception {
        NavigationActivity dashboard = dashboard();
        String id = put(dashboard, "s.mp3", "audio/mpeg", "tune");
        shadowOf(dashboard).clickMenuItem(R.id.menu_refresh);
        showsRows(dashboard, "s.mp3");

        rowMenu(dashboard, "s.mp3", R.id.play);
        PlayerActivity player = Host.launch(Host.nextStarted());
        // Before any download there is no local copy, so the player gets the Drive link to stream.
        assertEquals(link(id), shadowOf((VideoView) player.findViewById(R.id.vv_player)).getVideoPath());
        assertEquals("s.mp3", title(player));

        rowMenu(dashboard, "s.mp3", R.id.download); // the toast comes after the unfilled interstitial
        Host.waitFor(() -> "File is Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        File local = new File(Environment.getExternalStorageDirectory(), "365 Days/s.mp3");
        // The copy lands in the app's "365 Days" folder under the row's name, holding the uploaded
        // bytes.
        assertEquals("tune", new String(Files.readAllBytes(local.toPath()), "UTF-8"));

        rowMenu(dashboard, "s.mp3", R.id.play);
        player = Host.launch(Host.nextStarted());
        // With the copy present, Play hands the player the local path instead of the link.
        assertEquals(local.getPath(), shadowOf((VideoView) player.findViewById(R.id.vv_player)).getVideoPath());
    }

    @Test
    public void aFailedDownloadLeavesNoLocalCopy() throws Exception {
        NavigationActivity dashboard = dashboard();
        String id = put(dashboard, "gone.mp3", "audio/mpeg", "tune");
        shadowOf(dashboard).clickMenuItem(R.id.menu_refresh);
        showsRows(dashboard, "gone.mp3");
        // Deleting the file on Drive makes the download request fail while the row is still
        // listed.
        await(new DriveServiceHelper(dashboardDrive(dashboard)).deleteFile(id));

        rowMenu(dashboard, "gone.mp3", R.id.download);
        Host.waitFor(() -> "File Download is Fail".equals(ShadowToast.getTextOfLatestToast()));
        // No file of that name may remain, not even an empty one opened before the request failed.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "365 Days/gone.mp3").exists());
    }

    @Test
    public void openShowsTextAndImagesInTheAppAndSendsPdfsToTheViewer() throws Exception {
        NavigationActivity dashboard = dashboard();
        String note = put(dashboard, "note.txt", "text/plain", "dear diary");
        String pic = put(dashboard, "pic.jpg", "image/jpeg", "jpeg");
        String pdf = put(dashboard, "doc.pdf", "application/pdf", "%PDF");
        shadowOf(dashboard).clickMenuItem(R.id.menu_refresh);
        showsRows(dashboard, "doc.pdf", "pic.jpg", "note.txt");

        rowMenu(dashboard, "note.txt", R.id.open);
        Intent intent = Host.nextStarted();
        // Open on a text row passes the file's id under the folderId extra, which TextActivity
        // uses to show the name and content.
        assertEquals(note, intent.getStringExtra("folderId"));
        TextActivity text = Host.launch(intent);
        TextView name = text.findViewById(R.id.et_textTitle);
        Host.waitFor(() -> name.getText().toString().equals("note.txt"));
        assertEquals("dear diary", ((TextView) text.findViewById(R.id.et_textContent)).getText().toString());
        assertFalse(name.isEnabled());

        rowMenu(dashboard, "pic.jpg", R.id.open);
        intent = Host.nextStarted();
        // Images open in the app's own viewer with the Drive link.
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link(pic), intent.getStringExtra("imageUrl"));
        assertEquals("pic.jpg", title(Host.launch(intent)));

        rowMenu(dashboard, "doc.pdf", R.id.open);
        intent = Host.nextStarted();
        // PDFs go to whichever app handles ACTION_VIEW for the link with the application/pdf type.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link(pdf), intent.getDataString());
        assertEquals("application/pdf", intent.getType());
    }
}

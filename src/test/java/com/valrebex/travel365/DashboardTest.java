package com.valrebex.travel365;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valrebex.travel365.start.Host;
import com.valrebex.travel365.ui.dashBoard.activity.NavigationActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DashboardTest extends AppHarness {

    private static void showsRows(NavigationActivity dashboard, String... names) {
        List<String> expected = Arrays.asList(names);
        Host.waitFor(() -> Host.rows(dashboard).equals(expected));
        assertEquals(expected, Host.rows(dashboard));
    }

    @Test
    public void refreshListsTheFolderNewestFirstAndDeleteRemovesARow() throws Exception {
        NavigationActivity dashboard = dashboard();
        put(dashboard, "a.txt", "text/plain", "one");
        put(dashboard, "b.mp3", "audio/mpeg", "two");
        shadowOf(dashboard).clickMenuItem(R.id.menu_refresh);
        showsRows(dashboard, "b.mp3", "a.txt");

        rowMenu(dashboard, "b.mp3", R.id.delete);
        showsRows(dashboard, "a.txt");
    }
}

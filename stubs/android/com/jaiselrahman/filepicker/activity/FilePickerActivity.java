// Stand-in for the file picker library com.jaiselrahman.filepicker (not served here): the picker screen.
package com.jaiselrahman.filepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.*;
import android.util.SparseBooleanArray;
import android.widget.*;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import java.io.File;
import java.util.*;

public class FilePickerActivity extends Activity { // Back answers RESULT_CANCELED, the default
    private Configurations cfg;
    private ListView list;
    private final ArrayList<MediaFile> files = new ArrayList<>();

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        cfg = getIntent().getParcelableExtra("CONFIGS");
        list = new ListView(this);
        list.setChoiceMode(cfg.isSingleChoiceMode() ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener((parent, view, pos, id) -> {
            int max = cfg.getMaxSelection();
            if (!cfg.isSingleChoiceMode() && max > 0 && list.getCheckedItemCount() > max) {
                list.setItemChecked(pos, false);
                Toast.makeText(this, "At most " + max + " files", Toast.LENGTH_SHORT).show();
            }
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> {
            ArrayList<MediaFile> chosen = new ArrayList<>();
            SparseBooleanArray ticked = list.getCheckedItemPositions();
            for (int i = 0; i < files.size(); i++) if (ticked.get(i)) chosen.add(files.get(i));
            // Nothing ticked answers like Back: no choice.
            if (!chosen.isEmpty()) setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", chosen));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));
        root.addView(done);
        setContentView(root);
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (!cfg.isCheckPermission() || checkSelfPermission(read) == PackageManager.PERMISSION_GRANTED) load();
        else requestPermissions(new String[]{read}, 1);
    }

    @Override public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
        load(); // lists whatever is readable, granted or not
    }

    private void load() {
        files.clear();
        // Walks the whole external storage tree in this stub, where the library's picker queries
        // Android's MediaStore.
        collect(Environment.getExternalStorageDirectory(), cfg, files);
        files.sort(Comparator.comparing(MediaFile::getPath));
        // A plain list of paths here instead of the library's thumbnail grid.
        list.setAdapter(new ArrayAdapter<>(this, cfg.isSingleChoiceMode() ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, files));
    }

    static void collect(File dir, Configurations c, List<MediaFile> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) for (File f : children) {
            if (f.isDirectory()) collect(f, c, out);
            else if (matches(c, f)) out.add(new MediaFile(f.getPath(), mimeOf(f)));
        }
    }

    static String ext(File f) {
        String n = f.getName();
        int dot = n.lastIndexOf('.');
        return dot < 0 ? "" : n.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static final String MIMES = "jpg:image/jpeg jpeg:image/jpeg png:image/png gif:image/gif webp:image/webp"
            + " bmp:image/bmp mp4:video/mp4 3gp:video/3gpp mkv:video/x-matroska webm:video/webm mp3:audio/mpeg"
            + " m4a:audio/mp4 aac:audio/aac wav:audio/wav ogg:audio/ogg amr:audio/amr txt:text/plain pdf:application/pdf";

    static String mimeOf(File f) {
        // The MIME type is guessed from the file extension in this stub, not read from MediaStore;
        // an unknown extension gives application/octet-stream.
        for (String t : MIMES.split(" ")) if (t.startsWith(ext(f) + ":")) return t.substring(t.indexOf(':') + 1);
        return "application/octet-stream";
    }

    // Media by their own flags, other files by showFiles and the suffixes.
    static boolean matches(Configurations c, File f) {
        if (c.isSkipZeroSizeFiles() && f.length() == 0) return false;
        String kind = mimeOf(f).split("/")[0];
        if (kind.equals("image")) return c.isShowImages();
        if (kind.equals("video")) return c.isShowVideos();
        if (kind.equals("audio")) return c.isShowAudios();
        String[] suffixes = c.getSuffixes();
        if (!c.isShowFiles() || suffixes == null || suffixes.length == 0) return c.isShowFiles();
        for (String s : suffixes) if (ext(f).equalsIgnoreCase(s)) return true;
        return false;
    }
}

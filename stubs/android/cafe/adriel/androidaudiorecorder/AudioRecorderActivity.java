// Stand-in for the audio recorder library cafe.adriel.androidaudiorecorder (not served here): WAV recorder.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.view.*;
import android.widget.*;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSource;
import java.io.*;
import java.nio.*;

public class AudioRecorderActivity extends Activity {
    /**
     * Always records at 44.1 kHz in this stub, unlike the library, which lets the caller pick the
     * sample rate; any such setting is ignored here.
     */
    private static final int RATE = 44100, PCM16 = AudioFormat.ENCODING_PCM_16BIT;
    private Button toggle;
    private Thread thread;
    private volatile boolean recording;

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        Intent in = getIntent();
        if (in.getBooleanExtra("keepDisplayOn", false)) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A bare screen with Record and Done buttons in this stub, without the library's timer,
        // visualizer and playback controls.
        LinearLayout root = new LinearLayout(this);
        root.setBackgroundColor(in.getIntExtra("color", Color.DKGRAY));
        toggle = new Button(this);
        toggle.setText("Record");
        toggle.setOnClickListener(v -> { if (recording) stop(); else start(); });
        root.addView(toggle);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> { stop(); setResult(RESULT_OK); finish(); });
        root.addView(done);
        setContentView(root);
        if (in.getBooleanExtra("autoStart", false)) start();
    }

    /** Records 44.1 kHz 16-bit PCM into a fresh WAV file on a background thread until stop(). */
    private void start() {
        Intent in = getIntent();
        File file = new File(in.getStringExtra("filePath")).getAbsoluteFile();
        int source = ((AudioSource) in.getSerializableExtra("source")).getSource();
        AudioChannel channel = (AudioChannel) in.getSerializableExtra("channel");
        int mask = channel.getChannel(), channels = channel == AudioChannel.MONO ? 1 : 2;
        recording = true;
        toggle.setText("Stop");
        thread = new Thread(() -> {
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, mask, PCM16), 4096) / (channels * 2) * (channels * 2);
            AudioRecord rec = null;
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                out.write(wavHeader(channels, 0));
                rec = new AudioRecord(source, RATE, mask, PCM16, size);
                rec.startRecording();
                byte[] buf = new byte[size];
                while (recording) {
                    int n = rec.read(buf, 0, size);
                    if (n > 0) out.write(buf, 0, n); else Thread.sleep(10);
                }
                out.seek(0);
                out.write(wavHeader(channels, out.length() - 44));
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(this, "Recording failed: " + e, Toast.LENGTH_LONG).show());
            } finally {
                if (rec != null) rec.release(); // also stops it
            }
        });
        thread.start();
    }

    private void stop() {
        if (!recording) return;
        recording = false;
        try {
            thread.join(); // so the header is patched when this returns
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        toggle.setText("Record");
    }

    static byte[] wavHeader(int channels, long dataBytes) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt((int) dataBytes + 36).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(RATE).putInt(RATE * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt((int) dataBytes);
        return b.array();
    }

    @Override public void onBackPressed() {
        stop();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override protected void onDestroy() {
        stop();
        super.onDestroy();
    }
}

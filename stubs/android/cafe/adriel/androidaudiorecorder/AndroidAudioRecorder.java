// Stand-in for the audio recorder library cafe.adriel.androidaudiorecorder (not served here): the builder.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AndroidAudioRecorder {
    private final Activity activity;
    private final Intent intent;
    private int requestCode;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, AudioRecorderActivity.class).putExtra("source", AudioSource.MIC)
                .putExtra("channel", AudioChannel.STEREO).putExtra("filePath", activity.getCacheDir() + "/audio.wav");
    }

    public static AndroidAudioRecorder with(Activity activity) { return new AndroidAudioRecorder(activity); }

    public AndroidAudioRecorder setFilePath(String v) { intent.putExtra("filePath", v); return this; }
    public AndroidAudioRecorder setColor(int v) { intent.putExtra("color", v); return this; }
    public AndroidAudioRecorder setRequestCode(int v) { requestCode = v; return this; }
    public AndroidAudioRecorder setSource(AudioSource v) { intent.putExtra("source", v); return this; }
    public AndroidAudioRecorder setChannel(AudioChannel v) { intent.putExtra("channel", v); return this; }
    public AndroidAudioRecorder setAutoStart(boolean v) { intent.putExtra("autoStart", v); return this; }
    public AndroidAudioRecorder setKeepDisplayOn(boolean v) { intent.putExtra("keepDisplayOn", v); return this; }

    public void record() { activity.startActivityForResult(intent, requestCode); }
}

// Stand-in for the audio recorder library cafe.adriel.androidaudiorecorder (not served here): input source.
package cafe.adriel.androidaudiorecorder.model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC(MediaRecorder.AudioSource.MIC), CAMCORDER(MediaRecorder.AudioSource.CAMCORDER);

    private final int source;

    AudioSource(int source) { this.source = source; }

    public int getSource() { return source; } // the MediaRecorder.AudioSource value
}

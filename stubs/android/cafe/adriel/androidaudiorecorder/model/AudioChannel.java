// Stand-in for the audio recorder library cafe.adriel.androidaudiorecorder (not served here): channel layout.
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO(AudioFormat.CHANNEL_IN_STEREO), MONO(AudioFormat.CHANNEL_IN_MONO);

    private final int channel;

    AudioChannel(int channel) { this.channel = channel; }

    public int getChannel() { return channel; } // the AudioFormat.CHANNEL_IN_* value
}

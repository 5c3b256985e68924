package com.tellarel.controller;

import android.content.Context;
import android.media.AudioManager;

/** Stream volumes through AudioManager (streams 3 music, 5 notification, 2 ring). */
public class VolumeController {

    private final AudioManager audioManager;

    VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume(int stream) {
        return audioManager.getStreamVolume(stream);
    }

    /**
     * Same value as getVolume.
     */
    public int getStreamVolume(int stream) {
        return getVolume(stream);
    }

    public int getMaxVolume(int stream) {
        return audioManager.getStreamMaxVolume(stream);
    }

    /**
     * value is a sound bar's progress, 0-100. Rounds up, so a volume the panel scaled down
     * (rounding down) into a bar's range comes back as the same volume.
     */
    public void setVolume(int stream, int value) {
        // With a max of 15, volume 7 shows as 7*100/15 = 46. Setting 46 gives (46*15+99)/100 = 7
        // again. Flags 0 show no system UI and play no sound.
        audioManager.setStreamVolume(stream, (value * getMaxVolume(stream) + 99) / 100, 0);
    }

    /** progress is the small volume bar's, which shares the sound bars' range. */
    public void setMusicVolumeFromProgress(int progress) {
        setVolume(AudioManager.STREAM_MUSIC, progress);
    }
}

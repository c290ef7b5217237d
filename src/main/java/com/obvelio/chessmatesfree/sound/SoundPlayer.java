/*
 * Plays short sound effects from a SoundPool that is loaded when the player is constructed, keyed
 * by small integer ids. Playback is skipped when the user's sound-effects setting is off, and
 * otherwise follows the music stream's volume.
 */
package com.obvelio.chessmatesfree.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.util.AppUtil;

import java.util.HashMap;

public class SoundPlayer {
    private SoundPool soundPool;
    /**
     * Maps this class's own keys to SoundPool sample ids; only key 1, the slide sound, is
     * registered.
     */
    private HashMap<Integer, Integer> soundIds;
    private Context context;

    public SoundPlayer(Context context) {
        this.context = context;
        loadSounds();
    }

    private void loadSounds() {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap<Integer, Integer>();
        soundIds.put(1, soundPool.load(context, R.raw.slide, 1));
    }

    public void playSlide() {
        playSound(1);
    }

    /**
     * res is a key in soundIds, not a resource id; an unregistered key yields null, and unboxing
     * it throws.
     */
    public void playSound(int res) {
        if (AppUtil.isSoundFxEnabled(context)) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales playback to the device's music volume: level 6 of 15 plays at 0.4 on both
            // channels.
            float volume = streamVolumeCurrent / streamVolumeMax;

            soundPool.play(soundIds.get(res), volume, volume, 1, 0, 1f);
        }

    }
}

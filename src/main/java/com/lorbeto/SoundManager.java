/*
 * Lazily created singleton that plays raw resources looked up by name, keeping one MediaPlayer per
 * resource id in a shared static map. play() takes the player already in the map or creates one,
 * rewinds it and starts it. Its completion listener releases the player and removes it from the
 * map, so a finished sound gets a new player next time. cancel() resolves the name the same way
 * and stops and releases a player that is still in the map.
 */
package com.lorbeto;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
    private static final String TAG = SoundManager.class.getName();
    private static volatile SoundManager _instance = null;
    private static volatile Map<Integer, MediaPlayer> _soundMap = new HashMap<Integer, MediaPlayer>();

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance.
     */
    static SoundManager getInstance() {
        if (_instance == null) {
            synchronized (SoundManager.class) {
                if (_instance == null) {
                    _instance = new SoundManager();
                }
            }
        }

        return _instance;
    }

    void play(Context context, final String resName) {
        if (context == null || resName == null || resName.length() <= 0) {
            return;
        }

        Resources res = context.getResources();
        // getIdentifier returns 0 when no raw resource has this name, so the check below skips
        // playback.
        final int resId = res.getIdentifier(resName, "raw", context.getPackageName());
        if (resId > 0) {
            Lorbeto.LOGI(TAG, "loading sound resName=" + resName + " resId=" + resId);

            // Reusing the mapped player means a second play of the same sound while it is running
            // restarts it from the beginning instead of overlapping.
            MediaPlayer mp = _soundMap.containsKey(resId) ? _soundMap.get(resId) : MediaPlayer.create(context, resId);
            // keep track of the player so it can be reused or cancelled
            _soundMap.put(resId, mp);
            mp.seekTo(0);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    _soundMap.remove(resId);
                }
            });
            mp.start();
        }
    }

    void cancel(Context context, final String resName) {
        Resources res = context.getResources();
        final int resId = res.getIdentifier(resName, "raw", context.getPackageName());

        // Only players that have not completed are still mapped, so cancelling a finished sound
        // does nothing.
        if (_soundMap.containsKey(resId)) {
            MediaPlayer mp = _soundMap.get(resId);
            mp.stop();
            mp.release();
            _soundMap.remove(resId);
        }
    }

}

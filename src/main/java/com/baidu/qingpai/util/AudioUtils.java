/*
 * Plays a shutter sound through one shared static SoundPool. loadSound creates the pool on first
 * use and returns the sound id that playSound later plays. release frees the pool, so the next
 * loadSound builds a new one. playSound checks the ringer mode first and stays quiet in vibrate or
 * silent mode.
 */
package com.baidu.qingpai.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

public class AudioUtils {
    private static boolean ringerOn = true;
    private static SoundPool soundPool = null;
    
    public static int loadSound(Context context) {
        // Stays 0 if loading throws, and 0 is then what a caller passes on to playSound.
        int soundId = 0;
        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
        }
        try {
            soundId = soundPool.load("/system/media/audio/ui/camera_click.ogg", 1); 
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("AudioUtils", "AudioUtils load Exception=" + e.toString());
        }
        return soundId;
    }
    
    public static void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
    
    public static void playSound(Context context, int soundId) {
        // 判断当前情景模式
        boolean ringingConfig = isRingerOn(context);
        Log.d("AudioUtils", "playSound----ringingConfig=" + ringingConfig + "-----soundId=" + soundId);
        if (ringingConfig) {
            try {
                // Full volume on both channels, priority 5, no loop, normal rate.
                soundPool.play(soundId, 1, 1, 5, 0, 1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("AudioUtils", "AudioUtils play Exception=" + e.toString());
            }
        }
    }

    /**
     * ringerOn is static, so an unrecognised ringer mode returns whatever the last known mode set,
     * which is true before any call.
     */
    private static boolean isRingerOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_NORMAL:
            ringerOn = true;
            break;
        case AudioManager.RINGER_MODE_VIBRATE:
            ringerOn = false;
            break;
        case AudioManager.RINGER_MODE_SILENT:
            ringerOn = false;
            break;
        default:
            break;
        }
        return ringerOn;
    }

}

/*
 * Plays four preloaded short clips and a brief vibration, each gated by an app-wide setting. All
 * four clips share one SoundPool, and each clip has its own background thread and Handler, so
 * posted plays of one clip run in order off the caller's thread. The volume is read once in the
 * constructor and reused for every play. Each play task stops that clip's last stream and stores
 * the new stream ID for the next stop.
 */
package com.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;

import com.AppApplication;
import com.R;
import com.sellebex.Constants;

public class SoundHelper {

    private final Context mContext;
    private final SoundPool mSoundPool;
    private final int mSoundID;
    private final int mSoundID2;
    private final int mSoundID3;
    private final int mSoundID4;
    private int mStreamID;
    private int mStreamID2;
    private int mStreamID3;
    private int mStreamID4;
    private final float mSoundVolume;
    private boolean isSoundLoaded = false;
    private final Handler handlerForSound;
    private final Runnable runnableForSound;
    private final Handler handlerForSound2;
    private final Runnable runnableForSound2;
    private final Handler handlerForSound3;
    private final Runnable runnableForSound3;
    private final Handler handlerForSoundError;
    private final Runnable runnableForSoundError;

    public SoundHelper(Context context) {
        mContext = context;
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // With at most one stream, starting any clip may cut off another clip that is still
        // playing.
        mSoundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(1).build();
        // The flag turns true on the first load callback for any of the four samples, whatever its
        // status, so it does not show that every clip is ready.
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> isSoundLoaded = true);
        mSoundID = mSoundPool.load(context, R.raw.beep, 1);
        mSoundID2 = mSoundPool.load(context, R.raw.ding, 1);
        mSoundID3 = mSoundPool.load(context, R.raw.bip, 1);
        mSoundID4 = mSoundPool.load(context, R.raw.error_sound, 1);
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Casting before dividing keeps the ratio fractional: a stream volume of 7 out of 15 gives
        // about 0.47 rather than 0. Volume changes made later are not picked up.
        mSoundVolume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        HandlerThread handlerThread = new HandlerThread("ForSound1Thread");
        handlerThread.start();
        handlerForSound = new Handler(handlerThread.getLooper());
        // Stopping the previous stream first makes a repeated call restart the clip instead of
        // stacking it.
        runnableForSound = () -> {
            mSoundPool.stop(mStreamID);
            mStreamID = mSoundPool.play(mSoundID, mSoundVolume, mSoundVolume, 1, 0, 1f);
        };

        HandlerThread handlerThread2 = new HandlerThread("ForSound2Thread");
        handlerThread2.start();
        handlerForSound2 = new Handler(handlerThread2.getLooper());
        runnableForSound2 = () -> {
            mSoundPool.stop(mStreamID2);
            mStreamID2 = mSoundPool.play(mSoundID2, mSoundVolume, mSoundVolume, 1, 0, 1f);
        };

        HandlerThread handlerThread3 = new HandlerThread("ForSound3Thread");
        handlerThread3.start();
        handlerForSound3 = new Handler(handlerThread3.getLooper());
        runnableForSound3 = () -> {
            mSoundPool.stop(mStreamID3);
            mStreamID3 = mSoundPool.play(mSoundID3, mSoundVolume, mSoundVolume, 1, 0, 1f);
        };

        HandlerThread handlerThreadError = new HandlerThread("ForSoundErrorThread");
        handlerThreadError.start();
        handlerForSoundError = new Handler(handlerThreadError.getLooper());
        runnableForSoundError = () -> {
            mSoundPool.stop(mStreamID4);
            mStreamID4 = mSoundPool.play(mSoundID4, mSoundVolume, mSoundVolume, 1, 0, 1f);
        };
    }

    public void playSound() {
        // A missing setting counts as enabled.
        if (!AppApplication.getInstance().getBoolean(Constants.MOBILE_SOUND_ENABLE, true)) return;
        // Calls made before the load flag is set are dropped, not queued.
        if (isSoundLoaded) handlerForSound.post(runnableForSound);
    }

    public void playSound2() {
        if (!AppApplication.getInstance().getBoolean(Constants.MOBILE_SOUND_ENABLE, true)) return;
        if (isSoundLoaded) handlerForSound2.post(runnableForSound2);
    }

    public void playSound3() {
        if (!AppApplication.getInstance().getBoolean(Constants.MOBILE_SOUND_ENABLE, true)) return;
        if (isSoundLoaded) handlerForSound3.post(runnableForSound3);
    }

    public void playSoundError() {
        if (!AppApplication.getInstance().getBoolean(Constants.MOBILE_SOUND_ENABLE, true)) return;
        if (isSoundLoaded) handlerForSoundError.post(runnableForSoundError);
    }

    public void vibrate() {
        // Vibration has its own setting and does not wait for sounds to load.
        if (!AppApplication.getInstance().getBoolean(Constants.MOBILE_VIBRATION_ENABLE, true)) return;
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // A fixed 50 millisecond pulse.
        vibrator.vibrate(50L);
    }
}

/*
 * Plays a raw sound resource once, such as the click that every tap makes. Each Play creates its
 * own MediaPlayer and releases it when the sound has finished.
 */
package com.syvonia.christmaslockscreen;

import android.content.Context;
import android.media.MediaPlayer;

public class PlayMedia {
    private Context context;

    public PlayMedia(Context context) {
        this.context = context;
    }

    public void Play(int resId) {
        // create returns null when the sound cannot be prepared; the tap then stays silent.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, resId);
        if (mediaPlayer == null)
            return;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}

package com.ralrorex.sogosurvey.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that plays its video with the sound off.
 */
public class MutedVideoView extends VideoView {

    public MutedVideoView(Context context) {
        super(context);
        setOnPreparedListener(null);
    }

    public MutedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(null);
    }

    // The player is muted before the caller's listener hears that it is prepared
    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0f, 0f);
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }
}

// Stand-in for the app's fork of Rukey7's IjkPlayerView: a plain player device with no decoder. It shows
// the title and the play position, reports the first frame, advances once a second and completes.
package com.dl7.player.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkPlayerView extends FrameLayout {

    public interface BackListener {
        void back();
    }

    /** Length of a source whose URL carries no duration= (seconds) query parameter. */
    public static final int DEFAULT_DURATION_MS = 10_000;
    private static final int TICK_MS = 1000;

    private final TextView backView;
    private final TextView titleView;
    private final TextView positionView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only handed to the info and completion listeners; nothing here calls into it.
     */
    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
    };

    /** The URL played: the medium-quality one given to setVideoSource(). */
    private String source;
    private boolean fullscreen;
    private BackListener backListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    private volatile int position;
    private int duration = DEFAULT_DURATION_MS;
    private volatile boolean playing;
    /** True from the first start() until stop/reset/completion; the first frame is reported once per run. */
    private boolean prepared;
    /** Set by stop() and completion: the next start() plays from the beginning. */
    private boolean ended;

    private final Runnable renderingStart = new Runnable() {
        @Override
        public void run() {
            if (onInfoListener != null) {
                onInfoListener.onInfo(mediaPlayer, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // The clock advances in whole seconds from a timer, not from decoding, so the position
            // reads 0, 1000, 2000 ms and so on.
            position += TICK_MS;
            if (position >= duration) {
                position = duration;
                playing = false;
                prepared = false;
                ended = true;
                showPosition();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mediaPlayer);
                }
                return;
            }
            showPosition();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int pad = dp(12);

        backView = new TextView(context);
        backView.setText("\u2039");
        backView.setTextColor(Color.WHITE);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        backView.setPadding(pad, 0, pad, 0);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreen) {
                    exitFullscreen();
                } else if (backListener != null) {
                    backListener.back();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        titleLp.leftMargin = dp(40);
        titleLp.topMargin = dp(6);
        titleLp.rightMargin = pad;
        addView(titleView, titleLp);

        positionView = new TextView(context);
        positionView.setTextColor(Color.WHITE);
        positionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams posLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        posLp.rightMargin = pad;
        posLp.bottomMargin = dp(8);
        addView(positionView, posLp);
        showPosition();
    }

    public IjkPlayerView init() {
        // Prepares nothing here, whereas the fork's init() sets up its media player.
        return this;
    }

    /** The app plays recorded sources only (isLive(false)): playback always has an end. */
    public IjkPlayerView isLive(boolean isLive) {
        return this;
    }

    /** Audio-only source; playback (first-frame report, ticks, completion) runs the same way. */
    public IjkPlayerView isAudio(boolean isAudio) {
        return this;
    }

    /**
     * Which of the five sources to play (0 smooth, 1 medium, 2 high, 3 super, 4 blu-ray). The app
     * always asks for 1 and gives its URL there, so the stand-in plays the medium source.
     */
    public IjkPlayerView setMediaQuality(int quality) {
        return this;
    }

    public IjkPlayerView setThemeColor(int color) {
        positionView.setTextColor(color);
        return this;
    }

    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    public IjkPlayerView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public IjkPlayerView setVideoSource(String smooth, String medium, String high, String superHd, String bd) {
        source = medium;
        duration = durationOf(source);
        showPosition();
        return this;
    }

    /**
     * Whether the viewer may skip ahead of what was watched. Kept for the fork's API; this stand-in
     * has no seek bar, and seekTo() from code is always honoured.
     */
    public IjkPlayerView canForward(boolean canForward) {
        return this;
    }

    /** Plays the source: the first frame is reported, then the position advances once a second. */
    public void start() {
        if (playing || TextUtils.isEmpty(source)) {
            return;
        }
        if (!prepared) {
            if (ended) {
                position = 0;
                ended = false;
            }
            prepared = true;
            // Reported on the next main-loop pass after start(), not when a frame is actually
            // decoded as in the fork.
            handler.post(renderingStart);
        }
        playing = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
        showPosition();
    }

    public void seekTo(int msec) {
        position = Math.min(Math.max(0, msec), duration);
        ended = false;
        showPosition();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Play position in milliseconds (safe to read from any thread). */
    public int getCurPosition() {
        return position;
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    /** Ends the run (the position stays readable); the next start() plays from the beginning. */
    public void stop() {
        pause();
        handler.removeCallbacks(renderingStart);
        prepared = false;
        ended = true;
    }

    /** Makes the player ready for a new source: stopped, position 0, no title or sources. */
    public void reset() {
        stop();
        position = 0;
        ended = false;
        source = null;
        duration = DEFAULT_DURATION_MS;
        titleView.setText("");
        showPosition();
    }

    public void onPause() {
        pause();
    }

    public void onDestroy() {
        stop();
        handler.removeCallbacksAndMessages(null);
    }

    public void configurationChanged(Configuration newConfig) {
        fullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Volume keys change the music volume and are consumed; other keys are not. */
    public boolean handleVolumeKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
        return true;
    }

    /** In landscape (full screen) back returns to portrait and is consumed; otherwise false. */
    public boolean onBackPressed() {
        if (fullscreen) {
            exitFullscreen();
            return true;
        }
        return false;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    private void exitFullscreen() {
        fullscreen = false;
        Activity activity = findActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** duration= query parameter in seconds, else DEFAULT_DURATION_MS. */
    private static int durationOf(String source) {
        if (TextUtils.isEmpty(source)) {
            return DEFAULT_DURATION_MS;
        }
        try {
            String value = Uri.parse(source).getQueryParameter("duration");
            if (value != null) {
                // The fork takes the length from the media itself; here the URL gives it, e.g.
                // duration=12.7 becomes 12 s, 12000 ms.
                int seconds = (int) Float.parseFloat(value);
                if (seconds > 0) {
                    return seconds * 1000;
                }
            }
        } catch (RuntimeException ignored) {
            // opaque URI or not a number: keep the default
        }
        return DEFAULT_DURATION_MS;
    }

    private void showPosition() {
        final String text = format(position) + " / " + format(duration);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            positionView.setText(text);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    positionView.setText(text);
                }
            });
        }
    }

    private static String format(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}

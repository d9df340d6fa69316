// Stand-in for ijkplayer's IMediaPlayer: the info code and the two listener interfaces the app uses.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    /** Info code sent when the first video frame is shown. */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}

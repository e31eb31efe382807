/*
 * Callbacks that player controls send to their host: play/pause, next or previous video, seeking,
 * wheel start and info display.
 */
package in.renvalio.Yuki.widget;

public interface OnPlayerControlListener{
    public void onPlayPause();

    public void onRequestForNextVideo();

    public void onRequestForPreviousVideo();

    public void onSeekTo(long startTime);

    public void onSeek(int time);

    public long onWheelStart();

    public void onShowInfo(String info);

}

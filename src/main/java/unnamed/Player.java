/*
 * Player contract: set a PlayCallback, then play or stop items; the callback reports start, error
 * and completion.
 */
package unnamed;

public interface Player<T extends VideoInfo2> {
    void setPlayCallback(PlayCallback<T> playCallback);

    void play(T loadingInfo);

    void stop();

    public interface PlayCallback<T extends VideoInfo2> {
        void onPlayStart(T info);

        void onPlayError(T info, Callback6.ErrorInfo error);

        void onPlayComplete(T info);
    }
}

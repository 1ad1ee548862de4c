/*
 * Play callback that ignores every event; only onPlayComplete may be overridden.
 */
package unnamed;

public class EmptyLoaderCallback<T extends VideoInfo2> implements Player.PlayCallback<T>{
    @Override
    public final void onPlayStart(T info) {
    }

    @Override
    public final void onPlayError(T info, Callback6.ErrorInfo error) {
    }

    @Override
    public void onPlayComplete(T info) {
    }
}

package unnamed;

public interface Player<T extends VideoInfo2> {
    void setPlayCallback(PlayCallback<T> playCallback);

    void play(T loadingInfo);

    void stop();

    public interface PlayCallback<T extends VideoInfo2> {
        void onPlayStart(T paramT);

        void onPlayError(T paramT, Callback6.ErrorInfo paramErrorInfo);

        /**
         * ClassRoomPresenterImpl moves on to the next list item when this fires.
         */
        void onPlayComplete(T paramT);
    }
}

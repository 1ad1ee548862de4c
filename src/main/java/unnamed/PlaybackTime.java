package unnamed;

public final class PlaybackTime {
	public static final PlaybackTime NONE = new PlaybackTime(-1, -1);
	public float currentSeconds;
	public float durationSeconds;
	private final float divisor = 1000.0f;

	public PlaybackTime() {
	}

	public PlaybackTime(long playbackCurrentTimeMillis, long playbackDurationMillis) {
		this.setTimes(playbackCurrentTimeMillis, playbackDurationMillis);
	}

	public final void setTimes(long playbackCurrentTimeMillis, long playbackDurationMillis) {
		// 500 ms is added before a float division, so the value is shifted rather than rounded:
		// 1200 ms gives 1.7. Duration gets no offset, so 3000 ms gives 3.0.
		this.currentSeconds = (500L + playbackCurrentTimeMillis) / 1000.0f;
		this.durationSeconds = (float) playbackDurationMillis / 1000.0f;
	}
}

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
		// Both values are converted by a float division with no offset:
		// 1200 ms gives 1.2, and a duration of 3000 ms gives 3.0.
		this.currentSeconds = (float) playbackCurrentTimeMillis / 1000.0f;
		this.durationSeconds = (float) playbackDurationMillis / 1000.0f;
	}
}

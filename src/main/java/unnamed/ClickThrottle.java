package unnamed;

public final class ClickThrottle {
	/**
	 * Shared by every caller; starting at 0 lets the first call pass.
	 */
	private static long lastClickTime;

	// true when called again within 400 ms of the last accepted click
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fastClick;
		if (now - lastClickTime < 400L) {
			fastClick = true;
		} else {
			lastClickTime = now;
			fastClick = false;
		}

		return fastClick;
	}
}

/*
 * Defines flow-control result kinds and sub-actions whose values are single-bit flags.
 */
package com.alibaba.wireless.security.open.middletier.fc;

public class FCAction {
	public enum FCSubAction {
		/**
		 * Values run 1, 2, 4, 8 and 16, so sub-actions can be OR-ed into one long.
		 */
		WUA(1), NC(1<<1), FL(1<<2), LOGIN(1<<3), DENY(1<<4);
		private long value;
		FCSubAction(long value) {
			this.value = value;
		}
		public final long getValue() {
			return this.value;
		}
	}
	
	public enum FCMainAction {
		SUCCESS, FAIL, CANCEL, 
		RETRY, TIMEOUT
	}
}

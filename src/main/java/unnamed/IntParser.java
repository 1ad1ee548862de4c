/*
 * Parses decimal text to an int, giving 0 for null, blank, padded or malformed input.
 */
package unnamed;

public final class IntParser {

	public static int parseIntOrZero(String str) {
		int i = 0;
		if (StringUtils5.isNotBlank(str)) {
			try {
				i = Integer.parseInt(str);
			} catch (NumberFormatException e) {

			}
		}

		return i;
	}
}

/*
 * XORs a byte array in place with an RC4 keystream seeded from a fixed string held in code. A
 * fresh key state is built on every call, so each call starts the keystream from its beginning.
 * Applying process twice to the same bytes therefore restores them.
 */
package unnamed;

/**
 * RC4(="Rivest Cipher 4") routines
 */
public final class Rc4Cipher {

	public static byte[] process(byte[] pData) {
		byte[] output = null;

		// The state is local to this call, so calls share nothing.
		KeyState lRC4Key = initKeyState("QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK");
		if (null != lRC4Key) {
			// Null input gives null; otherwise the same array, now overwritten, is returned.
			if (pData != null && lRC4Key != null) {
				int x = lRC4Key.iIndex;
				int y = lRC4Key.jIndex;

				// Each step advances x, moves y by sbox[x], swaps the two entries and takes sbox
				// at their sum mod 256 as the key byte.
				for (int i = 0; i < pData.length; i++) {
					x = (x + 1) % 256;
					y = (y + lRC4Key.sbox[x]) % 256;
					int tmp = lRC4Key.sbox[x];
					lRC4Key.sbox[x] = lRC4Key.sbox[y];
					lRC4Key.sbox[y] = tmp;

					int t = (lRC4Key.sbox[x] + lRC4Key.sbox[y]) % 256;

					byte iByte = pData[i];
					byte keyByte = (byte) lRC4Key.sbox[t];

					pData[i] = (byte) (iByte ^ keyByte);
				}

				lRC4Key.iIndex = x;
				lRC4Key.jIndex = y;

				output = pData;
			}
		}

		return output;
	}

	/**
	 * Starting from the identity permutation, each of 256 steps swaps entry i with one chosen by
	 * the next key character and the running index; an empty key makes charAt throw, and null is
	 * returned.
	 */
	private static KeyState initKeyState(String pPrivateKey) {
		KeyState lRC4Key = new KeyState();
		for (int i = 0; i < 256; i++)
			lRC4Key.sbox[i] = i;

		lRC4Key.iIndex = 0;
		lRC4Key.jIndex = 0;

		try {
			int index1 = 0;
			int index2 = 0;
			for (int i = 0; i < 256; i++) {
				index2 = (pPrivateKey.charAt(index1) + lRC4Key.sbox[i] + index2) % 256;
				int tmp = lRC4Key.sbox[i];
				lRC4Key.sbox[i] = lRC4Key.sbox[index2];
				lRC4Key.sbox[index2] = tmp;

				index1 = (index1 + 1) % pPrivateKey.length();
			}
		} catch (Exception ex) {
			lRC4Key = null;
		}

		return lRC4Key;
	}

	static final class KeyState {
		int[] sbox = new int[256];
		int iIndex;
		int jIndex;
		
		private KeyState() {}

		
	}
}

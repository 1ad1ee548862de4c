/*
 * Builds the starting RC4 state from a text key: a permuted 256-entry table plus two indexes, both
 * set to zero.
 */
package unnamed;

public final class Rc4KeyFactory {
    public static final class Rc4KeyState {
        public int iIndex;
        public int jIndex;
        public int[] sbox;

        private Rc4KeyState() {
            this.sbox = new int[256];
        }
    }

    // RC4 key scheduling; returns null if the key cannot be used
    public static Rc4KeyState createKeyState(String password) {
        Rc4KeyState keyState = new Rc4KeyState();
        for (int i = 0; i < 256; i++) {
            keyState.sbox[i] = i;
        }
        keyState.iIndex = 0;
        keyState.jIndex = 0;
        try {
            int keyPos = 0;
            int j = 0;
            for (int i = 0; i < 256; i++) {
                // Each key character adds its full char value, so with key "ab" the first step
                // gives j = (0 + 97 + 0) % 256 = 97 and swaps entries 0 and 97; keyPos then wraps
                // back to the key's start.
                j = (j + (password.charAt(keyPos) + keyState.sbox[i])) % 256;
                int temp = keyState.sbox[i];
                keyState.sbox[i] = keyState.sbox[j];
                keyState.sbox[j] = temp;
                keyPos = (keyPos + 1) % password.length();
            }
        } catch (Exception e) {
            keyState = null;
        }
        return keyState;
    }
}

package unnamed;

import java.security.GeneralSecurityException;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of an LWS channel: the server's RSA key seals the AES session key and verifies the
 * server's signature of it; AES then covers the packets.
 */
public final class HandshakeCrypto {

    public byte[] aesKey;
    public Cipher rsaCipher;
    public Signature verifier;
    private SecretKeySpec key;

    public void setAesKey(byte[] aesKey) {
        this.aesKey = aesKey;
        this.key = new SecretKeySpec(aesKey, "AES");
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}

/*
 * Encrypts and decrypts byte arrays with AES, keyed by the MD5 digest of a string, through one
 * Cipher that each call re-initialises. The transformation string picks the mode: GCM output is a
 * fresh 12-byte IV followed by the sealed data, and decrypt expects that same layout.
 */
package mivevan.android.common.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    private static final int GCM_IV_LENGTH = 12;

    private final SecretKeySpec mKeySpec;
    private final Cipher mCipher;
    private final boolean gcm;

    public Encryption(String transformation) throws Exception {
        this(transformation, "");
    }

    /**
     * AES under the MD5 of key. With GCM each encrypt draws a new IV and puts it before the cipher text.
     */
    public Encryption(String transformation, String key) throws Exception {

        // The MD5 digest is always 16 bytes, so any key string yields a 128-bit AES key.
        byte[] input = key.getBytes("UTF-8");
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] thedigest = md.digest(input);

        mKeySpec = new SecretKeySpec(thedigest, "AES");

        SecretKeySpec keySpec2 = new SecretKeySpec(new byte[16], "AES");
        mCipher = Cipher.getInstance(transformation);
        // The mode is chosen by substring: AES/GCM/NoPadding sets the flag, AES/ECB/PKCS5Padding
        // does not.
        gcm = transformation.contains("/GCM/");
    }

    /**
     * Synchronized because the shared Cipher is re-initialised and finished within each call;
     * interleaved calls from two threads would mix its state.
     */
    public synchronized byte[] encrypt(byte[] data) throws Exception {
        if (!gcm) {
            mCipher.init(Cipher.ENCRYPT_MODE, mKeySpec);
            return mCipher.doFinal(data);
        }
        byte[] iv = new byte[GCM_IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        mCipher.init(Cipher.ENCRYPT_MODE, mKeySpec, new GCMParameterSpec(128, iv));
        byte[] sealed = mCipher.doFinal(data);
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return out;
    }

    public synchronized byte[] decrypt(byte[] data) throws Exception {
        if (!gcm) {
            mCipher.init(Cipher.DECRYPT_MODE, mKeySpec);
            return mCipher.doFinal(data);
        }
        // The first 12 bytes are read as the IV and the rest, including the 128-bit tag, as cipher
        // text; input shorter than 12 bytes makes GCMParameterSpec throw, and a tag that does not
        // match makes doFinal throw.
        mCipher.init(Cipher.DECRYPT_MODE, mKeySpec, new GCMParameterSpec(128, data, 0, GCM_IV_LENGTH));
        return mCipher.doFinal(data, GCM_IV_LENGTH, data.length - GCM_IV_LENGTH);
    }
}

package mivevan.android.common.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    public Encryption(String transformation) throws Exception {

        byte[] input = "".getBytes("UTF-8");
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] thedigest = md.digest(input);

        // MD5 output is always 16 bytes, a valid AES key length.
        SecretKeySpec mKeySpec = new SecretKeySpec(thedigest, "AES");

        SecretKeySpec keySpec2 = new SecretKeySpec(new byte[16], "AES");
        // Throws for an unsupported transformation string.
        Cipher mCipher = Cipher.getInstance(transformation);
    }
}

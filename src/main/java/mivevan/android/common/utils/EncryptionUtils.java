package mivevan.android.common.utils;

public class EncryptionUtils {

    public EncryptionUtils() throws Exception {
        // Either call may throw, so construction fails on the first unsupported transformation.
        Encryption mEr = new Encryption("AES/GCM/NoPadding");
        Encryption mDr = new Encryption("AES/ECB/PKCS5Padding");
    }
}

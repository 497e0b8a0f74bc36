package mivevan.android.common.utils;

public class EncryptionUtils {

    private Encryption encryption;

    public EncryptionUtils() throws Exception {
        // Either call may throw, so construction fails on the first unsupported transformation.
        encryption = new Encryption("AES/GCM/NoPadding");
        Encryption mDr = new Encryption("AES/ECB/PKCS5Padding");
    }

    /** Encrypts and decrypts with AES/GCM under the MD5 of key (the app key). */
    public EncryptionUtils(String key) throws Exception {
        encryption = new Encryption("AES/GCM/NoPadding", key);
    }

    public byte[] encrypt(byte[] data) throws Exception {
        return encryption.encrypt(data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return encryption.decrypt(data);
    }
}

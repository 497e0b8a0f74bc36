/*
 * Applies a binary patch through a native routine after checking that the patch file starts with
 * the expected eight-byte header. The static initializer loads the native library once.
 * tryApplyPatch gates on isBsdiffPatch and then calls the native method, reporting any failure as
 * false rather than throwing.
 */
package mivevan.android.fcache.patch;

import mivevan.android.fcache.log.FLog;

import java.io.FileInputStream;

public class PatchHelper {
    private static native void applyPatch(String oldPath, String newPath, String patchPath);

    public static boolean tryApplyPatch(String basePath, String targetPath, String deltaPath) {
        try {
            if (isBsdiffPatch(deltaPath)) {
                // The native call returns nothing, so success means only that it did not throw; if
                // the library failed to load, the resulting link error is caught below and yields
                // false.
                applyPatch(basePath, targetPath, deltaPath);
                return true;
            } else {
                FLog.error("combinedPatch", "checkPatchMagic: " + deltaPath);
            }
        } catch (Throwable e) {
            FLog.errorWithException("combinedPatch", e.getMessage(), e);
        }
        return false;
    }

    public static boolean isBsdiffPatch(String patchPath) {
        try {
            //BSDIFF40
            byte[] bytes = new byte[] { 0x42, 0x53, 0x44, 0x49, 0x46, 0x46, 0x34, 0x30 };
            byte[] patchHeader = new byte[8];
            FileInputStream fis = new FileInputStream(patchPath);
            fis.read(patchHeader);
            fis.close();
            for(int i = 0; i < 8; i++) {
                if (bytes[i] != patchHeader[i]) return false;
            }
            return true;
        } catch (Throwable e) {
            FLog.errorWithException("isBsdiffPatch", e.getMessage(), e);
        }
        return false;
    }

    static {
        try {
            System.loadLibrary("FCachePatcher");
        } catch (UnsatisfiedLinkError e) {
            FLog.errorWithException("loadLibrary", e.getMessage(), e);
        } catch (Exception e) {
            FLog.errorWithException("loadLibrary", e.getMessage(), e);
        }
    }
}

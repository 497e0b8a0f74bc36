package mivevan.android.launcher.ocr.common;

/**
 * Receives the result of turning a photo into what the OCR request sends (base64 text or the
 * uploaded image's URL); e is set when that failed.
 */
public interface IGetBase64String {
    void done(Exception e, String result);
}

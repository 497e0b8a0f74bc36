package mivevan.android.launcher.ocr.bean;

import java.io.Serializable;

/**
 * The server's answer to "is document scanning available": when it is not, desc says why.
 */
public class OcrScanReadyBean implements Serializable {
    public boolean canBeUsed;
    public String desc;
}

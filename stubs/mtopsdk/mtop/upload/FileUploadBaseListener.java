/* Stand-in for the mtop gateway SDK (outside code): see mtopsdk.mtop.intf.MtopBuilder. */
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface FileUploadBaseListener {
    void onStart();

    /** Percent of the file sent. */
    void onProgress(int percent);

    void onError(String errorType, String errorCode, String errorMsg);

    void onFinish(UploadFileInfo info, String url);
}

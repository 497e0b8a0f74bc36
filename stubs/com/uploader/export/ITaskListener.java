/* Stand-in for the file uploader SDK (outside code, its upload server cannot be had): uploads hand on to the
 * mtop file upload stand-in (mtopsdk.mtop.upload.FileUploadMgr), which answers from "upload_<bizType>.json". */
package com.uploader.export;

public interface ITaskListener {
    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);

    void onCancel(IUploaderTask task);

    void onProgress(IUploaderTask task, int percent);

    void onPause(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onWait(IUploaderTask task);

    void onStart(IUploaderTask task);
}

/* Stand-in for the file uploader SDK (outside code, its upload server cannot be had): uploads hand on to the
 * mtop file upload stand-in (mtopsdk.mtop.upload.FileUploadMgr), which answers from "upload_<bizType>.json". */
package com.uploader.export;

import android.os.Handler;

public interface IUploaderManager {
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    boolean cancelAsync(IUploaderTask task);
}

/* Stand-in for the file uploader SDK (outside code, its upload server cannot be had): uploads hand on to the
 * mtop file upload stand-in (mtopsdk.mtop.upload.FileUploadMgr), which answers from "upload_<bizType>.json". */
package com.uploader.export;

public class TaskError {
    public String code;
    public String subcode;
    public String info;

    public TaskError(String code, String subcode, String info) {
        this.code = code;
        this.subcode = subcode;
        this.info = info;
    }
}

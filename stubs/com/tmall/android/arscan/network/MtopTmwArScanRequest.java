/* Stand-in for the AR scan SDK's cloud recognition request (outside code): a gateway request whose
 * answer comes from the gateway stand-in's response file for its API and version. */
package com.tmall.android.arscan.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTmwArScanRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.tmw.arscan.recognize";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String imgData;
    private String productId;
    private String tags;
    private double reliability;

    public void setImgData(String imgData) {
        this.imgData = imgData;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setReliability(double reliability) {
        this.reliability = reliability;
    }
}

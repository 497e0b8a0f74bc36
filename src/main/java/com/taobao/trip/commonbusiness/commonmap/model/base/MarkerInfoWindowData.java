package com.taobao.trip.commonbusiness.commonmap.model.base;

import java.io.Serializable;

/**
 * The text of a marker's info window.
 */
public class MarkerInfoWindowData implements Serializable {
    private String title;
    private String subTitle;
    private String content;
    private String btnText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }
}

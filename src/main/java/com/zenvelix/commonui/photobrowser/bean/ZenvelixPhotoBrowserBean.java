package com.zenvelix.commonui.photobrowser.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * One photo of the photo browser: its url and thumbnail, the texts of the footers, and the bounds
 * of the view it was opened from (the enter and exit animations start and end there).
 */
public class ZenvelixPhotoBrowserBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String thumbnailUrl;
    public String title;
    public String subTitle;
    public String detail;
    public String avatarUrl;
    public String fansNum;
    public String sendTime;
    public String goodIcon;
    public String goodName;
    public String goodType;
    public String goodPrice;
    public String goodDetail;
    public String nextJump;
    public CommonuiJumpInfo contentJumpInfo;
    public String footerTextBlockName;
    public String footerTextSpm;
    public Map<String, String> utParams;
    public int left;
    public int top;
    public int width;
    public int height;
}

package com.taobao.trip.commonbusiness.realtimemessage;

import java.io.Serializable;

/**
 * A real-time message to show: how (type "innerPush", "toast" or "poplayer"), its title, text,
 * image, link (the layer's page for "poplayer") and how many seconds it stays.
 */
public class RealTimeMessageModel implements Serializable {
    public String type;
    public String title;
    public String content;
    public String imgUrl;
    public String linkUrl;
    public long duration;
}

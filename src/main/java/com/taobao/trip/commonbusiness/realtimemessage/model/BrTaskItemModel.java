package com.taobao.trip.commonbusiness.realtimemessage.model;

import java.io.Serializable;

/**
 * A filter of a task: the business it belongs to and its scene.
 */
public class BrTaskItemModel implements Serializable {
    public String bizType;
    public String scene;
}

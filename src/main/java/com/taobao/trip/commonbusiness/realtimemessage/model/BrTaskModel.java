package com.taobao.trip.commonbusiness.realtimemessage.model;

import java.io.Serializable;
import java.util.List;

/**
 * A task of an event rule: the script it runs and the filters that say for whom.
 */
public class BrTaskModel implements Serializable {
    public String pythonName;
    public List<BrTaskItemModel> filter;
}

package com.taobao.trip.commonbusiness.commonmap.model;

import java.io.Serializable;
import java.util.List;

/**
 * The tabs under the map (day plans or POI categories), the selected one and how many there are.
 */
public class BottomTabBarBean implements Serializable {
    public List<BottomTabBarItemBean> itemList;
    public int selectedPos;
    public int itemNum;

    public static class BottomTabBarItemBean implements Serializable {
        public String title;
    }
}

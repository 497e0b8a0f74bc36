/*
 * Describes one tag badge on a city entry, with text, colours, size and a type that may arrive as
 * a number or a name.
 */
package com.taobao.trip.commonbusiness.cityselect.data.net;

import java.io.Serializable;

public class CityTipsData implements Serializable {

    private static final long serialVersionUID = -7617093663439719513L;
    private String type;
    public String text;
    public String textColor;
    public String textSize;
    public String backGroundColor;
    private String backgroundColor;

    public static final int NORMAL = 0;
    public static final int UPPER_LEFT_CORNER = NORMAL+1;//左上角
    public static final int CITY_LIST_RIGHT = 2;//城市列表右边
    public static final int CITY_LILST_RIGHT_BORDER = 3;//城市列表右边带边框
    public static final int IMAGE_AND_TEXT = 4;//图文组合

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Writes both spellings, so getBackGroundColor sees colours from either setter, while
     * getBackgroundColor sees only this one.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.backGroundColor = backgroundColor;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    /**
     * Null gives NORMAL, and numeric strings parse directly, e.g. "2" gives CITY_LIST_RIGHT. Among
     * names only UPPER_LEFT_CORNER maps to 1; every other name gives NORMAL.
     */
    public int getType() {
        if(type == null){ return NORMAL; }
        try{
            return Integer.parseInt(type);
        }catch(NumberFormatException e){
            if(type.equals("NORMAL")){
                return NORMAL;
            }else if(type.equals("UPPER_LEFT_CORNER")){
                return UPPER_LEFT_CORNER;
            }else if(type.equals("UPPER_RIGHT_CORNER")){
                return NORMAL;
            }
        }

        return NORMAL;
    }

    public void setType(String type) {
        this.type = type;
    }
}

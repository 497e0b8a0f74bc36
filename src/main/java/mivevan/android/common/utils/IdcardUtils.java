/*
 * Defines three public static lookup tables filled by static initializers when the class loads;
 * the class adds no methods of its own to those inherited from StringUtils. Keys are strings, so
 * lookups need exactly the same form, and a missing key gives null from get.
 */
package mivevan.android.common.utils;

import java.util.HashMap;
import java.util.Map;

public class IdcardUtils extends StringUtils {
    
    //省、自治区、其他地区代码
    public static Map<String, String> provinceNames = new HashMap<String, String>();
    static {
        provinceNames.put("11", "北京");
        provinceNames.put("12", "天津");
        provinceNames.put("13", "河北");
        provinceNames.put("14", "山西");
        provinceNames.put("15", "内蒙古");
        
        provinceNames.put("21", "辽宁");
        provinceNames.put("22", "吉林");
        provinceNames.put("23", "黑龙江");

        provinceNames.put("31", "上海");
        provinceNames.put("32", "江苏");
        provinceNames.put("33", "浙江");
        provinceNames.put("34", "安徽");
        provinceNames.put("35", "福建");
        provinceNames.put("36", "江西");
        provinceNames.put("37", "山东");

        provinceNames.put("41", "河南");
        provinceNames.put("42", "湖北");
        provinceNames.put("43", "湖南");
        provinceNames.put("44", "广东");
        provinceNames.put("45", "广西");
        provinceNames.put("46", "海南");
        
        provinceNames.put("50", "重庆");
        provinceNames.put("51", "四川");
        provinceNames.put("52", "贵州");
        provinceNames.put("53", "云南");
        provinceNames.put("54", "西藏");

        provinceNames.put("61", "陕西");
        provinceNames.put("62", "甘肃");
        provinceNames.put("63", "青海");
        provinceNames.put("64", "宁夏");
        provinceNames.put("65", "新疆");

        provinceNames.put("71", "台湾");
        provinceNames.put("81", "香港");
        provinceNames.put("82", "澳门");
        
        provinceNames.put("91", "国外");
    }

    //将字母转换为数字
    public static Map<String, Integer> letterValues = new HashMap<String, Integer>();
    static{
        letterValues.put("A", 10);
        letterValues.put("B", 11);
        letterValues.put("C", 12);
        letterValues.put("D", 13);
        letterValues.put("E", 14);
        letterValues.put("F", 15);
        letterValues.put("G", 16);
        letterValues.put("H", 17);
        letterValues.put("J", 18);
        letterValues.put("K", 19);
        letterValues.put("L", 20);
        letterValues.put("M", 21);
        letterValues.put("N", 22);
        letterValues.put("P", 23);
        letterValues.put("Q", 24);
        letterValues.put("R", 25);
        letterValues.put("S", 26);
        letterValues.put("T", 27);
        letterValues.put("U", 28);
        letterValues.put("V", 29);
        letterValues.put("X", 30);
        letterValues.put("Y", 31);
        letterValues.put("W", 32);
        letterValues.put("Z", 33);
        letterValues.put("I", 34);
        letterValues.put("O", 35);
    }

    /**
     * Holds only ten letters with sparse values; any other letter, or a lowercase one, returns
     * null, and unboxing that null into an int throws NullPointerException.
     */
    public static Map<String, Integer> letterWeights = new HashMap<String, Integer>();
    static {
    		letterWeights.put("A", 1);
    		letterWeights.put("B", 2);
    		letterWeights.put("C", 3);
    		letterWeights.put("R", 18);
    		letterWeights.put("U", 21);
    		letterWeights.put("Z", 26);
    		letterWeights.put("X", 24);
    		letterWeights.put("W", 23);
    		letterWeights.put("O", 15);
    		letterWeights.put("N", 14);
    }
}

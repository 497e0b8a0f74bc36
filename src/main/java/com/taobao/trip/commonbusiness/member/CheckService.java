/*
 * Validates a traveller name and returns an error message, where an empty string means the name
 * passed. checkName rejects empty input and text RareWordsUtils.checkWords refuses, trims outer
 * whitespace, then hands names containing Chinese to checkChineseName and checks the rest only by
 * length, 3 to 30.
 */
package com.taobao.trip.commonbusiness.member;

import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

public class CheckService {
    public static String checkChineseName(String str) {
        // Each later check overwrites errorStr, so when several rules fail the message of the last
        // failing one is returned.
        String errorStr = "";
        if (RareWordsUtils.containsCN(str)) {
            if (str.length() < 2) {
                errorStr = "姓名过短，中文姓名至少2个字、英文姓名至少3个字母";
            }
            if (str.length() > 11) {
                errorStr = "姓名过长，至多11个汉字或30个英文字母，如果超长请点击查看姓名填写规范";
            }
            if (!RareWordsUtils.startsWithCN(str)) {
                errorStr = "拼音/英文字符后面不能使用汉字，请将该汉字用拼音替代。";
            }
            // Searches the name from the index RareWordsUtils.indexOfEN returns and rejects it if
            // containsCN finds Chinese in that tail.
            if (RareWordsUtils.containsEN(str) && RareWordsUtils.containsCN(str.substring(RareWordsUtils.indexOfEN(str)))) {
                errorStr = "拼音/英文字符后面不能使用汉字，请将该汉字用拼音替代。";
            } else if (str.indexOf(" ") != -1) {
                errorStr = "含有中文的姓名中不允许含空格,请去掉姓名中的空格";
            }
            if (contains(str, " ")) {
                errorStr = "含有中文的姓名中不允许含空格，请去掉姓名中的空格。";
            }
        }
        return errorStr;
    }

    public static String checkName(String inputName) {
        if (TextUtils.isEmpty(inputName)) {
            return "亲，请输入姓名";
        }
        int len;
        try {
            if (!RareWordsUtils.checkWords(inputName)) {
                return "请使用简体中文或英文填写姓名。";
            }
            // Only leading and trailing whitespace is removed, so inner spaces stay; e.g. "  Tom "
            // becomes "Tom" and passes with length 3.
            inputName = strip(inputName, null, 0);
            if (RareWordsUtils.containsCN(inputName)) {
                return checkChineseName(inputName);
            } else {
                len = inputName.length();
                if (len < 3) {
                    return "姓名过短，中文姓名至少2个字、英文姓名至少3个字母";
                }
                if (len > 30) {
                    return "姓名过长，至多11个汉字或30个英文字母，如果超长请点击查看姓名填写规范";
                }
            }
        } catch (Exception e) {
            // Any exception is only logged, and the method falls through to return an empty
            // string, the same result as a valid name.
            Log.w("StackTrace", e);
        }
        return "";
    }

    protected static void focus(EditText mNameEditText) {
        if (null != mNameEditText) {
            mNameEditText.requestFocus();
            mNameEditText.setTextColor(-42171);
        }
    }

    public static boolean contains(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        return str.indexOf(searchStr) >= 0;
    }

    /**
     * Removes stripChars, or whitespace when null, from the start when stripStart <= 0 and from
     * the end when stripStart >= 0; an empty stripChars returns str unchanged.
     */
    private static String strip(String str, String stripChars, int stripStart) {
        if (str == null) {
            return null;
        }
        int strLen = str.length();
        int start = 0;
        int end = strLen;

        // 去除开头的字符
        if (stripStart <= 0) {
            if (stripChars == null) {
                while (start < end && Character.isWhitespace(str.charAt(start))) {
                    start++;
                }
            } else if (stripChars.length() == 0) {
                return str;
            } else {
                while (start < end && stripChars.indexOf(str.charAt(start)) != -1) {
                    start++;
                }
            }
        }

        // 去除结尾的字符
        if (stripStart >= 0) {
            if (stripChars == null) {
                while (start < end && Character.isWhitespace(str.charAt(end - 1))) {
                    end--;
                }
            } else if (stripChars.length() == 0) {
                return str;
            } else {
                while (start < end && stripChars.indexOf(str.charAt(end - 1)) != -1) {
                    end--;
                }
            }
        }

        // Returns the same instance when nothing was removed instead of building a substring.
        if ((start <= 0) && (end >= strLen)) {
            return str;
        }
        return str.substring(start, end);
    }

}

/*
 * Static checks for validating text such as names and identity numbers. Some test the whole string
 * against a regex of allowed characters, some scan each character for CJK ideographs, Latin
 * letters or characters in RAREWORDS, and two test charset fit for ASCII or GB2312. The methods
 * share only the precompiled patterns and keep no state. Most return false or -1 for null, while
 * isAscii and isGB2312 throw on null.
 */
package com.taobao.trip.commonbusiness.member;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class RareWordsUtils {

    /**
     * Matches exactly one character in the basic CJK ideograph range, so callers test one char at
     * a time; characters outside the Basic Multilingual Plane take two chars and never match.
     */
    private static Pattern PATTERN_CN = Pattern.compile("[\\u4e00-\\u9fa5]{1}");
    private static Pattern PATTERN_EN = Pattern.compile("[a-zA-Z]{1}");
    private static Pattern PATTERN_EN_NUM = Pattern.compile("[a-zA-Z0-9]+");
    /**
     * Allows only digits and x/X, one or more; it checks neither length nor where the X sits, so
     * "x1x" passes.
     */
    private static Pattern PATTERN_ID_EN_NUM = Pattern.compile("[xX0-9]+");
    /**
     * Because of the *, the empty string matches; the allowed set is slash, space, ASCII letters
     * and the same CJK range.
     */
    private static Pattern PATTERN_ALL = Pattern.compile("[/ a-zA-Z\\u4e00-\\u9fa5]*");

    // Characters treated as rare words
    public static final String RAREWORDS = "\u5586\u65fb\u7399\u4f7a\u73fa\u96f0\u6e4b\u98cf\u9f98\u7859\u8c1e\u9d7e\u74c5\u5961\u8bb1\u712e\u5ce3\u9277\u5ce9\u85bf\u583d\u73a5\u665e\u5091\u65f4\u4eda\u7b66\u596d\u8a1a\u7460\u7cbf\u5f22\u988b\u8860\ue85f\u73fd\u7fd9\u6f92\u9004\u5a7b\u9aa6\u52bc\u7498\u610a\u6a11\u8453\u9560\u68fb\u96cb\u5dba\u7d9d\u749f\u71da\u52cd\u5049\u769c\u66e3\u73d8\u71cf\u9777\u91ed\u7424\u7af6\u66c8\u7468\u9719\u8300\u560f\u7086\u6b3b\u52a2\u8d5f\u9e4d\u96ba\u9852\u73e3\u6375\u9496\u5a5e\u98ba\u7547\u5586\u73c5\u68fd\u7995\u8886\u768a\u6f94\u951c\u633b\u84bb\u5803\u5b3f\u73a6\u8d32\u4f7a\u5bef\u7b96\u6d6c\u50a2\u51f1\u7fc0\ue81b\u740d\u7f95\u934a\u67df\u4f40\u5a2b\u6908\u8011\u74a0\u92c6\u9f91\u74bf\u83a6\u5104\u7486\u73f7\u6cc2\u9a89\u7526\u8b5a\u51ae\u7080\u6645\u96f2\u5225\u9a04\u6585\u59bd\u8653\u555f\u92d0\u7add\u7471\u831d\u59f1\u59fc\u6fec\u6137\u794e\u8ce2\u8b5e\u79dd\u6607\u6114\u4fe4\u5cd8\u7442\u8918\u97e1\u65f8\u9899\u4f03\u67ac\u6e1f\u9832\u9c27\u598f\u6eb3\u8283\u5ac4\u94d3\u965e\u7452\u6e5c\u7551\u615c\u6695\u7497\u6fdb\u799b\u6ec8\u696e\u90e4\u6d22\u788f\u5a73\u8399\u8c33\u6607\u6114\u7521\u6dfd\u5ad5\u53c6\u8d52\u9a95\u69d9\u6146\u6690\u9042\u5d11\u83c2\u6dcf\u9dd0\u6569\u662b\u4f1d\u60c7\u9203\u7fc3\u9e97\u5f07\u5d1a\u6e22\u51c3\u77de\u9ec3\u8e06\u79a4\u8d07\u518f\u7ad1\u769e\u6698\u5022\u59cf\u921c\u5d2f\u579a\u5f67\u92e9\u6e72\u6a66\u5f38\u54b2\u65f5\u782f\u7448\u7440\u9814\u740d\u7407\u954b\u73f0\u738d\u59c1\u6ca8\u5adf\u5ada\u5d1f\u8d20\u9555\u52e3\u5198\u5a9e\u7943\u7fdb\u7bae\u5b4b\u4fcd\u8ad5\u740e\u5a94\u5a4d\u5f0c\u5ce4\u6959\u5f63\u7462\u97fb\u9451\u6d3a\u7934\u94d6\u9e53\u5c7e\u5a12\u58d8\u6609\u7ca6\u9749\u5072\u7bea\u711c\u63bd\u6e66\u79fe\u988d\u7287\u7ffe\u7468\u665b\u534d\u73ad\u7474\u710c\u6ea6\u65fc\u9265\u70dc\u6983\u5d5a\u6d65\u92b2\u884e\u6cba\u660d\u7f74\u6c6d\u7098\u70dd\u6633\u738f\u70a4\u756f\u678f\u71a4\u582f\u84af\u5aba\u7fda\u739a\u57d7\u54d3\u9e30\u834d\u8039\u6e67\u8a8c\ue82d\u7432\u5a7c\u70f1\u6b48\u7950\u7307\u5fde\u84a8\u6679\u8ffa\u79bc\u6d55\u5ffa\u4ecc\u9702\u71ee\u715a\u7fef\u59ee\u73f9\u53e1\u5bac\u55c3\u5a2c\u6bf0\u73f5\u860b\u5cef\u769b\u68fb\u8c9f\u73d2\u668e\u7444\u663a\u6c4e\u5a8c\u8a5f\u80b8\u727b\u5bd7\u579f\ue863\u616c\u9046\u8d6a\u6d11\u661d\u7469\u587d\u9e3b\u9a8e\u73ee\u5a96\u501e\u617f\u659a\u742d\u7214\u8a60\u71ca\u66cc\u4e42\u6e49\u94fe\u9ec7\u703c\u5a84\u5442";

    /**
     * Whole-string match against PATTERN_ALL: "ab cd/" is true, "ab-cd" is false because of the
     * hyphen, and "" is true.
     */
    public static boolean checkWords(String amount) {
        if (amount == null) {
            return false;
        } else {
            return PATTERN_ALL.matcher(amount).matches();
        }
    }

    public static boolean checkWordsWithIdCardNum(String amount) {
        if (amount == null) {
            return false;
        } else {
            return PATTERN_ID_EN_NUM.matcher(amount).matches();
        }
    }

    /**
     * Needs at least one character, so "" is false, unlike checkWords; "A1b2" is true.
     */
    public static boolean checkWordsWithEnAndNum(String amount) {
        if (amount == null) {
            return false;
        } else {
            return PATTERN_EN_NUM.matcher(amount).matches();
        }
    }

    /**
     * Wraps each char in a one-character string, tests it against PATTERN_CN and stops at the
     * first hit.
     */
    public static boolean containsCN(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (PATTERN_CN.matcher(String.valueOf(str.charAt(i))).matches()) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsEN(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (PATTERN_EN.matcher(String.valueOf(str.charAt(i))).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the position in str of the first ASCII letter, e.g. 2 for "12ab", and -1 when there is
     * none.
     */
    public static int indexOfEN(String str) {
        if (str == null) {
            return -1;
        }
        for (int i = 0; i < str.length(); i++) {
            if (PATTERN_EN.matcher(String.valueOf(str.charAt(i))).matches()) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfRareWords(String str) {
        if (str == null) {
            return -1;
        }
        for (int i = 0; i < str.length(); i++) {
            // The value found is the character's position inside RAREWORDS, not inside str, and
            // that is what the method returns; callers can only rely on whether it is -1.
            int index = RAREWORDS.indexOf(String.valueOf(str.charAt(i)));
            if (-1 != index)
                return index;
        }
        return -1;
    }

    public static boolean isAscii(String str) {
        boolean isa = true;
        for (int i = 0; i < str.length(); i++) {
            // Any char of 127 or above ends the scan, so DEL (127) counts as non-ASCII; an empty
            // string returns true.
            if (str.charAt(i) >= 127 || str.charAt(i) < 0) {
                isa = false;
                break;
            }
        }
        return isa;
    }

    public static boolean isGB2312(String str) {
        try {
            // Round trip: characters GB2312 cannot encode become replacement bytes, so decoding
            // gives a different string and the result is false.
            byte[] bytes = str.getBytes("gb2312");
            return str.equals(new String(bytes, "gb2312"));
        } catch (UnsupportedEncodingException e) {
            // Reached only if the platform lacks the gb2312 charset.
            return false;
        }

    }

    public static boolean startsWithCN(String str) {
        // Only the first char is tested; an empty or null string returns false.
        if (str == null || str.length() == 0) {
            return false;
        } else {
            return PATTERN_CN.matcher(String.valueOf(str.charAt(0))).matches();
        }
    }
}

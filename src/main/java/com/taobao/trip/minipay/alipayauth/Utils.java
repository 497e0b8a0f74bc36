/*
 * Android helpers for reading an installed app's package information including its signatures and
 * for building random alphanumeric strings from SecureRandom.
 */
package com.taobao.trip.minipay.alipayauth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.SecureRandom;
import java.util.Random;

public class Utils {


    /**
     * Returns null when the package is not installed, so callers must check before reading the
     * signatures.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES
            );
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 生成指定长度的随机字符串，每个字符随机取大写字母、小写字母或数字
     * @param length  指定长度
     * @return 随机字符串
     */
    public static String getRandomString(int length){ //length表示生成字符串的长度
        Random random = new SecureRandom();
        StringBuilder returnString = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character first picks one of three groups with equal chance, so each digit
            // appears with probability 1/30 and each letter with 1/78. A length of 0 or less
            // returns an empty string.
            int type = random.nextInt(3);
            switch (type){
                case 0:
                    //随机得到个大写字符
                    char temp = (char) (random.nextInt(26) + 65);
                    returnString.append(temp);
                    break;
                case 1:
                    char temp1 = (char) (random.nextInt(26) + 97);
                    returnString.append(temp1);
                    break;
                case 2:
                    returnString.append(random.nextInt(10));
                    break;
            }
        }
        return returnString.toString();
    }

}

/*
 * Reads a bundled asset file fully into a string and returns null if opening or reading fails.
 */
package com.taobao.tao.shop.rule;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class TBUrlAssetsRes {

      static String  readAssetFile(String name){

        String shopRules = null;

        BufferedInputStream in = null;
        // Needs ShopRuleInit.init to have set the application. Otherwise the null dereference is
        // caught and the method returns null.
        try {
            in = new BufferedInputStream(ShopRuleInit.application.getResources().getAssets().open(name));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int size = 0;
            byte[] bytes = new byte[2096];
            while((size = in.read(bytes)) != -1){
                out.write(bytes,0,size);
            }
            // Bytes are decoded with the platform default charset.
            shopRules = out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return shopRules;
    }

}

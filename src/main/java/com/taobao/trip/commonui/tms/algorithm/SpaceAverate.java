/*
 * Computes left offsets for a row of equal columns spread across the screen width, giving the
 * pixels that do not divide evenly to columns picked symmetrically from the middle out.
 * initLeftPaddingArray reads the static context set by the constructor, so an instance must be
 * built first.
 */
package com.taobao.trip.commonui.tms.algorithm;

import android.content.Context;

import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

public class SpaceAverate {

    private static Context context=null;

    public SpaceAverate(Context ccontext){
        context=ccontext;
    }
    /**
     * 对未均匀分配的空余空间进行平衡
     * @param space 位置数组
     * @param start 开始填补的位置
     * @param end 结束填补的位置
     * @param padding 空余空间的个数
     */
    public static void averateTail(ArrayList<Integer> space,int start,int end,int padding){
        // Odd padding puts one pixel at the midpoint and splits the rest between the two halves;
        // even padding splits evenly. Over range 0..6, padding 2 gives one pixel each to indices 1
        // and 5.
        if (padding<=0) return;
        int center=(start+end)/2;
        if(padding%2==0){
            //如果padding为偶数
            int newPadding=padding/2;
            averateTail(space, start, center, newPadding );
            averateTail(space, center+1, end, newPadding );
        }else{
            //如果padding为奇数
            space.set(center, space.get(center)+1); //把当前的中间值填1
            if(padding-1==0) return;
            int newPadding=(padding-1)/2; //计算新的空余空间数
            averateTail(space, start, center-1, newPadding);
            averateTail(space, center+1, end, newPadding);
        }
    }

    public static void initLeftPaddingArray(ArrayList<Integer> space,int width,int columns) {
        space.clear();
        int padding = UIUtils.getScreenWidth(context)-width*columns;
        int tailPadding = padding%columns;
        // distribute padding pixels to each grid column
        int gridWidth = padding/columns+width;
        ArrayList<Integer> distribution = new ArrayList<Integer>(); 
        //初始化固定间隔分配,为剩余的空间预留余地
        for (int i = 0; i < columns; ++i) {
            distribution.add(i, gridWidth);
        }

            averateTail(distribution,0,columns-1,tailPadding);

        //均匀分配完计算位置,放在最后返回
        for (int i = 0; i <= columns; ++i) {
            int leftPadding = 0;
            for (int j = 0; j < i; ++j) {
                leftPadding += distribution.get(j);
            }
            space.add(i, leftPadding);
        }
    }

}

/*
 * Finds adapter positions of list items in a list laid out by a VirtualLayoutManager, and tags
 * component spm values with a position suffix. findNextPosition looks a few positions past a
 * clicked item for one in the same column with enough on-screen height. findPositionBySpm and
 * findPositionByView scan only the currently visible range. getSpmFromView reads the spm from the
 * exposure tag on a nested child of a DXCRootView, and findPositionBySpm uses it to match items.
 * Every finder returns -1 when nothing matches.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.container.DXCRootView;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.vlayout.VirtualLayoutManager;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class JimGuessItemPositionUtils {
    /**
     * Shared scratch rectangle reused by every findNextPosition call. Each getGlobalVisibleRect
     * call overwrites it, so its contents mean something only right after that call.
     */
    private static Rect sRect = new Rect();

    /**
     * 从DXCRootView的曝光信息中获取SPM
     */
    private static String getSpmFromView(View view) {

        //拿到DXCRootView
        if (!(view instanceof DXCRootView)) {
            // Only a DXCRootView carries the nested layout this lookup expects, so any other view,
            // including null, gives null.
            return null;
        }
        DXCRootView rootView = (DXCRootView) view;
        if (rootView.getChildCount() <= 0) {
            return null;
        }

        View dxRootView = rootView.getChildAt(0);

        if (dxRootView instanceof DXRootView) {

            FrameLayout dxRoot = (DXRootView) dxRootView;
            if (dxRoot.getChildCount() < 1) {
                return null;
            }
            View filggHomeGuess = dxRoot.getChildAt(0);

            if (filggHomeGuess == null) {
                return null;
            }
            // The tag is expected to be a Map whose "UT_EXPROSURE_ARGS" entry is another Map
            // holding "spm". A tag that is not a Map throws ClassCastException here, and missing
            // entries fall through to null.
            Map exposureTagInfo = (Map) filggHomeGuess.getTag(-17001);

            if (exposureTagInfo != null) {
                Map exposureTagArgs = (Map) exposureTagInfo.get("UT_EXPROSURE_ARGS");
                if (exposureTagArgs != null) {
                    return (String) exposureTagArgs.get("spm");
                }
            }
        }


        return null;
    }

    /**
     * 搜索下一个位置
     */
    public static int findNextPosition(final int clickPosition, VirtualLayoutManager mVirtualLayoutManager) {
        // 容错处理
        if (null == mVirtualLayoutManager) {
            return -1;
        }

        // Only positions clickPosition+1 to clickPosition+3 are checked, and only views currently
        // laid out count. The first one whose left edge equals the clicked view's left edge
        // decides the result: it is returned if it is visible and taller than 60ap in pixels,
        // otherwise -1. Example: click at 5, views 6 and 7 at other left offsets, 8 at the same
        // left and showing 200px against a threshold of 180px, so the result is 8.
        View view = mVirtualLayoutManager.findViewByPosition(clickPosition);
        if (null != view) {
            int viewLeft = view.getLeft();
            UniApi.getLogger().d("compass", "click view view.getLeft()=" + viewLeft);
            //暂时向后查找三项即可
            for (int i = 1; i < 4; i++) {

                int nextPostion = clickPosition + i;
                View nextView = mVirtualLayoutManager.findViewByPosition(nextPostion);
                if (nextView == null) {
                    continue;
                }
                int nextViewLeft = nextView.getLeft();
                UniApi.getLogger().d("compass", nextPostion + " view.getLeft()=" + nextViewLeft);
                if (viewLeft == nextViewLeft) {
                    //判断view展示高度，如果小于60ap则不展示
                    boolean visible = nextView.getGlobalVisibleRect(sRect);
                    if (visible) {
                        int screenHeight = DXScreenTool.ap2px(nextView.getContext(), 60.0f);
                        if (screenHeight < sRect.height()) {
                            UniApi.getLogger().d("compass", "show bigger then 60ap height,next position:" + nextPostion);
                            return nextPostion;
                        }
                        UniApi.getLogger().d("compass", "no compass, no space to show");
                    }
                    UniApi.getLogger().d("compass", "no compass, the view below click view" +
                        " getGlobalVisibleRect error");
                    // The search stops after the first same-column candidate whether or not it
                    // qualified, so a later aligned item is never considered.
                    break;
                }
            }
        }

        return -1;
    }

    public static int findPositionBySpm(String spm, VirtualLayoutManager mVirtualLayoutManager) {
        // Only the visible range is scanned, inclusive at both ends; items outside it are never
        // matched even if they carry the spm.
        int currentPosition = mVirtualLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = mVirtualLayoutManager.findLastVisibleItemPosition();
        while (currentPosition <= lastVisiblePosition) {

            View view = mVirtualLayoutManager.findViewByPosition(currentPosition);
            String spmInfo = getSpmFromView(view);
            UniApi.getLogger().d("compass", "spm：" + spmInfo + " currentPosition = " + currentPosition);
            // spm must be non-null. Views without an spm give null here, which never equals it, so
            // they are skipped.
            if (spm.equals(spmInfo)) {
                UniApi.getLogger().d("compass", "find_spm：" + spmInfo + " currentPosition = " + currentPosition);
                return currentPosition;
            }
            currentPosition++;
        }
        return -1;
    }

    /**
     * 通过view获取位置
     */
    public static int findPositionByView(View jimGuessLike, VirtualLayoutManager mVirtualLayoutManager) {

        if (null != jimGuessLike && mVirtualLayoutManager != null) {
            int currentPosition = mVirtualLayoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = mVirtualLayoutManager.findLastVisibleItemPosition();
            while (currentPosition <= lastVisiblePosition) {
                View view = mVirtualLayoutManager.findViewByPosition(currentPosition);

                // Compared by reference, so only the exact same view instance matches.
                if (view == jimGuessLike) {
                    return currentPosition;
                }
                currentPosition++;
            }

        }
        return -1;
    }

    /**
     * 给DXCModel spm后增加位置信息
     */
    public static void insertCompassSpmSuffix(DXCModel dxcModel, int index) {
        if (null == dxcModel) {
            return;
        }
        // Example: spm "a.b" with index 2 becomes "a.b_2", and calling again appends again, giving
        // "a.b_2_2". An empty or null spm is left as it is but is still written back.
        String spmString = dxcModel.getDMComponent().getFields().getString("spm");
        if (!TextUtils.isEmpty(spmString)) {
            spmString += "_" + index;
        }

        //设置spm属性
        dxcModel.getDMComponent().getFields().put("spm", spmString);
    }

}

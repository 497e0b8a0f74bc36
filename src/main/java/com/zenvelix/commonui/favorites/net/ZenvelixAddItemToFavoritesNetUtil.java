/*
 * Sends the request that adds an item to a favorites folder, either an existing folder chosen by
 * id or a new folder created by name. Both public overloads fill one request through
 * sendAddItemRequest, which sends it through CommonRemoteBusiness and handles the reply in a
 * listener. A reply counts as success only when its data's success field is the string "true";
 * then a collect_success event is tracked, a toast is shown and the optional
 * CollectSuccessCallBack runs. Errors and system errors show the server's message and track
 * collect_fail, and both events take their parameters from buildUtParams.
 */
package com.zenvelix.commonui.favorites.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvelix.commonui.favorites.model.ZenvelixAddItemToFavoritesNetModel;
import com.zenvelix.commonui.favorites.ui.ZenvelixFavoritesWidget;
import com.zenvelix.commonui.utils.CommonRemoteBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ZenvelixAddItemToFavoritesNetUtil {
    private Context context;
    /**
     * Null when the two-argument constructor is used; success then only tracks the event and shows
     * the toast.
     */
    private CollectSuccessCallBack collectSuccessCallBack;
    private ZenvelixFavoritesWidget widget;
    public ZenvelixAddItemToFavoritesNetUtil(Context ctx, ZenvelixFavoritesWidget widget){
        context = ctx;
        this.widget = widget;
    }
    public ZenvelixAddItemToFavoritesNetUtil(Context ctx, ZenvelixFavoritesWidget widget, CollectSuccessCallBack collectSuccessCallBack){
        context = ctx;
        this.widget = widget;
        this.collectSuccessCallBack = collectSuccessCallBack;
    }
    public interface CollectSuccessCallBack{
        void onCollectSuccess();
    }

    /**
     * folderName and folderId are alternatives: requireNewFolder 1 means the folder is named by
     * folderName, and 0 means it is picked by folderId.
     */
    private void sendAddItemRequest(final int favType, final int bizType, final String bizKey, final String folderName, final String imageUrl, final long folderId, final int requireNewFolder) {
        final ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesRequest request = new ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesRequest();
        request.favType = favType;
        request.bizType = bizType;
        request.bizKey = bizKey;
        request.folderName = folderName;
        request.imageUrl = imageUrl;
        request.folderId = folderId;
        request.requireNewFolder = requireNewFolder;
        CommonRemoteBusiness.createRequest(request)
                .addListener(new IRemoteBaseListener(){

                    @Override
                    public void onError(int i, MtopResponse mtopResponse,
                                        Object o) {
                        handleCollectError(mtopResponse, request);
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse,
                                          BaseOutDo baseOutDo, Object o) {
                        if(baseOutDo instanceof ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesResponse){
                            ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesResponse response = (ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesResponse) baseOutDo;
                            ZenvelixAddItemToFavoritesNetModel addItemToFavoritesNetModel = response.getData();
                            // A reply whose success flag is empty or anything other than "true"
                            // ends with no toast, event or callback.
                            if(!TextUtils.isEmpty(addItemToFavoritesNetModel.getSuccess()) && "true".equals(addItemToFavoritesNetModel.getSuccess())){
                                UniApi.getUserTracker().trackCommitEvent("181."+widget.mSpmB+".collect_success.d0", null,
                                        buildUtParams(request));
                                UIHelper.showToast(context,"添加成功！\n您可以在我的-收藏夹中查看", Toast.LENGTH_SHORT);
                                if(collectSuccessCallBack!=null){
                                    collectSuccessCallBack.onCollectSuccess();
                                }
                            }
                        }
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse,
                                              Object o) {
                        handleCollectError(mtopResponse, request);
                    }
                }).call(ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesResponse.class);
    }

    /**
     * Starts from the widget's tracking parameters and records which kind of add this was. For an
     * existing folder with id 42 it adds requireNewFolder=false and favoritesId=42, while a new
     * folder gets only requireNewFolder=true.
     */
    private Map<String,String> buildUtParams(ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesRequest request) {
        Map<String, String> params = widget.getUTParams();
        if (request.requireNewFolder == 1) {
            params.put("requireNewFolder", "true");
        }else {
            params.put("requireNewFolder", "false");
            params.put("favoritesId", String.valueOf(request.folderId));
        }
        return params;
    }

    private void handleCollectError(MtopResponse mtopResponse, ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesRequest request) {
        // The toast text is the return message supplied with the server response.
        UIHelper.showToast(context,mtopResponse.getRetMsg(),Toast.LENGTH_SHORT);
        UniApi.getUserTracker().trackCommitEvent("181."+widget.mSpmB+".collect_fail.d0", null, buildUtParams(request));
    }

    /**
     * 根据收藏夹Id添加
     */
    public void addItemToFavoritesByNet(int favType, int bizType, String bizKey, String imageUrl, long folderId){
        // Passes no name and requireNewFolder 0, so the server adds the item to the folder with
        // this id.
        sendAddItemRequest(favType, bizType, bizKey, null, imageUrl, folderId, 0);
    }

    /**
     * 根据收藏夹名称添加
     */
    public void addItemToFavoritesByNet(int favType, int bizType, String bizKey, String imageUrl, String folderName){
        // Passes id 0 and requireNewFolder 1, so the server is asked to add the item to a new
        // folder with this name.
        sendAddItemRequest(favType, bizType, bizKey, folderName, imageUrl, 0L, 1);
    }


}

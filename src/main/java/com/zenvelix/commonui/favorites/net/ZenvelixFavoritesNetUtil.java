/*
 * Fetches the favorites folder list and hands the raw response object to the callback given at
 * construction. Only success is reported; errors and system errors end without any callback.
 */
package com.zenvelix.commonui.favorites.net;

import com.zenvelix.commonui.utils.CommonRemoteBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ZenvelixFavoritesNetUtil {
    private GetFavoritesSuccessCallBack callBack;
    public ZenvelixFavoritesNetUtil(GetFavoritesSuccessCallBack callBack){
        this.callBack = callBack;
    }
    public void getTheFavoritesList(){
        ZenvelixFavoritesNet.ZenvelixFavoritesRequest request = new ZenvelixFavoritesNet.ZenvelixFavoritesRequest();
        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {}
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The callback is invoked without a null check and gets the response uncast, so
                // the receiver casts it to the response type it expects.
                callBack.onGetFavoritesListSuccess(baseOutDo);
            }
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {}
        }).call(ZenvelixFavoritesNet.ZenvelixFavoritesResponse.class);
    }

    public interface GetFavoritesSuccessCallBack{
        void onGetFavoritesListSuccess(BaseOutDo favoritesNetModel);
    }
}

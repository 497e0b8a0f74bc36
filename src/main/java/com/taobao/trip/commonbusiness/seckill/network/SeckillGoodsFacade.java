/*
 * Sends the flash-sale goods query for one item over the Fusion bus and reports the parsed result
 * to a listener. getInstance returns a single, lazily created shared instance. queryGoods builds
 * the request, attaches a callback tied to the calling fragment and sends it. The callback shows
 * the fragment's progress dialog on start and hides it on finish, failure or cancel. It also
 * records the success or failure of the GetGoods call on page Page_Miao through AppMonitor.
 */
package com.taobao.trip.commonbusiness.seckill.network;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class SeckillGoodsFacade {
    final String TAG = SeckillGoodsFacade.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused afterwards; the class keeps no other shared
     * state.
     */
    static SeckillGoodsFacade seckillGoodsFacade;

    private FusionBus getFusionBus() {
        return FusionBus.getInstance(StaticContext.getContext());
    }

    public static SeckillGoodsFacade getInstance() {
        if (seckillGoodsFacade == null) {
            seckillGoodsFacade = new SeckillGoodsFacade();
        }
        return seckillGoodsFacade;
    }

    /**
     * Returns right after sending, and results arrive only through the callback. The fragment must
     * stay usable for the dialog and toast calls that follow.
     */
    public void queryGoods(final String itemId, final TripBaseFragment fragment, final SeckillGoodsListener goodsListener) {
        UniApi.getLogger().d(TAG, "queryGoods");
        SeckillGoodsMtopQuery.Request request = new SeckillGoodsMtopQuery.Request();
        request.setItemID(itemId);

        // The Response class passed here is the type the reply is parsed into and later cast back
        // to in onFinish.
        FusionMessage msg = new MTopNetTaskMessage<>(request, SeckillGoodsMtopQuery.Response.class);
        msg.setFusionCallBack(new FusionCallBack(fragment) {
            @Override
            public void onCancel() {
                UniApi.getLogger().d(TAG, "onCancel");
                fragment.dismissProgressDialog();
            }

            @Override
            public void onFailed(FusionMessage msg) {
                // The error description is both shown as a short toast and sent to AppMonitor as
                // the failure reason.
                super.onFailed(msg);
                fragment.dismissProgressDialog();
                UniApi.getLogger().d(TAG, "onFailed msg.getErrorCode()=" + msg.getErrorCode() + " getErrorMsg()=" + msg.getErrorMsg() + " getErrorDesp()=" + msg.getErrorDesp());
                fragment.toast(msg.getErrorDesp(), Toast.LENGTH_SHORT);
                // An exception thrown by AppMonitor.Alarm.commitFail is caught here, so it cannot escape
                // the failure callback.
                try {
                    AppMonitor.Alarm.commitFail("Page_Miao","GetGoods",msg.getErrorDesp(),msg.getErrorMsg());
                }catch (Exception e){
                    Log.w("StackTrace",e);
                }
            }

            @Override
            public void onFinish(FusionMessage msg) {
                // Any exception here is logged and counted as a failure rather than passed on,
                // whether it comes from a failed cast, a null response or the listener itself. The
                // success alarm is committed only after the listener returns normally.
                try {
                    super.onFinish(msg);
                    fragment.dismissProgressDialog();
                    UniApi.getLogger().d(TAG, "onFinish");
                    SeckillGoodsMtopQuery.Response response = (SeckillGoodsMtopQuery.Response) msg.getResponseData();
                    // A null data object is passed to the listener unchanged.
                    SeckillGoodsQueryResponseData responseData = response.getData();
                    goodsListener.callbackQueryResult(responseData);
                    AppMonitor.Alarm.commitSuccess("Page_Miao","GetGoods");
                }catch (Exception e){
                    UniApi.getLogger().e(TAG, "MTOP返回异常，异常原因" + (e != null ? e.toString() : ""));
                    AppMonitor.Alarm.commitFail("Page_Miao","GetGoods",e.getMessage(),"");
                }
            }

            @Override
            public void onStart() {
                UniApi.getLogger().d(TAG, "onStart");
                fragment.showProgressDialog();
            }
        });

        UniApi.getLogger().d(TAG, "sendMessage");
        getFusionBus().sendMessage(msg);
    }


}

/*
 * Sends like and unlike requests for one target through CommonRemoteBusiness, but only after the
 * user is logged in, and shows a short toast with the result. Both operations share the same login
 * check. Both parse the string namespace and id into numbers before building their request. A
 * single registered LikeOperateSuccessListener is told about successes only; on failure the user
 * just sees a retry toast.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.content.Context;
import android.widget.Toast;

import com.zenvelix.commonui.utils.CommonRemoteBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.commonbusiness.commonrate.net.OperateLikeNet;
import com.taobao.trip.commonbusiness.commonrate.net.OperateUnLikeNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class LikeOperateUtils {

    public interface LikeOperateSuccessListener {
        void onLikeSuccess();

        void onUnLikeSuccess();
    }

    /**
     * Holds at most one listener, and each addOperateSuccessListener call replaces the previous
     * one. It may stay null, in which case the success callbacks are skipped.
     */
    private LikeOperateSuccessListener mOperateSuccessListener;

    /**
     * Returns false when no user is logged in, after starting the login flow with login(true). The
     * calling like or unlike is then dropped, not queued to run after login.
     */
    private boolean checkLogin() {
        if (!UniApi.getLogin().hasLogin()) {
            UniApi.getLogin().login(true);
            return false;
        }
        return true;
    }

    public void addOperateSuccessListener(LikeOperateSuccessListener l) {
        this.mOperateSuccessListener = l;
    }

    public void like(final Context context, String namespace, String id, String origin) {
        if (!checkLogin()) {
            return;
        }
        OperateLikeNet.Request request = new OperateLikeNet.Request();
        // namespace and id must be decimal number strings. For example "12" becomes 12, but "abc"
        // makes parseInt or parseLong throw NumberFormatException before any request is sent.
        request.namespace = Integer.parseInt(namespace);
        request.targetId = Long.parseLong(id);
        request.origin = origin;
        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The toast comes before the listener call. onError and onSystemError below both
                // show the same retry message and never notify the listener.
                UIHelper.toast(context, "点赞成功", Toast.LENGTH_SHORT);
                if (mOperateSuccessListener != null) {
                    mOperateSuccessListener.onLikeSuccess();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                UIHelper.toast(context, "点赞失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                UIHelper.toast(context, "点赞失败，请重试", Toast.LENGTH_SHORT);
            }
        }).call(OperateLikeNet.Response.class);
    }

    /**
     * Follows the same path as like, but the request carries no origin and success calls
     * onUnLikeSuccess.
     */
    public void unlike(final Context context, String namespace, String id) {
        if (!checkLogin()) {
            return;
        }
        OperateUnLikeNet.Request request = new OperateUnLikeNet.Request();
        request.namespace = Integer.parseInt(namespace);
        request.targetId = Long.parseLong(id);
        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                UIHelper.toast(context, "取消点赞成功", Toast.LENGTH_SHORT);
                if (mOperateSuccessListener != null) {
                    mOperateSuccessListener.onUnLikeSuccess();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                UIHelper.toast(context, "取消点赞失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                UIHelper.toast(context, "取消点赞失败，请重试", Toast.LENGTH_SHORT);
            }
        }).call(OperateUnLikeNet.Response.class);
    }

}

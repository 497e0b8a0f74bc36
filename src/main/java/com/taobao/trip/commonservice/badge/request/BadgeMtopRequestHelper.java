/*
 * Sends the three badge-related network calls (mark, query and message-count query) through a
 * FusionBus that is created when first needed. Each send builds an MTOP request object and wraps
 * it in a POST task message. The message's converter unwraps the typed Response into its data
 * payload, and its FusionCallBack passes the error message to MtopCallback.failed and the response
 * data to MtopCallback.success. mark and query check their input and then send on the global
 * executor, logging any Throwable; queryMessage sends straight from the caller's thread.
 */
package com.taobao.trip.commonservice.badge.request;

import android.text.TextUtils;

import com.taobao.trip.commonservice.badge.Logger;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;

public class BadgeMtopRequestHelper
{
    /**
     * Created on first use by getFusionBus and shared by all three sends.
     */
    private FusionBus fusionBus;

    /**
     * synchronized so that concurrent executor tasks end up with one bus reference; later calls
     * return the cached one.
     */
    private synchronized FusionBus getFusionBus() {
        if (this.fusionBus == null) {
            this.fusionBus = FusionBus.getInstance(StaticContext.getContext());
        }
        return this.fusionBus;
    }

    /**
     * markParams is the JSON node list built by BadgeUpdator.markNode and is copied into the
     * request as its mark string.
     */
    private void sendMarkRequest( final String markParams, final MtopCallback callback )
    {
        BadgeMarkMtop.Request request = new BadgeMarkMtop.Request();
        request.setMarkString (markParams);

        MTopNetTaskMessage<BadgeMarkMtop.Request> message
                = new MTopNetTaskMessage<BadgeMarkMtop.Request>(request, BadgeMarkMtop.Response.class) {
            @Override
            public Object convertToNeedObject(Object oj) {
                if (oj instanceof BadgeMarkMtop.Response) {
                    return ((BadgeMarkMtop.Response) oj).getData();
                }
                return null;
            }
        };

        message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);

        message.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                // Only the error message is passed on, not the FusionMessage itself.
                callback.failed(fusionMessage.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                callback.success(fusionMessage.getResponseData());
            }
        });
        getFusionBus().sendMessage(message);
    }

    /**
     * Same flow as sendMarkRequest, but the params are stored as the query string of a query
     * request.
     */
    private void sendQueryRequest( final String params, final MtopCallback callback )
    {
        final BadgeQueryMtop.Request request = new BadgeQueryMtop.Request();
        request.setQueryString( params );
        MTopNetTaskMessage<BadgeQueryMtop.Request> netTaskMessage = new MTopNetTaskMessage<BadgeQueryMtop.Request>(
                request, BadgeQueryMtop.Response.class) {
            @Override
            public Object convertToNeedObject(Object response) {
                if( response instanceof BadgeQueryMtop.Response )
                {
                    return ((BadgeQueryMtop.Response) response).getData();
                }

                return null;
            }
        };
        netTaskMessage.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        netTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                callback.failed(fusionMessage.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                callback.success(fusionMessage.getResponseData());
            }
        });
        getFusionBus().sendMessage(netTaskMessage);
    }


    /**
     * Returns without sending, and without calling the callback, when markParams is null or empty
     * or callback is null. The request is built and sent on a pooled thread; a Throwable there is
     * logged, and the callback is not invoked.
     */
    public void mark( final String markParams, final MtopCallback callback )
    {
        if( TextUtils.isEmpty(markParams) || callback == null )
            return;

        GlobalExecutorService.getInstance().execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    sendMarkRequest( markParams, callback);
                }
                catch( Throwable throwable )
                {
                    Logger.w("BadgeMtopRequestHelper", throwable);
                }
            }
        });
    }


    /**
     * Same guard and threading as mark: a null or empty params string, or a null callback, drops
     * the call without notice.
     */
    public void query( final String params , final MtopCallback callback )
    {
        if( TextUtils.isEmpty( params ) || callback == null )
            return;

        GlobalExecutorService.getInstance().execute(new Runnable() {

            public void run() {
                try {
                    sendQueryRequest( params, callback );
                } catch (Throwable throwable) {
                    Logger.w("BadgeMtopRequestHelper", throwable);
                }
            }
        });
    }

    /**
     * Unlike mark and query, this builds and sends on the calling thread and takes no parameters;
     * the request carries only its default client platform.
     */
    public void queryMessage(final MtopCallback mtopCallback) {

        MessageCountQueryMtop.Request request = new MessageCountQueryMtop.Request();
        //转换结果
        MTopNetTaskMessage<MessageCountQueryMtop.Request> netTaskMessage = new MTopNetTaskMessage<MessageCountQueryMtop.Request>(
                request, MessageCountQueryMtop.Response.class) {
            @Override
            public Object convertToNeedObject(Object response) {
                if( response instanceof MessageCountQueryMtop.Response )
                {
                    return ((MessageCountQueryMtop.Response) response).getData();
                }
                return null;
            }
        };
        netTaskMessage.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        netTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                mtopCallback.failed(fusionMessage.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                mtopCallback.success(fusionMessage.getResponseData());
            }
        });
        getFusionBus().sendMessage(netTaskMessage);
    }
}

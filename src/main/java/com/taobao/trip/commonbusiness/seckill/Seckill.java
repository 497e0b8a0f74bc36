/*
 * Drives one flash-sale purchase in three network steps, reporting each outcome as an int status
 * code to a registered ApplicationInfoAdapter or a SeckillMessageHandler. registe must run first,
 * because every request method returns early or reports an error while no adapter is set.
 * refreshQst records the chosen item, SKU and quantity, then fetches the sale's question and stock
 * state. refreshStock sends the question answer (or an empty string) and copies the returned
 * validation keys. createOrder combines the SKU, question and stock results into an order request
 * sent over the FusionBus. One shared instance holds all this state until release clears it.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.seckill.bean.DetailSecKillOrderBean;
import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;
import com.taobao.trip.commonbusiness.seckill.bean.SkuBean;
import com.taobao.trip.commonbusiness.seckill.business.DetailSecKillOrderRequest;
import com.taobao.trip.commonbusiness.seckill.business.DetailSecKillOrderResponse;
import com.taobao.trip.commonbusiness.seckill.business.RefreshSeckillBusiness;
import com.taobao.trip.commonbusiness.seckill.business.RefreshStockBusiness;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 秒杀
 */
public class Seckill {
    private static final String TAG = "Seckill";
    /**
     * Status codes for the steps that come next: ANSWER_QST means a question must be answered,
     * CREATE_ORDER means an order may be placed, TO_PAY means an order was created, and LOGIN
     * means order creation failed with error code 9.
     */
    public static final int ANSWER_QST = 1;
    public static final int CREATE_ORDER = 2;
    public static final int TO_PAY = 3;
    public static final int LOGIN = 4;

    /**
     * Activity given to registe. toAskQst starts the answer screen from it and does not check it
     * for null.
     */
    private Activity mActivity;
    /**
     * Receives refreshQst's results and supplies the uid, sid, server time, environment flag and
     * HTTP execution used by every request. When it is null, the requests stop early.
     */
    private ApplicationInfoAdapter mApplicationInfoAdapter;
    private RefreshSeckillBusiness mRefreshSeckillBusiness;
    private RefreshStockBusiness mRefreshStockBusiness;
    /**
     * Sale state parsed in refreshQst: question, sign, stock and server time. refreshStock writes
     * its validation keys back into it.
     */
    private SeckillQstBean mSeckillQstBean;
    /**
     * Item, SKU and quantity chosen in the latest refreshQst. refreshStock and createOrder both
     * read it.
     */
    private SkuBean mSkuBean;
    /**
     * Response of refreshStock, parsed into the same bean type as the question response.
     * createOrder takes the detail validation key name and value from it.
     */
    private SeckillQstBean mSeckillStockBean;
    /**
     * Order result of the latest successful createOrder; getDetailSecKillOrderBean exposes it.
     */
    private DetailSecKillOrderBean mDetailSecKillOrderBean;
    private MTopNetTaskMessage<DetailSecKillOrderRequest> mCreateOrderMessage;
    /**
     * Set when a response shows the stock is sold out, and cleared at the start of each successful
     * refreshQst response. registe does not reset it.
     */
    private boolean mIsSeckillEnd = false;
    /**
     * Negative values are failure or out-of-window results, and the others lead to a next step.
     * REFRESH_STOCK is sent to the adapter when the sale has no question and the stock check has
     * been started.
     */
    public static final int REFRESH_STOCK = 0;
    public static final int SECKILL_TIME = 100;
    public static final int UNKNOW_ERROR = -100;
    public static final int SECKILL_TIME_END = -2;
    public static final int SECKILL_TIME_BEFORE = -1;
    public static final int JSON_UNPARSED = -4;
    public static final int SERVER_BUSY = -5;
    public static final int SECKILL_TIME_SKU_END = -3;
    /**
     * Sent when refreshStock fails with error code 204 or 302. TaobaoDetailSeckillAnswerView
     * ignores this code, so its screen stays open.
     */
    public static final int STOCK_RESUBMIT = -6;
    public static final int CHANGE_DETAIL_DATA_TO_MTOP = 5;
    /**
     * Static lock held only by registe and release while they replace the instance fields. The
     * network callbacks read and write those fields without it.
     */
    private static Lock mLock = new ReentrantLock();
    /**
     * Single slot shared by Seckill.getInstance and TmallSeckill.getInstance. Whichever runs first
     * while it is null decides the object's class.
     */
    static Seckill mSeckill;

    /**
     * Package-private, so code outside this package reaches the object through getInstance.
     */
    Seckill() {
    }

    /**
     * Creates the shared instance lazily. Because release sets the slot to null, the next call
     * builds a fresh object that has no adapter.
     */
    public static Seckill getInstance() {
        if (mSeckill == null)
            mSeckill = new Seckill();
        return mSeckill;
    }


    /**
     * Starts the flow. It stores the SKU choice, requests the sale state, and decides from the
     * parsed response which status the adapter receives.
     */
    public void refreshQst(final String itemId, final String skuId, final int quantity, final Activity act) {
        if (mApplicationInfoAdapter == null)
            return;
        UniApi.getLogger().d("seckill", "refreshQst():id:" + itemId + ",mSkuId:" + skuId + ",quantity:" + quantity);
        // Kept for refreshStock and createOrder, which read the item id, SKU id and quantity back
        // from this bean.
        mSkuBean = new SkuBean();
        mSkuBean.setId(skuId);
        mSkuBean.setQuantity(quantity);
        mSkuBean.setItemId(itemId);
        mRefreshSeckillBusiness = new RefreshSeckillBusiness();
        mRefreshSeckillBusiness.setParameter(itemId, mApplicationInfoAdapter.getUid(), String.valueOf(mApplicationInfoAdapter.getServerTime()), "");

        mApplicationInfoAdapter.executeHttp(act, mRefreshSeckillBusiness.getUrl(mApplicationInfoAdapter.isDaily()), new StringEasyCallback() {
            @Override
            public void onSucess(Object response) {
                UniApi.getLogger().d("seckill", "refreshQst:onSucess()");
                if (mApplicationInfoAdapter == null)
                    return;
                // Cleared before parsing, so an empty body, a null response or a parse exception
                // all end in JSON_UNPARSED rather than reusing an older bean.
                mSeckillQstBean = null;
                if (response != null) {
                    String result = (String) ((FusionMessage) response).getResponseData();
                    UniApi.getLogger().d("seckill", "refreshQst:onSucess():response:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            mSeckillQstBean = JSON.parseObject(result, SeckillQstBean.class);
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }
                    }
                }
                mIsSeckillEnd = false;
                if (mSeckillQstBean != null) {
                    String seckillStartTime = Utils.getFormattedTime(seckillstartTime);
                    String nowTime = Utils.getFormattedTime(mSeckillQstBean.getNow());
                    UniApi.getLogger().d("seckill", "refreshQst():TimeCheck:seckillStartT:" + seckillStartTime + ", nowT:" + nowTime);
                    // The sale counts as open only if a start time is set (greater than 0) and the
                    // server's now is past it. For example, a start of 1000 and a now of 1500
                    // passes. While seckillstartTime keeps its initial -1, this always reports
                    // SECKILL_TIME_BEFORE.
                    if (seckillstartTime > 0 && mSeckillQstBean.getNow() > seckillstartTime) {//判断服务器时间和秒时时间
                        if (mSeckillQstBean.getStock() > 0) {
                            // With no question, the stock check starts at once with an empty
                            // answer. Its outcome is forwarded to the adapter, and REFRESH_STOCK
                            // is sent after the call returns.
                            if (TextUtils.isEmpty(mSeckillQstBean.getQst())) {
                                refreshStock(act, "", new SeckillMessageHandler() {
                                    @Override
                                    public void handleMessage(int changeUrl) {
                                        mApplicationInfoAdapter.handleMessage(changeUrl);
                                    }
                                });
                                UniApi.getLogger().d("Seckill", "###REFRESH_STOCK mIsSeckillEnd = " + mIsSeckillEnd);
                                mApplicationInfoAdapter.handleMessage(REFRESH_STOCK);
                            } else {
                                UniApi.getLogger().d("Seckill", "###ANSWER_QST mIsSeckillEnd = " + mIsSeckillEnd);
                                // With a question, the adapter gets ANSWER_QST. toAskQst can then
                                // open the answer screen with this bean.
                                mApplicationInfoAdapter.handleMessage(ANSWER_QST);
                            }
                        } else {
                            // Stock of 0 or less within the window marks the sale ended.
                            mIsSeckillEnd = true;
                            mApplicationInfoAdapter.handleMessage(SECKILL_TIME_END);
                            UniApi.getLogger().d("Seckill", "###SECKILL_TIME_END mIsSeckillEnd = " + mIsSeckillEnd);
                        }
                    } else {
                        mApplicationInfoAdapter.handleMessage(SECKILL_TIME_BEFORE);
                        UniApi.getLogger().d("Seckill", "###SECKILL_TIME_BEFORE mIsSeckillEnd = " + mIsSeckillEnd);
                    }
                } else {
                    UniApi.getLogger().d("seckill", "refreshQst:onSucess():mSeckillQstBean is null");
                    mApplicationInfoAdapter.handleMessage(JSON_UNPARSED);
                    UniApi.getLogger().d("Seckill", "###JSON_UNPARSED mIsSeckillEnd = " + mIsSeckillEnd);
                }
            }

            @Override
            public void onFaild(Object errorResponse) {
                UniApi.getLogger().d("Seckill", "###UNKNOW_ERROR mIsSeckillEnd = " + mIsSeckillEnd);
                if (mApplicationInfoAdapter == null)
                    return;
                // Any transport failure of the question request becomes UNKNOW_ERROR, but only
                // while an adapter is still registered.
                mApplicationInfoAdapter.handleMessage(UNKNOW_ERROR);
            }
        });
    }


    /**
     * Sends the answer string qst for the stored SKU. Its outcome goes to handler, not directly to
     * the adapter, so the caller decides how to forward it. It needs refreshQst to have run first,
     * because it reads mSkuBean.
     */
    void refreshStock(final Activity activity, String qst, final SeckillMessageHandler handler) {
        // Here handler must not be null, although the callbacks below check it before use.
        if (mApplicationInfoAdapter == null || mSkuBean == null) {
            handler.handleMessage(UNKNOW_ERROR);
            return;
        }
        UniApi.getLogger().d("seckill", "refreshStock():" + qst);
        mRefreshStockBusiness = new RefreshStockBusiness();
        mRefreshStockBusiness.setParameter(mSkuBean.getItemId(), mApplicationInfoAdapter.getUid(), qst, mSkuBean.getId(), String.valueOf(mApplicationInfoAdapter.getServerTime()), "");
        mApplicationInfoAdapter.executeHttp(activity, mRefreshStockBusiness.getUrl(mApplicationInfoAdapter.isDaily()), new StringEasyCallback() {
            @Override
            public void onSucess(Object response) {
                if (mApplicationInfoAdapter == null)
                    return;
                // Reset before parsing, so a failed parse reports JSON_UNPARSED, and createOrder's
                // null check rejects a stale stock bean.
                mSeckillStockBean = null;
                UniApi.getLogger().d("seckill", "refreshStock:onSucess():" + response);
                if (response != null) {
                    String result = (String) ((FusionMessage) response).getResponseData();
                    UniApi.getLogger().d("seckill", "refreshStock:onSucess():response:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            mSeckillStockBean = JSON.parseObject(result, SeckillQstBean.class);
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }
                    }
                }
                if (mSeckillStockBean != null) {
                    UniApi.getLogger().d("seckill", "refreshStock:onSucess():mSeckillStockBean!=null");
                    if (seckillstartTime > 0 && mSeckillStockBean.getNow() > seckillstartTime) {//判断服务器时间和秒时时间
                        // A positive SKU stock copies the validation keys into the question bean
                        // and allows the order. It dereferences mSeckillQstBean, so refreshQst
                        // must have succeeded before this.
                        if (mSeckillStockBean.getSku() > 0) {
                            mSeckillQstBean.setTimk(mSeckillStockBean.getTimk());
                            mSeckillQstBean.setTimkn(mSeckillStockBean.getTimkn());
                            if (handler != null)
                                handler.handleMessage(CREATE_ORDER);
                        } else if (mSeckillStockBean.getStock() > 0) {
                            if (TextUtils.isEmpty(mSkuBean.getId())) {
                                mSeckillQstBean.setTimk(mSeckillStockBean.getTimk());
                                mSeckillQstBean.setTimkn(mSeckillStockBean.getTimkn());
                                if (handler != null)
                                    handler.handleMessage(CREATE_ORDER);
                            } else {
                                mIsSeckillEnd = true;
                                if (handler != null)
                                    handler.handleMessage(SECKILL_TIME_SKU_END);
                                UniApi.getLogger().d("Seckill", "###SECKILL_TIME_SKU_END mIsSeckillEnd = " + mIsSeckillEnd);
                            }
                        } else {
                            mIsSeckillEnd = true;
                            if (handler != null)
                                handler.handleMessage(SECKILL_TIME_END);
                            UniApi.getLogger().d("Seckill", "###SECKILL_TIME_END mIsSeckillEnd = " + mIsSeckillEnd);
                        }
                    } else {
                        if (handler != null)
                            handler.handleMessage(SECKILL_TIME_BEFORE);
                        UniApi.getLogger().d("Seckill", "###SECKILL_TIME_BEFORE mIsSeckillEnd = " + mIsSeckillEnd);
                    }
                } else {
                    UniApi.getLogger().d("Seckill", "###JSON_UNPARSED mIsSeckillEnd = " + mIsSeckillEnd);
                    if (handler != null)
                        handler.handleMessage(JSON_UNPARSED);
                }
            }

            @Override
            public void onFaild(Object errorResponse) {
                // Error codes 204 and 302 ask for a resubmit. Any other code, or a null error
                // object, is reported as SERVER_BUSY.
                if (errorResponse != null) {
                    FusionMessage message = (FusionMessage) errorResponse;
                    int errorCode = message.getErrorCode();
                    UniApi.getLogger().d("seckill", "refreshStock:onFaild():errorCoce:" + errorCode);
                    if ((204 == errorCode) || (302 == errorCode)) {
                        if (handler != null)
                            handler.handleMessage(STOCK_RESUBMIT);
                    } else if (handler != null)
                        handler.handleMessage(SERVER_BUSY);
                } else {
                    if (handler != null)
                        handler.handleMessage(SERVER_BUSY);
                }
            }
        });
    }

    /**
     * Places the order with the given answer. It needs the SKU, stock and question beans from the
     * earlier steps, plus a registered adapter, and reports SERVER_BUSY at once if any is missing.
     */
    void createOrder(String answer, final SeckillMessageHandler handler) {
        if (mSkuBean == null || mSeckillStockBean == null || mSeckillQstBean == null || mApplicationInfoAdapter == null) {
            handler.handleMessage(SERVER_BUSY);
            return;
        }
        UniApi.getLogger().d("seckill", "createOrder():" + answer);
        DetailSecKillOrderRequest detailSecKillOrderRequest = new DetailSecKillOrderRequest();
        detailSecKillOrderRequest.setQuantity(mSkuBean.getQuantity());
        detailSecKillOrderRequest.setItemId(mSkuBean.getItemId());
        detailSecKillOrderRequest.setSkuId(mSkuBean.getId());
        detailSecKillOrderRequest.setSid(mApplicationInfoAdapter.getSid());
        // The validation key name and value come from the stock response, and the encrypt string
        // is the question response's sign.
        detailSecKillOrderRequest.setDetailValidKeyName(mSeckillStockBean.getTimkn());
        detailSecKillOrderRequest.setDetailValidKeyValue(mSeckillStockBean.getTimk());
        detailSecKillOrderRequest.setEncryptStr(mSeckillQstBean.getSign());
        detailSecKillOrderRequest.setAnswer(answer);
        detailSecKillOrderRequest.setSupportAsync(false);
        // Kept in a field. Each call replaces the previous message.
        mCreateOrderMessage = new MTopNetTaskMessage<>(detailSecKillOrderRequest, DetailSecKillOrderResponse.class);
        mCreateOrderMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                Object result = message.getResponseData();
                // A null response, or one of another type, delivers no status to handler at all.
                if (result != null && (result instanceof DetailSecKillOrderResponse)) {
                    DetailSecKillOrderResponse secKillOrderResponse = (DetailSecKillOrderResponse) result;
                    mDetailSecKillOrderBean = secKillOrderResponse.getData();
                    if (mDetailSecKillOrderBean != null) {
                        UniApi.getLogger().d("seckill", "createOrder():onFinish():mDetailSecKillOrderBean:" + mDetailSecKillOrderBean.getAlipayOrderId() + "," + mDetailSecKillOrderBean.getBizOrderId() +
                                "," + mDetailSecKillOrderBean.getBuyerNumId() + "," + mDetailSecKillOrderBean.getNextUrl() + "," + mDetailSecKillOrderBean.getPayPhaseId());
                        // Only a non-null Alipay order id counts as success and yields TO_PAY. A
                        // missing data bean or id falls through to UNKNOW_ERROR.
                        if (mDetailSecKillOrderBean.getAlipayOrderId() != null) {
                            if (handler != null)
                                handler.handleMessage(TO_PAY);
                            return;
                        }
                    }
                    if (handler != null)
                        handler.handleMessage(UNKNOW_ERROR);
                    try {
						AppMonitor.Alarm.commitSuccess("Page_Miao","CreateOrder");
					} catch (Exception e) {
						Log.w("StackTrace", e);
					}
                }
            }

            @Override
            public void onStart() {
                UniApi.getLogger().d("seckill", "createOrder():onStart()");
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                if (message != null) {
                    int errorCoce = message.getErrorCode();
                    String desp = message.getErrorDesp();
                    UniApi.getLogger().d("seckill", "createOrder:onFaild():errorCoce:" + errorCoce + ",errorDesp:" + desp);
                    // Code 9 asks for login. A failure without a description becomes SERVER_BUSY.
                    // A described failure is shown through the adapter and sends handler nothing.
                    if (9 == errorCoce) {
                        if (handler != null)
                            handler.handleMessage(LOGIN);
                    } else if (TextUtils.isEmpty(desp)) {
                        if (handler != null)
                            handler.handleMessage(SERVER_BUSY);
                    } else if (mApplicationInfoAdapter != null) {
                        mApplicationInfoAdapter.showErrorMsg(desp);
                    }
                } else {
                    if (handler != null)
                        handler.handleMessage(SERVER_BUSY);
                }
                try {
					AppMonitor.Alarm.commitFail("Page_Miao","CreateOrder",message.getErrorDesp(),message.getErrorMsg());
				} catch (Exception e) {
					Log.w("StackTrace", e);
				}
            }
        });
        getFusionBus().sendMessage(mCreateOrderMessage);
    }

    /**
     * FusionBus instance for createOrder, obtained lazily from the static application context on
     * first use.
     */
    private FusionBus service = null;

    private FusionBus getFusionBus() {
        if (service == null) {
            service = FusionBus.getInstance(StaticContext.getContext());
        }
        return service;
    }

    ApplicationInfoAdapter getApplicationInfoCallback() {
        return mApplicationInfoAdapter;
    }

    /**
     * Binds a new screen and adapter and clears every result from a previous flow, under mLock.
     * mIsSeckillEnd, seckillstartTime and isSeckill are left unchanged.
     */
    public void registe(final Activity mActivity, ApplicationInfoAdapter mAdapter) {
        mLock.lock();
        this.mActivity = mActivity;
        mApplicationInfoAdapter = mAdapter;
        mRefreshSeckillBusiness = null;
        mRefreshStockBusiness = null;
        mSeckillQstBean = null;
        mSeckillStockBean = null;
        mDetailSecKillOrderBean = null;
        mSkuBean = null;
        mLock.unlock();
    }

    /**
     * Clears the shared slot along with all state, so later getInstance calls get a new,
     * unregistered object. A reference held before this keeps a null adapter, and its request
     * methods return early.
     */
    public void release() {
        mLock.lock();
        mSeckill = null;
        mActivity = null;
        mApplicationInfoAdapter = null;
        mRefreshSeckillBusiness = null;
        mRefreshStockBusiness = null;
        mSeckillQstBean = null;
        mSeckillStockBean = null;
        mDetailSecKillOrderBean = null;
        mSkuBean = null;
        mLock.unlock();
    }

    public SeckillQstBean getSeckillQstBean() {
        return mSeckillQstBean;
    }

    /**
     * Opens DetailSecKillAnswerActivity with the current question bean as the "SEC_KILL_ANSWER"
     * extra. It needs registe to have supplied an activity.
     */
    public void toAskQst() {
        Intent intent = new Intent(mActivity, DetailSecKillAnswerActivity.class);
        intent.putExtra("SEC_KILL_ANSWER", mSeckillQstBean);
        mActivity.startActivity(intent);
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 秒杀信息
     */
    public DetailSecKillOrderBean getDetailSecKillOrderBean() {
        return mDetailSecKillOrderBean;
    }

    public boolean isSeckillEnd() {
        return mIsSeckillEnd;
    }

    public void setmIsSeckillEnd(boolean end) {
        this.mIsSeckillEnd = end;
    }


    /**
     * Sale start time that both time checks compare against the server's now. It starts at -1,
     * which fails the check. In the shown code, TmallSeckill.setStartTime is what assigns it.
     */
    long seckillstartTime= -1;

    public long getStartTime() {
        return seckillstartTime;
    }
    /**
     * Defaults to true; in the shown code, TmallSeckill.setSeckill is what changes it.
     */
    boolean isSeckill = true;

    public boolean isSeckill() {
        return isSeckill;
    }
}

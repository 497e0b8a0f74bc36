/*
 * Shows the detail page for one flash-sale ("seckill") item: it loads the item named by the
 * "itemID" argument, fills the image pager, price table and description web view, and then runs a
 * one-second countdown. The countdown moves the page through the before-start, starting, running
 * and ended states and relabels the action button. The current time is the server time plus the
 * monotonic time elapsed since the query returned, so changing the device clock does not affect
 * the countdown. A button click reads mSeckillStatus and either adds a calendar reminder or passes
 * the purchase to the seckill object. That object calls back through an adapter for user ids, HTTP
 * requests, result codes, payment and login. Views must be bound in onViewCreated before onResume
 * calls initData.
 */
package com.taobao.trip.commonbusiness.seckill.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.seckill.ApplicationInfoAdapter;
import com.taobao.trip.commonbusiness.seckill.StringEasyCallback;
import com.taobao.trip.commonbusiness.seckill.TmallSeckill;
import com.taobao.trip.commonbusiness.seckill.adapter.SeckillDetailPageAdapter;
import com.taobao.trip.commonbusiness.seckill.bean.DetailSecKillOrderBean;
import com.taobao.trip.commonbusiness.seckill.listener.SeckillDetailPageListener;
import com.taobao.trip.commonbusiness.seckill.network.SecKillDetailDo;
import com.taobao.trip.commonbusiness.seckill.network.SeckillGoodsFacade;
import com.taobao.trip.commonbusiness.seckill.network.SeckillGoodsListener;
import com.taobao.trip.commonbusiness.seckill.network.SeckillGoodsQueryResponseData;
import com.taobao.trip.commonbusiness.ui.ScrollViewExtend;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.navbar.NavgationbarView;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.DateUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.fusion.mtop.msg.StringNetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.minipay.MiniPay;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SeckillDetailFragment extends TripBaseFragment {
    private static final String IMAGE_TAG = "SeckillDetailFragment";
    private static final String TAG = "SeckillDetailFragment";
    /**
     * Not read anywhere in this class; only RESULT_CODE_PAY is checked in onActivityResult.
     */
    private static final int RESULT_CODE_LOGIN = 1;
    private static final int RESULT_CODE_PAY = 2;
    // 当前秒杀状态
    private static final int STATUS_BEFORE_FIVE_MIN = 1;// 5分钟之前
    private static final int STATUS_FIVE_MIN = 2;// 刚过5分钟，即秒杀开始
    private static final int STATUS_START = 4;// 秒杀过15分钟之内
    private static final int STATUS_END = 8;// 秒杀已结束
    /**
     * Together with FIVE_MIN this sets the window boundaries; the running phase ends when recLen
     * drops below -(FIFTEEN_MIN + FIVE_MIN), that is -1,200,000 ms.
     */
    private static final long FIFTEEN_MIN = 15 * 60 * 1000;// 15分钟
    private static final long FIVE_MIN = 5 * 60 * 1000;// 5分钟
    /**
     * Order-list page opened in a web view after payment when the item carries a positive mileage
     * value.
     */
    private static final String SECKILL_TAOBAO_H5_ORDER_LIST = "http://h5.m.shop.example/mlapp/olist.html?spm=a2141.7756461.2.6";
    private View mView;
    private Context mContext;
    private String itemID;
    private Date startsTime;// 开始时间
    /**
     * Parsed once per query from the response; getCurrentTimeStamp adds local elapsed time to it,
     * so it must be set before recLen is first computed.
     */
    private Date serverTime;// 服务器当前时间
    /**
     * Value of SystemClock.elapsedRealtime() taken at the moment serverTime was received; it
     * anchors the monotonic offset.
     */
    private long baseTimeElapsed;// 本地初始时间戳
    private int mSeckillStatus = 0;// 当前秒杀状态
    private boolean isAlarmRemindSet = false;// 是否已设置日历提醒
    private ScrollView mScrollView;
    private RelativeLayout mScrollContentLayout;// 购买链路容器
    private ViewPager mViewPager;
    private ViewGroup group;
    private ArrayList<View> pageViews;
    private ImageView[] imageViews;
    private ImageView imageView;
    private RelativeLayout mSeckillDetailTable;// 购买表格
    private LinearLayout mSeckillDetailBottom;// 页面底部
    private RelativeLayout mSeckillDetailDes;// 描述单元
    private RelativeLayout mSeckillDetailDesPrice;// 描述单元-价格
    private TextView mSeckillDetailDesTitle;// 描述单元-标题
    private TextView mSeckillDetailMileage;// 描述单元-里程
    private TextView mSeckillDetailMileageText;// 描述单元-里程文案
    private TextView mSeckillDetailCurrentPrice;// 描述单元-秒杀价
    private TextView mSeckillDetailOriginalPrice;// 描述单元-原价
    private TextView mSeckillDetailTotalCount;// 描述单元-数量
    private TripWebview mWvSeckillDetail;// 秒杀商品信息
    private LinearLayout mSeckillDetailOperation;// 操作栏
    private LinearLayout mSeckillDetailWangwang;// 旺旺
    private TextView mTvSeckillDetail;// 秒杀，提醒
    private TextView mSeckillBottomTipTv;// 底部提示
    private View mNetErrorView;// 网络错误页面
    private NavgationbarView mSeckillDetailHeader;// 顶部标题栏
    private TmallSeckill seckill;
    private SecKillDetailDo secKillDetailDo;
    private Handler mHandler;
    /**
     * Milliseconds from now until five minutes before the start time; it turns negative five
     * minutes before the start and keeps falling afterwards.
     */
    private long recLen;
    private Login mLoginManager;
    private MiniPay mMinipay;


    /**
     * App监控
     */
    private void appMonitorMiao(int status) {
        try {
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue("status", status);
            AppMonitor.Stat.commit("Page_Miao", "android_miao_status", null,
                    measureValueSet);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    // 定时器
    Handler mTimeHandler = new Handler();

    /**
     * Timer body that re-schedules itself every second until the sale ends or the activity goes
     * away; each tick first acts on the recLen left by the previous tick (or by initData on the
     * first tick) and then computes a fresh value.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Stops the loop without re-posting once the host activity is gone, so the handler
            // does not keep touching detached views.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Example with a start at 10:00:00: at 09:50:00 recLen = 600,000 - 300,000 = 300,000 >
            // 0, so the page shows the reminder text and the start time.
            if (recLen > 0) {// 倒计时
                mSeckillStatus = STATUS_BEFORE_FIVE_MIN;
                // The label switches to the "already set" text once openAlarmRemind has reported
                // success; the button stays clickable either way.
                disableSeckillBtn(isAlarmRemindSet ? getActivity()
                                .getResources()
                                .getString(R.string.seckill_detail_already_set_remind)
                                : getActivity()
                                .getResources()
                                .getString(
                                        R.string.seckill_detail_start_tips));
                setSeckillBottomTipTv(getSecKillTime());
            } else if (recLen <= 0 && recLen >= -FIVE_MIN) {// 刚过5分钟
                mSeckillStatus = STATUS_FIVE_MIN;
                enableSeckillBtn(false);
                setSeckillBottomTipTv(getSecKillTime());
            } else if (recLen < -FIVE_MIN && recLen >= -(FIFTEEN_MIN + FIVE_MIN)) {// 过0~15分钟
                mSeckillStatus = STATUS_START;
                enableSeckillBtn(true);
                setSeckillBottomTipTv(getSecKillTime());
            }
            // Checked after the phase branches, so it overrides whatever label they just set; a
            // stock count of zero or below, a finished seckill object, or a time past start + 15
            // minutes all end the loop.
            if (recLen < -(FIFTEEN_MIN + FIVE_MIN)// 过15分钟
                    || seckill.isSeckillEnd()// 没商品
                    || (secKillDetailDo.getQuantity() != null
                    && Integer.parseInt(secKillDetailDo
                    .getQuantity()) <= 0)) {// 秒杀结束
                mSeckillStatus = STATUS_END;
                disableSeckillBtn(getActivity().getResources().getString(
                        R.string.seckill_detail_end_msg));
                setSeckillBottomTipTv("秒杀已结束");
                // Returning before postDelayed is what ends the loop; nothing re-posts the
                // runnable except startTimer.
                return;
            }
            // Recomputed from getCurrentTimeStamp each tick rather than subtracting 1000, so
            // delays in message delivery do not accumulate as drift.
            recLen = startsTime.getTime() - getCurrentTimeStamp() - FIVE_MIN;
            UniApi.getLogger().d(TAG, "###recLen = " + recLen);
            mTimeHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UniApi.getLogger().d(TAG, "onActivityResult requestCode=" + requestCode
                + " resultCode=" + resultCode + " data=" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Sends the user to an order list after a payment activity returns, whatever the result
        // code, and then closes this page.
        if (requestCode == RESULT_CODE_PAY) {
            // 跳转到订单列表
            if (0 < getCurrentMileage()) {// 每里程专场跳转到原h5订单列表
                Bundle bundle = new Bundle();
                bundle.putString("url", SECKILL_TAOBAO_H5_ORDER_LIST);
                openPage(true, "act_webview", bundle, null);
            } else { // 日常秒杀跳转到native订单列表

                Bundle bundle = new Bundle();
                bundle.putString("bizType", "other");
                openPage("usercenter_orderlist", bundle, null);
            }
            // Pops this detail page after opening the order list, so pressing back does not return
            // to a sale that has already been paid for.
            popToBack();

        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Registered here, before any view exists, so that every later appMonitorMiao commit
        // targets a registered measure.
        registerAppMonitorStat();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept in mView because all other lookups start from it in onViewCreated.
        mView = inflater.inflate(R.layout.seckill_detail, container, false);
        return mView;
    }

    // 禁用秒杀按钮；
    private void disableSeckillBtn(String msg) {
        mTvSeckillDetail.setText(msg);
        mTvSeckillDetail.setEnabled(true);
        // 按钮保持可点击，
        // 防止秒杀状态更改后秒杀按钮不可点击
    }

    // 恢复秒杀按钮；
    private void enableSeckillBtn(boolean isStart) {
        // Null-guarded because the timer can fire before initOperation has bound the button.
        if (mTvSeckillDetail != null) {
            mTvSeckillDetail
                    .setText(isStart ? R.string.seckill_detail_start_kill
                            : R.string.seckill_detail_btn);
            mTvSeckillDetail.setEnabled(true);
        }
    }

    /**
     * Adds FIVE_MIN back to recLen so the result counts down to the real start time; e.g.
     * 3,300,000 ms becomes 3,600,000, giving hours = 1 and minutes = 0, so the text is "01小时00分钟".
     */
    private String formatDuring(long mss) {
        mss = mss + 5 * 60 * 1000;
        long hours = mss / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        // Hours and minutes are zero-padded to two digits; the hours part is left out when it is
        // zero, and seconds are always dropped.
        return hours > 0
                ? ((hours < 10 ? "0" + hours : hours) + "小时"
                + (minutes < 10 ? "0" + minutes : minutes) + "分钟")
                : ((minutes < 10 ? "0" + minutes : minutes) + "分钟");
    }

    /**
     * Normally returns the start time formatted with the default locale; the countdown-text
     * fallback is used only when formatting throws.
     */
    private String getSecKillTime() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss 开始秒杀", Locale.getDefault());
            return sdf.format(startsTime);
        } catch (Throwable throwable) {
            Log.w("StackTrace", throwable);
        }
        return getActivity().getResources().getString(
                R.string.seckill_detail_before_msg, formatDuring(recLen));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UniApi.getLogger().d(TAG, "onDestroy");
        // Releases the shared seckill object registered in initSeckill; the guard covers pages
        // that returned early before initSeckill ran.
        if (null != seckill) {
            seckill.release();
        }
    }

    @Override
    protected void onLoginCancel(int loginType) {
        // Cancelling login closes the page because loading and buying both need a logged-in user.
        super.onLoginCancel(loginType);
        // 登录取消则退出页面
        popToBack();
    }

    @Override
    protected void onLoginFail(int loginType) {
        super.onLoginFail(loginType);
    }

    @Override
    protected void onLoginSuccess(int loginType) {
        super.onLoginSuccess(loginType);
        // 登录成功，刷新页面
        initData();
    }

    @Override
    protected void onLogoutSuccess(int loginType) {
        super.onLogoutSuccess(loginType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These are null only when onViewCreated returned before binding views, so skipping here
        // keeps initData away from unbound views.
        if (mLoginManager == null || mMinipay == null) {
            return;
        }
        // 判断有无登录
        if (!mLoginManager.hasLogin()) {// 未登录，则调起登录
            // Returns without loading; data is loaded later through onLoginSuccess.
            mLoginManager.login(true);
            return;
        } else {
            // Runs on every resume, so the item, prices and countdown are refetched each time the
            // page comes back to the foreground.
            initData();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        UniApi.getLogger().d(TAG, "onStop");


    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = StaticContext.context();
        // Receives result codes that the seckill object forwards through the adapter's
        // handleMessage; -3 shows the end message as a toast and relabels the button, -2 only
        // relabels it, and every other code is ignored.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -3:
                        // 抢购状态错误
                        if (mAct != null && mAct.getResources() != null) {
                            toast(mAct.getResources().getString(
                                    R.string.seckill_detail_end_msg), 0);
                            disableSeckillBtn(mAct.getResources().getString(
                                    R.string.seckill_detail_end_msg));
                        }
                        break;
                    case -2:
                        if (mAct != null && mAct.getResources() != null) {
                            disableSeckillBtn(mAct.getResources().getString(
                                    R.string.seckill_detail_end_msg));
                        }
                        break;
                    default:
                        break;
                }
            }

        };
        mLoginManager = UniApi.getLogin();
        mMinipay = MiniPay.getInstance();
        // Without login or payment services the page stays unbound, and onResume then returns
        // early on the same test.
        if (mLoginManager == null || mMinipay == null) {
            return;
        }
        mScrollView = (ScrollViewExtend) mView
                .findViewById(R.id.seckill_detail_scrollview);
        mScrollContentLayout = (RelativeLayout) mScrollView
                .findViewById(R.id.seckill_detail_scroll_content);
        // Checked before the init calls because they read resources and create views that need a
        // live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The order matters: initOperation binds mTvSeckillDetail, which the adapter built in
        // initSeckill touches in its callbacks.
        initTitleView();
        initViewPager();
        initTableView();
        initErrorView();
        initOperation();
        initSeckill();

    }


    private void initTitleView() {
        mSeckillDetailHeader = (NavgationbarView) mView
                .findViewById(R.id.seckill_detail_title);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String title = getActivity().getResources().getString(
                R.string.seckill_detail_title);
        mSeckillDetailHeader.setTitle(title);
        // The back arrow pops this page instead of finishing the activity.
        mSeckillDetailHeader.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                popToBack();
            }
        });

    }

    private void initViewPager() {
        mViewPager = (ViewPager) mScrollContentLayout
                .findViewById(R.id.seckill_detail_viewpager);
        group = (ViewGroup) mScrollContentLayout
                .findViewById(R.id.seckill_detail_viewGroup);
    }

    private void initTableView() {
        mSeckillDetailTable = (RelativeLayout) mScrollContentLayout
                .findViewById(R.id.seckill_detail_table);
        // Kept invisible (still laid out) until a query returns item data, so empty fields are
        // never shown.
        mSeckillDetailTable.setVisibility(View.INVISIBLE);
        mSeckillDetailDes = (RelativeLayout) mSeckillDetailTable
                .findViewById(R.id.seckill_detail_des);
        mSeckillDetailDesTitle = (TextView) mSeckillDetailDes
                .findViewById(R.id.seckill_detail_des_title);
        mSeckillDetailDesPrice = (RelativeLayout) mSeckillDetailDes
                .findViewById(R.id.seckill_detail_des_price);
        mSeckillDetailCurrentPrice = (TextView) mSeckillDetailDesPrice
                .findViewById(R.id.seckill_detail_current_price);
        mSeckillDetailMileage = (TextView) mSeckillDetailDesPrice
                .findViewById(R.id.seckill_detail_des_mileage);
        mSeckillDetailMileageText = (TextView) mSeckillDetailDesPrice
                .findViewById(R.id.seckill_detail_des_mileage_text);
        mSeckillDetailOriginalPrice = (TextView) mSeckillDetailDesPrice
                .findViewById(R.id.seckill_detail_original_price);
        // Replaces the paint flags with only the strike-through flag, so the original price
        // appears crossed out.
        mSeckillDetailOriginalPrice.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        mSeckillDetailTotalCount = (TextView) mSeckillDetailDesPrice
                .findViewById(R.id.seckill_detail_total_count);
        mWvSeckillDetail = (TripWebview) mScrollContentLayout
                .findViewById(R.id.wv_seckill_detail);
    }

    private void initOperation() {
        mSeckillDetailBottom = (LinearLayout) mView
                .findViewById(R.id.seckill_detail_bottom);
        // The action bar stays hidden until item data arrives, so the button cannot be pressed
        // before secKillDetailDo exists.
        mSeckillDetailBottom.setVisibility(View.INVISIBLE);
        mSeckillDetailOperation = (LinearLayout) mSeckillDetailBottom
                .findViewById(R.id.seckill_detail_operation);
        mSeckillDetailWangwang = (LinearLayout) mSeckillDetailOperation
                .findViewById(R.id.seckill_detail_wangwang);
        // Opens the seller chat page with the seller nick (empty before data loads) and the item
        // id, then logs the click under a fixed tracking id.
        mSeckillDetailWangwang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(
                        "sellName",
                        secKillDetailDo == null ? "" : secKillDetailDo
                                .getSellerNick());
                bundle.putString("iId", itemID);
                openPage("commbiz_wangxin", bundle, null);
                // 详情页旺旺点击埋点
                UniApi.getUserTracker().uploadClickProps(
                        v,
                        "Wangwang",
                        null,
                        "181.9498866.6861894.100");
            }
        });
        mTvSeckillDetail = (TextView) mSeckillDetailOperation
                .findViewById(R.id.seckill_detail_btn);
        mSeckillBottomTipTv = (TextView) mView
                .findViewById(R.id.seckill_bottom_tip_tv);
        // Before the five-minute mark a click adds a calendar reminder; in every later state it
        // attempts the purchase, even in the ended state, because skill() re-checks stock and the
        // seckill object reports its own state codes.
        mTvSeckillDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSeckillStatus == STATUS_BEFORE_FIVE_MIN) {// 五分钟之前
                    openAlarmRemind();
                } else if (mSeckillStatus == STATUS_FIVE_MIN
                        || mSeckillStatus == STATUS_START
                        || mSeckillStatus == STATUS_END) {
                    skill();
                }
            }

        });

    }

    /**
     * 秒杀初始化信息
     */
    private void initSeckill() {
        // Takes the shared instance and configures it for this page; onDestroy releases it.
        seckill = (TmallSeckill) TmallSeckill.getInstance();
        seckill.registe(getActivity(), new ApplicationInfoAdapter() {

            @Override
            public String getUid() {
                // Uid and sid are returned as empty strings when the login service has none, so
                // callers never receive null.
                UniApi.getLogger()
                        .d("SeckillDetailFragment",
                                "userid=" + mLoginManager.getUserId() + " ");
                return mLoginManager.getUserId() != null ? mLoginManager
                        .getUserId() : "";
            }

            @Override
            public String getSid() {
                UniApi.getLogger().d("SeckillDetailFragment",
                        "hasSid=" + (mLoginManager.getSid() != null) + " ");
                return mLoginManager.getSid() != null ? mLoginManager.getSid()
                        : "";
            }

            @Override
            public boolean isDaily() {
                // Reports whether the app runs against the daily environment.
                return UniApi.getEnv().getEnvConstant() == EnvConstant.DAILY;
            }

            @Override
            public void executeHttp(Activity activity, String url,
                                    final StringEasyCallback callBack) {
                UniApi.getLogger().d("seckill", "executeHttpEx_haha():" + url);
                // Issues a plain GET through the fusion bus; every lifecycle callback re-enables
                // the action button on the UI thread, and start and end show and hide the progress
                // dialog.
                StringNetTaskMessage msg = new StringNetTaskMessage(url, null,
                        null, NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET, false);
                msg.setFusionCallBack(new FusionCallBack() {

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvSeckillDetail.setEnabled(true);
                            }
                        });
                        dismissProgressDialog();
                        UniApi.getLogger().d("seckill", "executeHttp:onCancel()");
                    }

                    @Override
                    public void onFailed(FusionMessage failedMessage) {
                        super.onFailed(failedMessage);
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvSeckillDetail.setEnabled(true);
                            }
                        });
                        dismissProgressDialog();
                        // Failure and finish both dismiss the dialog before passing the message to
                        // the caller's callback.
                        callBack.onFaild(failedMessage);
                        UniApi.getLogger().d("seckill", "executeHttp:onCancel()");
                    }

                    @Override
                    public void onFinish(FusionMessage finishedMessage) {
                        super.onFinish(finishedMessage);
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvSeckillDetail.setEnabled(true);
                            }
                        });
                        dismissProgressDialog();
                        callBack.onSucess(finishedMessage);
                        UniApi.getLogger().d("seckill", "executeHttp:onFinish()");
                    }

                    @Override
                    public void onProgress(FusionMessage progressMessage) {
                        super.onProgress(progressMessage);
                        UniApi.getLogger().d("seckill", "executeHttp:onProgress()");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvSeckillDetail.setEnabled(true);
                            }
                        });
                        showProgressDialog();
                        UniApi.getLogger().d("seckill", "executeHttp:onStart()");
                    }
                });
                FusionBus.getInstance(activity).sendMessage(msg);
            }

            @Override
            public void handleMessage(int code) {
                // Result codes go to mHandler so that button and toast updates run on the main
                // thread; the handler acts only on -3 and -2.
                mHandler.sendEmptyMessage(code);
                super.handleMessage(code);
            }

            @Override
            public void toPay(DetailSecKillOrderBean detailSecKillOrderBean) {
                // 支付结束后，跳转到相应的订单列表
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (detailSecKillOrderBean == null) {
                    return;
                }
                // Pays with the signed order id from the order bean and the current session id;
                // success and failure both open the order list chosen by mileage and then pop this
                // page.
                mMinipay.payWithSignedOrder(getActivity(),
                        mLoginManager.getSid(),
                        detailSecKillOrderBean.getAlipayOrderId(),
                        null,
                        new MiniPay.OnPayListener() {
                            @Override
                            public void onSuccess(String s, String s1,
                                                     String s2) {
                                if (0 < getCurrentMileage()) {// 每里程专场跳转到原h5订单列表
                                    Bundle bundle = new Bundle();
                                    bundle.putString(
                                            "url",
                                            SECKILL_TAOBAO_H5_ORDER_LIST);
                                    openPage(true, "act_webview", bundle, null);

                                } else {// 日常秒杀跳转到native订单列表

                                    Bundle bundle = new Bundle();
                                    bundle.putString("bizType", "other");
                                    openPage("usercenter_orderlist", bundle, null);
                                }
                                popToBack();
                            }

                            @Override
                            public void onFailure(String s, String s1,
                                                    String s2) {
                                if (0 < getCurrentMileage()) {// 每里程专场跳转到原h5订单列表
                                    Bundle bundle = new Bundle();
                                    bundle.putString(
                                            "url",
                                            SECKILL_TAOBAO_H5_ORDER_LIST);
                                    openPage(true, "act_webview", bundle, null);

                                } else {// 日常秒杀跳转到native订单列表

                                    Bundle bundle = new Bundle();
                                    bundle.putString("bizType", "other");
                                    openPage("usercenter_orderlist", bundle, null);
                                }
                                popToBack();
                            }
                        }, null);
            }

            @Override
            public void toLogin() {
                // Login is requested with the same flag used in onResume; afterwards
                // onLoginSuccess reloads the item.
                mLoginManager.login(true);
            }

            @Override
            public boolean isMtop2H5() {
                return false;
            }

            @Override
            public boolean isCdn2Mtop() {
                return false;
            }
        });
        // Called after registe so the adapter is in place before the object is switched into
        // seckill mode.
        seckill.setSeckill(true);
    }

    private void initErrorView() {
        mNetErrorView = mView.findViewById(R.id.trip_net_error);
        Button mNetRefreshBtn = (Button) mNetErrorView
                .findViewById(R.id.trip_btn_refresh);
        // Retry simply re-runs initData, which hides this view again once the network is back.
        mNetRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        // The network check runs first so the error view is shown without sending a request that
        // would fail.
        if (!EnvironUtils.isNetworkConnected(mAct.getApplicationContext())) {
            mNetErrorView.setVisibility(View.VISIBLE);
            return;
        } else {
            mNetErrorView.setVisibility(View.GONE);
        }
        itemID = getArguments().getString("itemID");
        UniApi.getLogger().d("SeckillDetailFragment", "initData:itemID:" + itemID);
        // The query is tied to this fragment; the callback re-checks the activity because it can
        // arrive after the page has closed.
        SeckillGoodsFacade.getInstance().queryGoods(itemID, this,
                new SeckillGoodsListener() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void callbackQueryResult(
                            SeckillGoodsQueryResponseData data) {
                        UniApi.getLogger().d("SeckillDetailFragment",
                                "callbackQueryResult1");
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                            return;
                        }
                        UniApi.getLogger().d("SeckillDetailFragment",
                                "callbackQueryResult2");
                        // With no item data the page stays hidden and only a toast is shown.
                        if (data == null || data.getSecKillDetailDo() == null) {
                            toast("商品为空", 0);
                            return;
                        }
                        mSeckillDetailTable.setVisibility(View.VISIBLE);
                        mSeckillDetailBottom.setVisibility(View.VISIBLE);
                        secKillDetailDo = data.getSecKillDetailDo();
                        // Hands the start time to the seckill object separately from startsTime,
                        // which is parsed below for the local countdown.
                        seckill.setStartTime(DateUtil.parseDate(secKillDetailDo
                                .getStartsTime()));
                        // 当前为每里程专场
                        if (0 < getCurrentMileage()) {
                            mSeckillDetailMileage.setText(secKillDetailDo
                                    .getMileage());
                            mSeckillDetailMileage.setVisibility(View.VISIBLE);
                            mSeckillDetailMileageText
                                    .setVisibility(View.VISIBLE);
                        } else {
                            mSeckillDetailMileage.setVisibility(View.GONE);
                            mSeckillDetailMileageText.setVisibility(View.GONE);
                        }
                        initViewPagerData(secKillDetailDo);
                        mSeckillDetailDesTitle
                                .setText(secKillDetailDo.getTitle());
                        mSeckillDetailCurrentPrice
                                .setText(getActivity()
                                        .getResources()
                                        .getString(
                                                R.string.seckill_detail_current_price,
                                                secKillDetailDo
                                                        .getSecKillPrice()));
                        mSeckillDetailOriginalPrice.setText(secKillDetailDo
                                .getOriginalPrice());
                        mSeckillDetailTotalCount.setText(getActivity()
                                .getResources().getString(
                                        R.string.seckill_detail_total_count,
                                        secKillDetailDo.getQuantity()));
                        // The cache is cleared before loading, so a reload always fetches the
                        // description page again.
                        mWvSeckillDetail.clearCache(true);
                        mWvSeckillDetail.loadUrl(secKillDetailDo
                                .getDescription());
                        try {
                            // Both times are parsed as "yyyy-MM-dd HH:mm:ss" in the device's
                            // default time zone; a parse failure is logged and the field keeps its
                            // previous value.
                            startsTime = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss")
                                    .parse(secKillDetailDo.getStartsTime());
                        } catch (ParseException e) {
                            Log.w("StackTrace", e);
                        }
                        try {
                            serverTime = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss")
                                    .parse(secKillDetailDo.getServerTime());
                        } catch (ParseException e) {
                            Log.w("StackTrace", e);
                        }
                        // The baseline must be taken before recLen is computed, because
                        // getCurrentTimeStamp subtracts it from the current elapsed time.
                        baseTimeElapsed = SystemClock.elapsedRealtime();// 获取系统开机到当前的时间，有精度的时间戳
                        recLen = startsTime.getTime() - getCurrentTimeStamp()
                                - FIVE_MIN;
                        UniApi.getLogger().d("SeckillDetailFragment", "###recLen = " + recLen);
                        // quantity为零表示商品已删除，也表示被抢光了
                        // quantity是空的表示没有限量
                        if (secKillDetailDo.getQuantity() != null
                                && Integer.parseInt(secKillDetailDo
                                .getQuantity()) <= 0) {
                            // A sold-out item gets its final labels at once and reports monitor
                            // code 8; the timer is not started.
                            setSeckillBottomTipTv("秒杀已结束");
                            disableSeckillBtn(getActivity().getResources()
                                    .getString(R.string.seckill_detail_end_msg));
                            appMonitorMiao(8);// APPMonitor 监控
                            return;
                        }
                        // The timer is started before the monitor codes are sent; its first tick
                        // runs later on the main thread, using the recLen computed above.
                        startTimer();
                        // APPMonitor 监控
                        if (recLen > 0) {
                            appMonitorMiao(1);
                        } else if (recLen <= 0 && recLen >= -FIVE_MIN) {
                            appMonitorMiao(2);
                        } else if (recLen < -FIVE_MIN
                                && recLen >= -(FIFTEEN_MIN + FIVE_MIN)) {
                            appMonitorMiao(3);
                        } else if (recLen < -(FIFTEEN_MIN + FIVE_MIN)) {
                            appMonitorMiao(4);
                        }
                    }
                });
    }

    /**
     * 为view填充数据
     */
    @SuppressWarnings("all")
    private void initViewPagerData(SecKillDetailDo secKillDetailDo) {
        if (null == secKillDetailDo) {
            return;
        }
        List<String> imageDatas = secKillDetailDo.getPicUrls();
        // The page list is replaced before the empty check, so a null or empty picture list leaves
        // the pager with whatever adapter it already had.
        pageViews = new ArrayList<View>();
        if (null == imageDatas || 0 == imageDatas.size()) {
            return;
        }
        for (int i = 0; i < imageDatas.size(); i++) {
            // 创建图片的容器
            LinearLayout imageviewParent = new LinearLayout(getActivity());
            ViewGroup.LayoutParams footParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Each picture gets its own full-size container with a placeholder image, and the real
            // image is then loaded from its URL.
            ZenvelixImageView imageview = new ZenvelixImageView(getActivity());
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);// 拉伸图片，撑满
            try {
                imageview.setImageResource(R.drawable.img_default_product_covor);
            } catch (OutOfMemoryError erro) {
                UniApi.getLogger().e(IMAGE_TAG,
                        "图片内存溢出，" + erro != null ? erro.toString() : "");
            }
            UniApi.getLogger().d(IMAGE_TAG,
                    "initViewPagerData_new:" + imageDatas.get(i));
            imageview.setImageUrl(imageDatas.get(i));
            imageviewParent.addView(imageview, footParams);
            pageViews.add(imageviewParent);
        }
        // 底部小点图片
        imageViews = new ImageView[pageViews.size()];
        // 清除所有点
        group.removeAllViews();
        // 加入新的点图片
        for (int i = 0; i < pageViews.size(); i++) {
            if (pageViews.size() > 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 15 px of left margin spaces the fixed 25x25 px dots apart.
                params.setMargins(15, 0, 0, 0);// 分别表示左、顶、右、底
                imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
                imageViews[i] = imageView;
                if (i == 0) {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.seckill_point_focused);
                } else {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.seckill_point_unfocused);
                    // Unfocused dots get a low alpha on ImageView's 0-255 scale, on top of the
                    // unfocused drawable.
                    imageViews[i].setAlpha(62);
                }
                group.addView(imageViews[i], params);
            }
        }
        mViewPager.setAdapter(new SeckillDetailPageAdapter(pageViews));
        // The listener gets the same dot array, so page changes can update which dot is
        // highlighted.
        mViewPager.setOnPageChangeListener(new SeckillDetailPageListener(
                this.imageViews));
    }

    /**
     * Returns the item's mileage as an int, or 0 when there is no item yet or the string is empty;
     * a positive value selects the mileage order-list flow.
     */
    private int getCurrentMileage() {
        int mileage = 0;
        String mileageStr = null;
        if (secKillDetailDo != null
                && !TextUtils.isEmpty(mileageStr = secKillDetailDo.getMileage())) {
            mileage = Integer.parseInt(mileageStr);
        }
        UniApi.getLogger().d(TAG, "getCurrentMileage:" + mileage);
        return mileage;
    }

    // 开始计时器
    private void startTimer() {
        // 重置
        seckill.setmIsSeckillEnd(false);
        // Posts the runnable immediately; it then re-posts itself every second.
        mTimeHandler.post(runnable);
    }

    // 设置底部提示文字
    private void setSeckillBottomTipTv(String msg) {
        mSeckillBottomTipTv.setText(msg);
    }

    // 添加日历提醒
    private void openAlarmRemind() {
        // Does nothing once a reminder has been added, so repeated taps do not create duplicate
        // events.
        if (isAlarmRemindSet) {
            return;
        }
        try {
            String eventTitle = "秒杀:" + secKillDetailDo.getTitle();
            Calendar beginTime = Calendar.getInstance();
            beginTime.setTime(startsTime);
            Calendar endTime = Calendar.getInstance();
            // The event runs from the start time to five minutes after it.
            endTime.setTime(new Date(startsTime.getTime() + FIVE_MIN));
            SeckillCalendarUtil.addEvent(getActivity(), eventTitle,
                    "请到Voyago App进行秒杀", beginTime, endTime, 3,
                    new SecKillEventAddedCallback() {
                        @Override
                        public void onGranted(boolean isCalendar) {
                            toast(isCalendar ? "日历添加成功" : "日历添加失败",
                                    Toast.LENGTH_LONG);
                            // The flag is set only on success, so the timer's next tick switches
                            // the label to the already-set text.
                            isAlarmRemindSet = isCalendar;// 是否已设置日历提醒
                        }

                        @Override
                        public void onDenied() {
                            toast("日历添加失败", Toast.LENGTH_LONG);

                        }
                    });
        } catch (Exception e) {
            UniApi.getLogger().d(TAG,
                    "###日历添加异常:" + e.getLocalizedMessage());
        }
    }

    // 秒杀
    private void skill() {
        UniApi.getLogger().d("seckill", "skill():1");
        // A stock count of zero or below means there is nothing to buy; a null count means no
        // limit and the purchase goes ahead.
        if (secKillDetailDo.getQuantity() != null
                && Integer.parseInt(secKillDetailDo.getQuantity()) <= 0) {
            return;
        }
        UniApi.getLogger().d("seckill", "skill():2");
        if (!mLoginManager.hasLogin()) {// 登录
            UniApi.getLogger().d("seckill", "skill():3");
            // Logged-out users do not reach the seckill call; the code is posted to mHandler,
            // whose switch handles only -3 and -2.
            mHandler.sendEmptyMessage(4);
        } else {// 调用秒杀SDK
            UniApi.getLogger().d("seckill", "skill():4");
            // Hands the item and SKU to the seckill object, which later reports back through the
            // adapter's executeHttp, handleMessage and toPay.
            seckill.refreshQst(itemID, secKillDetailDo.getSkuID(), 1, mAct);
        }

    }

    /**
     * 获取当前时间,单位毫秒(ms)
     */
    public long getCurrentTimeStamp() {
        // Server time plus the monotonic time since baseTimeElapsed; e.g. serverTime 12:00:00.000
        // and 2,500 ms elapsed give 12:00:02.500. It needs serverTime to be set, which only
        // happens in the query callback.
        return serverTime.getTime() + SystemClock.elapsedRealtime()
                - baseTimeElapsed;
    }


    @Override
    protected String getPageSpmCnt() {
        // Fixed tracking id for this page, used by the base fragment.
        return "181.9498866.0.0";
    }

    /**
     * 注册监控
     */
    private void registerAppMonitorStat() {
        // Registers one "status" measure with no dimensions under the same page and point names
        // that appMonitorMiao commits to.
        try {
            DimensionSet dimensionSet = DimensionSet.create();
            MeasureSet measureSet = MeasureSet.create();
            measureSet.addMeasure("status");
            AppMonitor.register("Page_Miao", "android_miao_status", measureSet,
                    dimensionSet);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    @Override
    protected String getPageName() {
        // Fixed page name reported to the base fragment.
        return "Miao_Detail";
    }

}

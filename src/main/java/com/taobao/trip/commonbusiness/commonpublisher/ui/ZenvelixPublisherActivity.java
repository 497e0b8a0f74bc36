/*
 * Builds a publish form whose layout comes from the server. onCreate reads the launch arguments,
 * wires the views and asks a serverless render function for a component list, and each component
 * type in that list gets one plugin in the vertical container. Four of those plugins report data
 * changes into shared emptiness flags, and those flags decide whether leaving the page asks for
 * confirmation. Tapping publish checks login and each plugin's readiness; note and destination
 * text first goes through a content check. The plugins' values are then gathered into a post bean
 * and sent to a serverless post function, whose reply may finish the page or jump elsewhere. Drag
 * callbacks from the media grid swap the publish button for a delete area.
 */
package com.taobao.trip.commonbusiness.commonpublisher.ui;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import com.zenvelix.rseller2.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublishServerlessPostResponseBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.biz.PublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.events.CommentResultEvent;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTriggerGridListener;
import com.taobao.trip.commonbusiness.commonpublisher.net.PublishContentCheckNet;
import com.taobao.trip.commonbusiness.commonpublisher.net.ServerlessPublisherConfigNet;
import com.taobao.trip.commonbusiness.commonpublisher.net.ServerlessPublisherPostNet;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.BasePlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.CheckedBoxPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.CommodityPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.ConsumePlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.CreditHotelScorePlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.EditBoxPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.EvaluationPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.FeedBackPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.GuideTextPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.LabelsPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.LocationPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.MediaPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.MultiEvaluationPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.ShopScorePlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.SyncPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.TopicPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.TravelTypePlugin;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import mivevan.android.uikit.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import mivevan.android.navbar.NavgationbarView;
import com.ut.mini.internal.UTTeamWork;

import de.greenrobot.event.EventBus;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Activity hosting the configurable publisher; it acts as the media grid's drag listener so it can
 * show the delete area while an item is dragged.
 */
public class ZenvelixPublisherActivity extends BaseActivity implements OnTriggerGridListener {

    /**
     * Publish type values compared against mEditType. "rate" also posts a CommentResultEvent and
     * sets RESULT_OK after a successful post, and "note" and "dest" both route publishing through
     * the text content check and send taskId.
     */
    public static final String PUBLISH_TYPE_RATE = "rate";
    public static final String PUBLISH_TYPE_VACATION = "tripRate";
    public static final String PUBLISH_TYPE_ORDER = "orderRate";
    public static final String PUBLISH_TYPE_NOTE = "note";
    public static final String PUBLISH_TYPE_DEST = "dest";
    /**
     * Launch-argument key; onResume opens video selection only when its value equals the "true"
     * constant and the type is note.
     */
    public static final String PUBLISH_GOTO_VIDEO_PARAMS_KEY = "gotovideo";
    public static final String PUBLISH_GOTO_VIDEO_PARAMS_VALUE_TRUE = "true";
    public static final String PUBLISH_GOTO_VIDEO_PARAMS_VALUE_FALSE = "false";

    /**
     * Static, so the value is shared by every instance and survives between launches; parseArgs
     * overwrites it only when a "type" argument is present, otherwise the previous value is kept.
     */
    public static String mEditType = PUBLISH_TYPE_NOTE;
    /**
     * Static tracking prefix that generateSpmAB rewrites per type; it is suffixed with
     * ".publish.d0", ".rule.d0" and ".0.0" for click, exposure and page tracking, so it must be
     * set before initView logs exposure.
     */
    public static String sSpmAB = "181.12716888";
    private static final String TAG = ZenvelixPublisherActivity.class.getSimpleName();

    private NavgationbarView mNavBar;
    private RelativeLayout mRootView;
    private LinearLayout mLlContainer;
    private LinearLayout mLlDeleteContainer;
    private LinearLayout mPublishBtnContainer;
    private IconFontTextView mIftvDeleteIcon;
    private TextView mTvDeleteText;
    private ViewStub mErrorPage;
    /**
     * Starts as the "false" constant and is replaced by the "gotovideo" argument when present;
     * onResume compares it against the "true" constant.
     */
    public String mGotoVideo = PUBLISH_GOTO_VIDEO_PARAMS_VALUE_FALSE;

    /**
     * Each plugin field stays null until createPluginsAndBindData meets that type. prePareData and
     * checkDataReady walk the same component list, so they read a field only for a type the list
     * contains; a second component of the same type replaces the field.
     */
    private LabelsPlugin labelsPlugin;
    private EditBoxPlugin editBoxPlugin;
    private MediaPlugin mediaPlugin;
    private EvaluationPlugin evaluationPlugin;
    private FeedBackPlugin feedBackPlugin;
    private GuideTextPlugin guideTextPlugin;
    private CheckedBoxPlugin checkedBoxPlugin;
    private SyncPlugin syncPlugin;
    private CreditHotelScorePlugin creditScorePlugin;
    private TravelTypePlugin travelTypePlugin;
    private ConsumePlugin consumePlugin;
    private ShopScorePlugin shopScorePlugin;
    private LocationPlugin locationPlugin;
    private CommodityPlugin commodityPlugin;
    private TopicPlugin topicPlugin;
    private MultiEvaluationPlugin multiEvaluationPlugin;

    /**
     * Despite the name, true means the user has entered text, media or a score; checkCanCancel
     * then asks before leaving. Any of the four tracked plugins sets it true, and it is cleared
     * only when all four empty flags are true again.
     */
    private boolean isCanPublish;
    /**
     * The four empty flags start true and are flipped by the matching plugin's data-changed
     * listener; checkIfNeedBanPublish needs all four true to clear isCanPublish.
     */
    private boolean isEvaluationEmpty = true;
    private boolean isMultiEvaluationEmpty = true;
    private boolean isEditBoxEmpty = true;
    private boolean isMediaEmpty = true;

    private IPublisherBiz publisherBiz;
    private UIHelper mUiHelper;
    /**
     * Appended as "&source=" plus this value to the jump URL after a successful post; it stays
     * empty when no "source" argument is given.
     */
    private String mJumpBackInfo = "";
    /**
     * Must still be true for onResume to open the video picker on a note page that asked for
     * video.
     */
    public boolean isFirstTimeToNoteVideo = true;

    /**
     * Config result from the render call; null until a successful response with data arrives,
     * which makes checkDataReady return false and prePareData skip the components.
     */
    private PublisherDataBean dataBean;
    /**
     * Set only after plugins are created, so onActivityResult and onGotoDataReset are forwarded to
     * publisherBiz only once the plugins they may touch exist.
     */
    private boolean isConfigReady = false;
    /**
     * A ViewStub can be inflated only once because inflation removes it from its parent, so later
     * failures reuse the page that is already inflated.
     */
    private boolean mErrorViewhasInflated = false;
    /**
     * Sent unchanged as "fromMerchant" in both the config and the post request; defaults to the
     * string "false".
     */
    private String mIsFromMerchant = "false";
    private String mItemId;
    private String mBizType;
    private String mOrderId;
    private String mExtra;
    private String mIsFromTopic;
    private String mTopic;
    private String mTaskId;
    /**
     * Only the exact string "true" makes a successful post finish the page instead of following
     * the returned jump URL.
     */
    private String isPubSucPop;// 发布成功是否返回

    /**
     * 参数解析
     */
    private void parseArgs() {
        // Each key is copied only when its string is non-null, so the field defaults above survive
        // for any missing argument.
        Bundle urlParams = getArguments();
        if (urlParams != null) {
            try {
                if (urlParams.getString("type") != null) {
                    // generateSpmAB must run after mEditType is replaced, because it picks the
                    // tracking prefix from the new type.
                    mEditType = urlParams.getString("type");
                    generateSpmAB();
                }

                if (urlParams.getString("isFromTopic") != null) {
                    mIsFromTopic = urlParams.getString("isFromTopic");
                }

                if (urlParams.getString("isPubSucPop") != null) {
                    isPubSucPop = urlParams.getString("isPubSucPop");
                }

                if (urlParams.getString("bizType") != null) {
                    mBizType = urlParams.getString("bizType");
                }
                if (urlParams.getString("itemId") != null) {
                    mItemId = urlParams.getString("itemId");
                }
                if (urlParams.getString("source") != null) {
                    mJumpBackInfo = urlParams.getString("source");
                }
                if (urlParams.getString("taskId") != null) {
                    mTaskId = urlParams.getString("taskId");
                }
                if (urlParams.getString("orderId") != null) {
                    mOrderId = urlParams.getString("orderId");
                }
                if (urlParams.getString("extra") != null) {
                    mExtra = urlParams.getString("extra");
                }

                if (urlParams.getString("fromMerchant") != null) {
                    mIsFromMerchant = urlParams.getString("fromMerchant");
                }
                if (urlParams.getString(PUBLISH_GOTO_VIDEO_PARAMS_KEY) != null) {
                    mGotoVideo = urlParams.getString(PUBLISH_GOTO_VIDEO_PARAMS_KEY);
                }

                if (urlParams.getString("topic") != null) {
                    mTopic = urlParams.getString("topic");
                }


            } catch (Exception e) {
                //防止参数错误的异常捕捉
                UniApi.getLogger().e(TAG, e.toString());
            }
        }
    }

    /**
     * 生成spmAB的值，用来进行埋点打点
     */
    private void generateSpmAB() {
        // A switch on a null String throws NullPointerException, so a null type keeps the current
        // prefix.
        if (mEditType == null) {
            return;
        }
        // Note and dest share one prefix; a type not listed here leaves sSpmAB at whatever value
        // it already held, which, being static, may come from an earlier launch.
        switch (mEditType) {
            case PUBLISH_TYPE_NOTE:
            case PUBLISH_TYPE_DEST:
                sSpmAB = "181.14150305";
                break;
            case PUBLISH_TYPE_RATE:
                sSpmAB = "181.12716888";
                break;
            case PUBLISH_TYPE_ORDER:
                sSpmAB = "181.14150293";
                break;
            case PUBLISH_TYPE_VACATION:
                sSpmAB = "181.14649110";
                break;
            default:
                break;

        }
    }

    @NonNull
    private Map<String, String> getBizParams() {
        // Builds a new one-entry map on each call; the "bizType" key holds mEditType, not
        // mBizType, and it is attached to clicks, the success event and page properties.
        Map<String, String> needDimensionProp = new HashMap<>(1);
        needDimensionProp.put("bizType", mEditType);
        return needDimensionProp;
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * publisher layout.
     */
    private void initView() {
        mRootView = (RelativeLayout) findViewById(R.id.rl_root);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container);
        mLlDeleteContainer = (LinearLayout) findViewById(R.id.ll_delete_container);
        mPublishBtnContainer = (LinearLayout) findViewById(R.id.ll_publish_container);
        mIftvDeleteIcon = (IconFontTextView) findViewById(R.id.iftv_delete_icon);
        mTvDeleteText = (TextView) findViewById(R.id.tv_delete_text);
        mErrorPage = (ViewStub) findViewById(R.id.viewstub_net_error);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // initNavBar also resets isCanPublish to false, so leaving the page starts without a
        // confirmation dialog.
        initNavBar();
        // publisherBiz must exist before requestConfigNetServerless, since every plugin
        // constructor and the checks below receive or call it.
        publisherBiz = new PublisherBiz(this);
        mUiHelper = new UIHelper(ZenvelixPublisherActivity.this);

        // Publish flow: track the click, require login, require every plugin to be ready, then
        // either run the text check for note and dest or post directly for other types.
        mPublishBtnContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map<String, String> bizParams = getBizParams();
                UniApi.getUserTracker().uploadClickProps(v, "publish", bizParams, sSpmAB + ".publish.d0");
                // When logged out, the login page is opened and nothing is published; the user has
                // to tap publish again afterwards.
                if (UniApi.getLogin().hasLogin()) {
                    // Returns false before the config arrives, and for the first plugin that is
                    // not ready; in both cases this tap does nothing more.
                    if (checkDataReady()) {
                        // Note and dest posts need non-empty text; with no edit box or empty text
                        // the tap returns without a message, otherwise the text is checked first
                        // and the post happens in that check's callback.
                        if (PUBLISH_TYPE_NOTE.equals(mEditType) || PUBLISH_TYPE_DEST.equals(mEditType)) {
                            if (editBoxPlugin == null || TextUtils.isEmpty(editBoxPlugin.getTextContent())) {
                                return;
                            }
                            checkTextContentAndPublish(editBoxPlugin.getTextContent());
                            return;
                        }

                        // Other types skip the content check and post the gathered data at once.
                        PublisherPostBean publisherPostBean = prePareData();
                        postData2NetServerless(publisherPostBean);
                    }
                } else {
                    UniApi.getLogin().login(true);
                }
            }
        });

        // Uses sSpmAB as it stands now, which is why onCreate calls parseArgs before initView.
        ExposureLoggingUtil.exposureLogging(mPublishBtnContainer, sSpmAB + ".publish.d0");

    }

    /**
     * 请求失败，显示错误页
     */
    private void showErrorPage() {
        // A repeated failure leaves the inflated page as it is; a later successful config response
        // hides it again through mErrorPage.setVisibility.
        if (mErrorViewhasInflated) {
            return;
        }
        View error_view = mErrorPage.inflate();
        mErrorViewhasInflated = true;
        Button mRetryBtn = (Button) error_view.findViewById(R.id.trip_btn_refresh);
        // Retry only resends the config request; the error page stays visible until that request
        // succeeds.
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新执行一开始的请求
                requestConfigNetServerless();
            }
        });
    }

    /**
     * 先审核文字，通过后才发布
     */
    private void checkTextContentAndPublish(String text) {
        // The text is posted to the content check service, and only a true result leads on to
        // gathering and posting the form.
        PublishContentCheckNet.Request request = new PublishContentCheckNet.Request();
        request.content = text;
        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object ext) {
                PublishContentCheckNet.Response contentCheckResponse = (PublishContentCheckNet.Response) data;
                PublishContentCheckNet.ContentCheckResponse realData = contentCheckResponse.getData();
                // On a true result, prePareData runs at this point, so the post uses the plugin
                // values as they are when the check replies.
                if (realData.result) {
                    postData2NetServerless(prePareData());
                } else if (!TextUtils.isEmpty(realData.errMsg)) {
                    publisherBiz.popToast(realData.errMsg);
                } else {
                    publisherBiz.popToast("文字中有不合法文字，请编辑后重新发布");
                }

            }

            @Override
            public void onError(int requestType, MtopResponse response, Object ext) {
                // No progress dialog has been shown yet at this stage, so a failed check only
                // shows a toast.
                publisherBiz.popToast("发布失败");
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object ext) {
                publisherBiz.popToast("发布失败");
            }
        };

        CommonRemoteBusiness.createRequest(request)
                .setMethod(MethodEnum.POST)
                .addListener(listener)
                .call(PublishContentCheckNet.Response.class);
    }

    /**
     * Sets up the white navigation bar, whose back arrow follows the same leave rule as the
     * hardware back key.
     */
    private void initNavBar() {
        mNavBar = (NavgationbarView) findViewById(R.id.commonbiz_publisher_navigationbar);
        mNavBar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
        // The back arrow goes through checkCanCancel rather than finishing directly, so entered
        // content triggers the confirmation.
        mNavBar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkCanCancel();
            }
        });
        isCanPublish = false;
        // Brought to the front so the bar is drawn above the other children of the root layout.
        mNavBar.bringToFront();
    }


    /**
     * 顶部左上角的返回，用来判断是否能取消
     */
    private void checkCanCancel() {
        // With entered content, a dialog asks before leaving: its cancel button does nothing, and
        // confirm calls onActivityPopBack and then finish, the same two steps the branch without a
        // dialog takes.
        if (isCanPublish) {
            mUiHelper.alert("", "亲，尚未发布完成，确定离开？", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != publisherBiz) {
                        publisherBiz.onActivityPopBack();
                    }
                    ZenvelixPublisherActivity.this.finish();

                }
            });
        } else {
            // publisherBiz is null-checked because this can run from the back key at any time.
            if (null != publisherBiz) {
                // 回跳
                publisherBiz.onActivityPopBack();
            }
            finish();
        }
    }


    /**
     * 判定是否可以发布
     * 文字、评分、多项评分和媒体插件都没有数据时不可发布
     */
    private void checkIfNeedBanPublish() {
        // Only ever clears the flag. For example, with text and media entered, deleting the text
        // sets isEditBoxEmpty true but isMediaEmpty is still false, so isCanPublish stays true.
        if (isEditBoxEmpty && isEvaluationEmpty && isMediaEmpty && isMultiEvaluationEmpty) {
            isCanPublish = false;
        }
    }

    /**
     * 设置标题栏
     */
    private void setData2TitleBar(final PublisherDataBean configNetData) {
        // The title always comes from the config; the right-side help icon is added only when a
        // notice URL is present.
        mNavBar.setTitle(configNetData.getTitle());

        // When a notice URL exists, the rule entry is logged as exposed, and a click on the icon
        // tracks "rule" and opens that URL.
        if (!TextUtils.isEmpty(configNetData.getNoticeUrl())) {
            ExposureLoggingUtil.exposureLogging(mNavBar, sSpmAB + ".rule.d0");

            AbstractLayoutComponent iconFontComponent = (AbstractLayoutComponent) ComponentFactory.createIconFontComponent(ZenvelixPublisherActivity.this).setIconName(getString(R.string.icon_bangzhu));
            iconFontComponent.setOnSingleClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Map<String, String> bizParams = getBizParams();
                    UniApi.getUserTracker().uploadClickProps(v, "rule", bizParams, sSpmAB + ".rule.d0");
                    JumpUtils.jumpbyUrl(ZenvelixPublisherActivity.this, configNetData.getNoticeUrl(), null);
                }
            });
            mNavBar.setRightComponent(iconFontComponent);
        }
    }

    /**
     * 拉取配置
     */
    private void requestConfigNetServerless() {
        // fcId, fcGroup and fcName select the serverless render function; the post request uses
        // the same id and group with "fc-post".
        ServerlessPublisherConfigNet.ServerlessPublisherConfigRequest request = new ServerlessPublisherConfigNet.ServerlessPublisherConfigRequest();
        request.fcId = "279679810683501249";
        request.fcGroup = "fc-fl-publish";
        request.fcName = "fc-render"; // 调用的service名称
        // The function options are passed as a fixed literal string, not built with
        // JSON.toJSONString.
        request.fcConfig = "{disasterRecover: true, timeout: 5000}";
        // The request body is this map serialized to a JSON string in fcData; itemId, bizType and
        // orderId may be null when their arguments were missing.
        Map<String, String> data = new HashMap<>(5);
        data.put("type", mEditType);
        data.put("itemId", mItemId);
        data.put("bizType", mBizType);
        data.put("orderId", mOrderId);
        // isFromTopic is sent only when the argument is exactly "true"; any other value leaves the
        // key out.
        if (mIsFromTopic != null && mIsFromTopic.equals("true")) {
            data.put("isFromTopic", "true");
        }
        // 游记和目的地类型带上taskId
        if (PUBLISH_TYPE_NOTE.equals(mEditType) || PUBLISH_TYPE_DEST.equals(mEditType)) {
            data.put("taskId", mTaskId);
        }


        data.put("fromMerchant", mIsFromMerchant);
        request.fcData = JSON.toJSONString(data); // service的入参

        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object ext) {
                // Any success callback hides the error page, including one that follows a retry.
                mErrorPage.setVisibility(View.GONE);
                // Responses of any other class are ignored, which leaves the page without plugins
                // and without the error page.
                if (data instanceof ServerlessPublisherConfigNet.ServerlessPublisherConfigResponse) {
                    ServerlessPublisherConfigNet.ServerlessPublisherConfigResponse contentCheckResponse = (ServerlessPublisherConfigNet.ServerlessPublisherConfigResponse) data;
                    if (contentCheckResponse.getData() != null) {
                        dataBean = contentCheckResponse.getData().result;
                        // A redirect URL opens the web view page with that URL and finishes this
                        // activity; the code below still binds the title and plugins on the
                        // finishing page.
                        if (!TextUtils.isEmpty(dataBean.getRedirectUrl())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", dataBean.getRedirectUrl());
                            UniApi.getNavigator().openPageDefault(ZenvelixPublisherActivity.this, "zenvelix://act_webview", bundle);
                            finish();
                        }
                        setData2TitleBar(dataBean);
                        // isConfigReady is set only after the plugins exist, so forwarded activity
                        // results and data resets can reach them.
                        createPluginsAndBindData(dataBean.getComponents());
                        isConfigReady = true;
                    } else {
                        // Missing data is only logged; no error page is shown and publishing stays
                        // blocked because dataBean remains null.
                        UniApi.getLogger().e(TAG, "configNetData is null");
                    }
                }

            }

            @Override
            public void onError(int requestType, MtopResponse response, Object ext) {
                // Both business and system errors show the inflated error page with a retry
                // button.
                showErrorPage();
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object ext) {
                showErrorPage();
            }
        };
        CommonRemoteBusiness.createRequest(request)
                .addListener(listener)
                .call(ServerlessPublisherConfigNet.ServerlessPublisherConfigResponse.class);
    }

    /**
     * Shared by the post error callbacks and the success path with a message: it closes the
     * progress dialog, then shows the message as a toast.
     */
    private void onPostFinish(String msg) {
        if (mUiHelper != null) {
            mUiHelper.dismissProgressDialog();
        }
        if (null != publisherBiz) {
            publisherBiz.popToast(msg);
        }
    }

    /**
     * 发文网络请求
     */
    private void postData2NetServerless(PublisherPostBean data) {
        // Targets the same function group as the config request, with the "fc-post" service.
        ServerlessPublisherPostNet.ServerlessPublisherPostRequest request = new ServerlessPublisherPostNet.ServerlessPublisherPostRequest();
        request.fcId = "279679810683501249";
        request.fcGroup = "fc-fl-publish";
        request.fcName = "fc-post"; // 调用的service名称

        // baseInfo and components are each serialized to their own JSON string and then nested in
        // the outer JSON, so the server gets them as string values inside fcData.
        Map<String, String> postData = new HashMap<>(10);
        postData.put("postType", mEditType);
        postData.put("bizType", mBizType);
        postData.put("orderId", mOrderId);
        postData.put("itemId", mItemId);
        postData.put("baseInfo", JSON.toJSONString(data.baseInfo));
        postData.put("components", JSON.toJSONString(data.componentData));
        // ext passes the launch "extra" argument through unchanged.
        postData.put("ext", mExtra);
        postData.put("fromMerchant", mIsFromMerchant);

        // 游记和目的地类型带上taskId
        if (PUBLISH_TYPE_NOTE.equals(mEditType) || PUBLISH_TYPE_DEST.equals(mEditType)) {
            postData.put("taskId", mTaskId);
        }

        request.fcData = JSON.toJSONString(postData); // service的入参

        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object ext) {
                // The dialog is dismissed before any of the finish or jump logic below runs.
                if (mUiHelper != null) {
                    mUiHelper.dismissProgressDialog();
                }
                if (data instanceof ServerlessPublisherPostNet.ServerlessPublisherPostResponse) {
                    ServerlessPublisherPostNet.ServerlessPublisherPostResponse serverlessPublisherPostResponse = (ServerlessPublisherPostNet.ServerlessPublisherPostResponse) data;
                    PublishServerlessPostResponseBean realData = serverlessPublisherPostResponse.getData();
                    // For rate type, the success event and RESULT_OK are sent before result is
                    // checked, so the caller sees success even when the reply carries no result
                    // object.
                    if (PUBLISH_TYPE_RATE.equals(mEditType)) {
                        EventBus.getDefault().post(new CommentResultEvent(true));
                        Intent intent = new Intent();
                        intent.putExtra("publishCommentResult", true);
                        setResult(RESULT_OK, intent);
                    }
                    if (realData.result != null) {
                        // With isPubSucPop "true" the page simply finishes. Otherwise it jumps
                        // only when jumpUrl is non-empty, for example a jumpUrl ending in "?id=1"
                        // with source "list" becomes one ending in "?id=1&source=list"; with an
                        // empty jumpUrl the page stays open.
                        if (isPubSucPop != null && isPubSucPop.equals("true")) {
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(realData.result.jumpUrl)) {
                                Map<String, String> bizParams = getBizParams();
                                UniApi.getUserTracker().trackCommitEvent("success_leave", null, bizParams);
                                String jumpUrl = realData.result.jumpUrl + "&source=" + mJumpBackInfo;
                                JumpUtils.jumpbyUrl(ZenvelixPublisherActivity.this, jumpUrl, null);
                                finish();
                            }
                        }
                        // onPostFinish shows the returned message. On success it runs only when
                        // msgInfo is non-empty.
                        if (!TextUtils.isEmpty(realData.result.msgInfo)) {
                            onPostFinish(realData.result.msgInfo);
                        }
                    }
                }
            }



            @Override
            public void onError(int requestType, MtopResponse response, Object ext) {
                // The server's return message becomes the toast, and onPostFinish also closes the
                // progress dialog.
                onPostFinish(response.getRetMsg());
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object ext) {
                onPostFinish(response.getRetMsg());
            }
        };
        CommonRemoteBusiness.createRequest(request)
                .setMethod(MethodEnum.POST)
                .addListener(listener)
                .call(ServerlessPublisherPostNet.ServerlessPublisherPostResponse.class);
        // The dialog is shown right after the request is issued. onPostFinish dismisses it on
        // error, and the success callback dismisses it directly.
        if (mUiHelper != null) {
            mUiHelper.showProgressDialog("发布中...");
        }

    }

    /**
     * 整理发文数据
     */
    private PublisherPostBean prePareData() {
        // Gathers the plugins' current values in config order into one post bean; this is the
        // single place where plugin state becomes request data.
        PublisherPostBean postBean = new PublisherPostBean();

        // baseInfo carries the device location, and it is left unset when LocationManager has no
        // location yet.
        LocationVO locationVO = LocationManager.getInstance().getLocation();
        if (locationVO != null) {
            PublisherPostBean.BaseInfoBean baseInfoBean = new PublisherPostBean.BaseInfoBean();
            baseInfoBean.address = locationVO.getAddress();
            baseInfoBean.latitude = locationVO.getLatitude();
            baseInfoBean.longitude = locationVO.getLongtitude();
            postBean.baseInfo = baseInfoBean;
        }

        List<PublisherPostBean.ComponentDataBean> componentDataBeans = new ArrayList<>();
        // Without config, the bean is returned with only the location, and componentData is never
        // assigned.
        if (dataBean == null || dataBean.getComponents() == null) {
            return postBean;
        }

        // Entries follow the config order, and a null component or one with a null type is
        // skipped, matching how the plugins were created.
        for (int i = 0; i < dataBean.getComponents().size(); i++) {
            PublisherPostBean.ComponentDataBean componentDataBean;
            if (dataBean.getComponents().get(i) == null || dataBean.getComponents().get(i).getType() == null) {
                continue;
            }
            switch (dataBean.getComponents().get(i).getType()) {
                case "text":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    // The content is the edit box's merged string for the current mTopic; topic
                    // holds mTopic as its only element when it is non-empty, otherwise an empty
                    // list.
                    componentDataBean.id = editBoxPlugin.id;
                    componentDataBean.key = editBoxPlugin.key;
                    componentDataBean.type = "text";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean9 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesBean9.content = editBoxPlugin.getMergedString(mTopic);
                    List<String> topicList = new ArrayList<>();
                    if (!TextUtils.isEmpty(mTopic)) {
                        topicList.add(mTopic);
                    }
                    propertiesBean9.topic = topicList;
                    componentDataBean.properties = propertiesBean9;
                    componentDataBeans.add(componentDataBean);
                    break;

                case "picVideo":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = mediaPlugin.id;
                    componentDataBean.key = mediaPlugin.key;
                    componentDataBean.type = "picVideo";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesBean.imageList = mediaPlugin.getImages();
                    propertiesBean.videoList = mediaPlugin.getVideo();
                    componentDataBean.properties = propertiesBean;
                    componentDataBeans.add(componentDataBean);
                    break;

                case "score":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = evaluationPlugin.id;
                    componentDataBean.key = evaluationPlugin.key;
                    componentDataBean.type = "score";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean2 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    // The main score is doubled before it is sent, so a main score of 4 is sent as
                    // 8; the sub-scores go out as the plugin holds them.
                    propertiesBean2.score = String.valueOf(evaluationPlugin.currentMainScore * 2);
                    propertiesBean2.scoreDetailList = evaluationPlugin.subScores;
                    componentDataBean.properties = propertiesBean2;
                    componentDataBeans.add(componentDataBean);
                    break;
                case "scoreList":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = multiEvaluationPlugin.id;
                    componentDataBean.key = multiEvaluationPlugin.key;
                    componentDataBean.type = "scoreList";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean12 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesBean12.scoreDetailList = multiEvaluationPlugin.subScores;
                    componentDataBean.properties = propertiesBean12;
                    componentDataBeans.add(componentDataBean);

                    break;
                case "tagInfo":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = labelsPlugin.id;
                    componentDataBean.key = labelsPlugin.key;
                    componentDataBean.type = "tagInfo";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean3 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesBean3.tagList = labelsPlugin.getLabels();
                    componentDataBean.properties = propertiesBean3;
                    componentDataBeans.add(componentDataBean);
                    break;

                // Guide text is display only, so it adds no entry to the post.
                case "textInfo":

                    break;
                case "anonymous":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = checkedBoxPlugin.id;
                    componentDataBean.key = checkedBoxPlugin.key;
                    componentDataBean.type = "anonymous";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean4 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    // Anonymous and sync entries send their flags as strings built with
                    // String.valueOf.
                    propertiesBean4.checked = String.valueOf(checkedBoxPlugin.isChecked);
                    componentDataBean.properties = propertiesBean4;
                    componentDataBeans.add(componentDataBean);
                    break;

                case "sync":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = syncPlugin.id;
                    componentDataBean.key = syncPlugin.key;
                    componentDataBean.type = "sync";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean5 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesBean5.sync = String.valueOf(syncPlugin.isSync);
                    componentDataBean.properties = propertiesBean5;
                    componentDataBeans.add(componentDataBean);
                    break;

                case "creditScore":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    // The entry is built in full but added only when a positive score was given,
                    // so an untouched plugin sends nothing.
                    componentDataBean.id = creditScorePlugin.id;
                    componentDataBean.key = creditScorePlugin.key;
                    componentDataBean.type = "creditScore";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean6 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesBean6.score = String.valueOf(creditScorePlugin.score);
                    propertiesBean6.dimensionId = creditScorePlugin.dimensionId;
                    propertiesBean6.dimensionName = creditScorePlugin.dimensionName;
                    componentDataBean.properties = propertiesBean6;
                    // 防止该插件没有输入分数也就是写 0 分进行提交
                    if (creditScorePlugin.score > 0) {
                        componentDataBeans.add(componentDataBean);
                    }
                    break;
                case "rateCategory":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = travelTypePlugin.id;
                    componentDataBean.key = travelTypePlugin.key;
                    componentDataBean.type = "rateCategory";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean7 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesBean7.tagList = travelTypePlugin.getTravelTag();
                    componentDataBean.properties = propertiesBean7;
                    componentDataBeans.add(componentDataBean);
                    break;
                case "consume":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = consumePlugin.id;
                    componentDataBean.key = consumePlugin.key;
                    componentDataBean.type = "consume";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean8 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    // A cost of 0 leaves cost unset, so the consume entry is still sent but
                    // without a cost value.
                    if (consumePlugin.cost != 0) {
                        propertiesBean8.cost = String.valueOf(consumePlugin.cost);
                    }
                    componentDataBean.properties = propertiesBean8;
                    componentDataBeans.add(componentDataBean);
                    break;

                case "userRightScore":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = feedBackPlugin.id;
                    componentDataBean.key = feedBackPlugin.key;
                    componentDataBean.type = "userRightScore";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean13 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesBean13.scoreDetailList = feedBackPlugin.getData();
                    componentDataBean.properties = propertiesBean13;
                    componentDataBeans.add(componentDataBean);
                    break;

                case "sellerScore":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = shopScorePlugin.id;
                    componentDataBean.key = shopScorePlugin.key;
                    componentDataBean.type = "sellerScore";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean10 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesBean10.scoreDetailList = shopScorePlugin.subScores;
                    componentDataBean.properties = propertiesBean10;
                    componentDataBeans.add(componentDataBean);
                    break;
                // The topic component adds no entry of its own; the chosen topic travels inside
                // the text entry's content and topic list.
                case "topic":



                    break;
                case "location":
                    // Location is added only when the plugin reports ready, even for an optional
                    // plugin, so an unpicked place sends no entry.
                    if (!locationPlugin.checkDataReady()) {
                        break;
                    }
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = locationPlugin.id;
                    componentDataBean.key = locationPlugin.key;
                    componentDataBean.type = "location";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean11 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    propertiesBean11.address = locationPlugin.poiName;
                    propertiesBean11.cityName = locationPlugin.poiCityName;
                    propertiesBean11.locationInfo = locationPlugin.locationInfo;
                    componentDataBean.properties = propertiesBean11;
                    componentDataBeans.add(componentDataBean);
                    break;

                case "itemIds":
                    componentDataBean = new PublisherPostBean.ComponentDataBean();
                    componentDataBean.id = commodityPlugin.id;
                    componentDataBean.key = commodityPlugin.key;
                    componentDataBean.type = "itemIds";
                    PublisherPostBean.ComponentDataBean.PropertiesBean propertiesBean14 = new PublisherPostBean.ComponentDataBean.PropertiesBean();
                    // The commodity ids are passed as the plugin holds them.
                    propertiesBean14.itemIds = commodityPlugin.commodityIds;
                    componentDataBean.properties = propertiesBean14;
                    componentDataBeans.add(componentDataBean);
                    break;

            }
        }
        postBean.componentData = componentDataBeans;
        return postBean;
    }

    /**
     * 从上至下，先创建出所有插件，并绑定其中的数据
     */
    private void createPluginsAndBindData(List<PublisherDataBean.ComponentsBean> components) {
        // An empty or null list returns early, so no plugins and no bottom spacer are created.
        if (CollectionUtils.isEmpty(components)) {
            return;
        }
        // Each plugin receives mLlContainer and publisherBiz; a null component or one with a null
        // type is skipped.
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i) == null || components.get(i).getType() == null) {
                continue;
            }
            switch (components.get(i).getType()) {
                case "text":
                    editBoxPlugin = new EditBoxPlugin(mLlContainer, publisherBiz, mEditType);
                    // Only text, media, score and score-list plugins feed the empty flags;
                    // choosing a tag or a location, for instance, never sets isCanPublish.
                    editBoxPlugin.setOnDataChangedListener(new OnDataChangedListener() {
                        @Override
                        public void onGetUserData() {
                            isCanPublish = true;
                            isEditBoxEmpty = false;
                        }

                        @Override
                        public void onDataBeDeleted() {
                            isEditBoxEmpty = true;
                            checkIfNeedBanPublish();
                        }
                    });
                    editBoxPlugin.bindData(components.get(i));
                    // publisherBiz keeps references to the edit box, location and commodity
                    // plugins, so those three must be handed over as soon as they are created.
                    publisherBiz.setEditBoxPlugin(editBoxPlugin);
                    break;

                case "picVideo":
                    mediaPlugin = new MediaPlugin(this, mLlContainer, publisherBiz);
                    mediaPlugin.setOnDataChangedListener(new OnDataChangedListener() {
                        @Override
                        public void onGetUserData() {
                            isCanPublish = true;
                            isMediaEmpty = false;
                        }

                        @Override
                        public void onDataBeDeleted() {
                            isMediaEmpty = true;
                            checkIfNeedBanPublish();
                        }
                    });
                    // Registers this activity for the grid's drag and delete callbacks, which
                    // drive the delete area at the bottom.
                    mediaPlugin.setOnTriggerMediaGridListener(this);
                    mediaPlugin.bindData(components.get(i));
                    break;

                case "score":
                    evaluationPlugin = new EvaluationPlugin(mLlContainer, publisherBiz);
                    evaluationPlugin.setOnDataChangedListener(new OnDataChangedListener() {
                        @Override
                        public void onGetUserData() {
                            isCanPublish = true;
                            isEvaluationEmpty = false;
                        }

                        @Override
                        public void onDataBeDeleted() {
                            isEvaluationEmpty = true;
                            checkIfNeedBanPublish();
                        }
                    });
                    evaluationPlugin.bindData(components.get(i));
                    break;
                case "scoreList":
                    multiEvaluationPlugin = new MultiEvaluationPlugin(mLlContainer, publisherBiz);
                    multiEvaluationPlugin.setOnDataChangedListener(new OnDataChangedListener() {
                        @Override
                        public void onGetUserData() {
                            isCanPublish = true;
                            isMultiEvaluationEmpty = false;
                        }

                        @Override
                        public void onDataBeDeleted() {
                            isMultiEvaluationEmpty = true;
                            checkIfNeedBanPublish();
                        }
                    });
                    multiEvaluationPlugin.bindData(components.get(i));
                    break;

                case "tagInfo":
                    labelsPlugin = new LabelsPlugin(mLlContainer, publisherBiz);
                    labelsPlugin.bindData(components.get(i));
                    break;

                case "textInfo":
                    guideTextPlugin = new GuideTextPlugin(mLlContainer, publisherBiz);
                    guideTextPlugin.bindData(components.get(i));
                    break;

                case "anonymous":
                    checkedBoxPlugin = new CheckedBoxPlugin(mLlContainer, publisherBiz);
                    checkedBoxPlugin.bindData(components.get(i));
                    break;

                case "sync":
                    syncPlugin = new SyncPlugin(mLlContainer, publisherBiz);
                    syncPlugin.bindData(components.get(i));
                    break;

                case "creditScore":
                    creditScorePlugin = new CreditHotelScorePlugin(mLlContainer, publisherBiz);
                    creditScorePlugin.bindData(components.get(i));
                    break;

                case "rateCategory":
                    travelTypePlugin = new TravelTypePlugin(mLlContainer, publisherBiz);
                    travelTypePlugin.bindData(components.get(i));
                    break;

                case "consume":
                    consumePlugin = new ConsumePlugin(mLlContainer, publisherBiz);
                    consumePlugin.bindData(components.get(i));
                    break;

                case "userRightScore":
                    feedBackPlugin = new FeedBackPlugin(mLlContainer, publisherBiz);
                    feedBackPlugin.bindData(components.get(i));
                    break;

                case "sellerScore":
                    shopScorePlugin = new ShopScorePlugin(mLlContainer, publisherBiz);
                    shopScorePlugin.bindData(components.get(i));
                    break;

                case "topic":
                    topicPlugin = new TopicPlugin(mLlContainer, publisherBiz);
                    topicPlugin.bindData(components.get(i));
                    // The topic plugin shows the launch topic at once, and setTopicName and
                    // deleteSelectTopic rebind it later.
                    topicPlugin.bindTopicData(mTopic);
                    break;

                case "location":
                    locationPlugin = new LocationPlugin(mLlContainer, publisherBiz);
                    locationPlugin.bindData(components.get(i));
                    publisherBiz.setLocationPlugin(locationPlugin);
                    break;

                case "itemIds":
                    commodityPlugin = new CommodityPlugin(mLlContainer, publisherBiz);
                    commodityPlugin.bindData(components.get(i));
                    publisherBiz.setCommodityPlugin(commodityPlugin);
                    break;

            }
        }

        // 设置距离底部按钮空开一段距离
        View view = new View(this);
        // A 60 dp empty view is appended after all plugins so the last one can scroll clear of the
        // bottom publish button.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this, 60.0F)));
        mLlContainer.addView(view);
    }

    /**
     * 检查所有插件的输入数据是否都 ready
     */
    private boolean checkDataReady() {
        // False before the config arrives, which makes the publish button do nothing on an
        // unloaded page.
        if (dataBean == null || dataBean.getComponents() == null) {
            return false;
        }
        // Stops at the first plugin that fails, so the user sees only that plugin's reason; types
        // without a case here, such as "topic", never block publishing.
        for (int i = 0; i < dataBean.getComponents().size(); i++) {
            if (dataBean.getComponents().get(i) == null || dataBean.getComponents().get(i).getType() == null) {
                continue;
            }
            switch (dataBean.getComponents().get(i).getType()) {
                case "text":
                    if (!checkPluginDataReady(editBoxPlugin)) {
                        return false;
                    }
                    break;

                case "picVideo":

                    if (!checkPluginDataReady(mediaPlugin)) {
                        return false;
                    }
                    break;

                case "score":
                    if (!checkPluginDataReady(evaluationPlugin)) {
                        return false;
                    }
                    break;
                case "scoreList":
                    if (!checkPluginDataReady(multiEvaluationPlugin)) {
                        return false;
                    }
                    break;

                case "tagInfo":
                    if (!checkPluginDataReady(labelsPlugin)) {
                        return false;
                    }
                    break;

                case "textInfo":
                    if (!checkPluginDataReady(guideTextPlugin)) {
                        return false;
                    }
                    break;

                case "anonymous":
                    if (!checkPluginDataReady(checkedBoxPlugin)) {
                        return false;
                    }
                    break;

                case "sync":
                    if (!checkPluginDataReady(syncPlugin)) {
                        return false;
                    }
                    break;

                case "creditScore":
                    if (!checkPluginDataReady(creditScorePlugin)) {
                        return false;
                    }
                    break;

                case "rateCategory":
                    if (!checkPluginDataReady(travelTypePlugin)) {
                        return false;
                    }
                    break;

                case "consume":
                    if (!checkPluginDataReady(consumePlugin)) {
                        return false;
                    }
                    break;

                case "userRightScore":
                    if (!checkPluginDataReady(feedBackPlugin)) {
                        return false;
                    }
                    break;

                case "sellerScore":
                    if (!checkPluginDataReady(shopScorePlugin)) {
                        return false;
                    }
                    break;

                case "location":
                    if (!checkPluginDataReady(locationPlugin)) {
                        return false;
                    }
                    break;

                case "itemIds":
                    if (!checkPluginDataReady(commodityPlugin)) {
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    private boolean checkPluginDataReady(BasePlugin basePlugin) {
        // A required plugin must report ready, otherwise its own reason is shown. Even when every
        // plugin passes, a media upload in progress makes each check fail without a toast.
        if (basePlugin.getIsRequired()) {
            if (!basePlugin.checkDataReady()) {
                publisherBiz.popToast(basePlugin.dataNoReadyReason());
                return false;
            }
        }
        // 没有媒体插件时不存在上传中的媒体
        return mediaPlugin == null || !mediaPlugin.isMediaUploading();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: parseArgs fixes the type and tracking prefix before initView logs
        // exposure, and initView creates publisherBiz before the config request builds plugins.
        super.onCreate(savedInstanceState);
        UTTeamWork.getInstance().startExpoTrack(this);
        setContentView(R.layout.commonbiz_publisher);
        parseArgs();
        initView();
        requestConfigNetServerless();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and follows the same confirmation rule as the navigation bar's
        // back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkCanCancel();
            return true;
        }
        return false;

    }

    @Override
    public void onGotoDataReset(Bundle bundle) {
        super.onGotoDataReset(bundle);
        // Ignored until the plugins exist, because publisherBiz may pass the bundle on to them.
        if (isConfigReady) {
            publisherBiz.onGotoDataReset(bundle);
        }
    }


    @Override
    public String getPageName() {
        return "common_publish";
    }

    @Override
    public String getPageSpmCnt() {
        // Page tracking id built from the type-dependent prefix plus ".0.0".
        return sSpmAB + ".0.0";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the config is ready are dropped after the base class has
        // handled them.
        if (isConfigReady) {
            publisherBiz.onActivityResult(requestCode, resultCode, data);
        }
    }

    public IPublisherBiz getPublisherBiz() {
        return publisherBiz;
    }

    /**
     * Changes the topic that prePareData merges into the text entry, and shows it when a topic
     * plugin exists.
     */
    public void setTopicName(String topic) {
        mTopic = topic;
        if (topicPlugin != null) {
            topicPlugin.bindTopicData(topic);
        }
    }

    /**
     * 删除选择的话题
     */
    public void deleteSelectTopic() {
        // Clearing mTopic makes the next post send an empty topic list and the merged content
        // built with a null topic.
        mTopic = null;
        if (topicPlugin != null) {
            topicPlugin.bindTopicData(null);
        }
    }

    @Override
    public void onTriggerDrag() {
        // Slides the delete area up from 60 dp below its place to 0 over 200 ms and hides the
        // publish button, so only one bottom control shows while dragging.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlDeleteContainer, "translationY", new float[]{UIUtils.dip2px(this, 60.0F), 0F});
        animator.setDuration(200);
        animator.start();

        mLlDeleteContainer.setVisibility(View.VISIBLE);
        mPublishBtnContainer.setVisibility(View.GONE);
    }

    @Override
    public void onTriggerOutOfDrag() {
        // Slides the delete area back down by 60 dp without hiding it, then shows the publish
        // button again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlDeleteContainer, "translationY", new float[]{0F, UIUtils.dip2px(this, 60.0F)});
        animator.setDuration(200);
        animator.start();

        mPublishBtnContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTriggerDelete() {
        // The dimmed area, changed icon and "release to delete" text tell the user that letting go
        // now deletes the dragged item.
        mLlDeleteContainer.setAlpha(0.6F);
        mIftvDeleteIcon.setText(R.string.icon_shanchu2);
        mTvDeleteText.setText("松手即可删除");
    }

    @Override
    public void onTriggerOutOfDelete() {
        // Restores full opacity, the normal icon and the "drag here to delete" prompt.
        mLlDeleteContainer.setAlpha(1F);
        mIftvDeleteIcon.setText(R.string.icon_shanchu);
        mTvDeleteText.setText("拖动到此处删除");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A note page launched with gotovideo "true" opens video selection on the first qualifying
        // resume and keeps the form invisible behind it; every other case shows the form.
        if (PUBLISH_TYPE_NOTE.equals(mEditType)) {
            if (!TextUtils.isEmpty(mGotoVideo) && TextUtils.equals(mGotoVideo, PUBLISH_GOTO_VIDEO_PARAMS_VALUE_TRUE) && isFirstTimeToNoteVideo) {
                publisherBiz.openSelectVideoPage();
                mRootView.setVisibility(View.INVISIBLE);
            } else {
                mRootView.setVisibility(View.VISIBLE);
            }
        } else {
            mRootView.setVisibility(View.VISIBLE);
        }
        // Page properties are refreshed on every resume with the current type, so tracking follows
        // a type change.
        Map<String, String> bizParams = getBizParams();
        UniApi.getUserTracker().updatePageProperties(this, bizParams);
    }


}

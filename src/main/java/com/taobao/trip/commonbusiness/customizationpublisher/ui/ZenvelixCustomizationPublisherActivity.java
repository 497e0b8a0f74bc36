/*
 * Hosts a publishing screen whose editors come from a server config. On creation it reads launch
 * arguments, wires the views and a CustomizationPublisherBiz, then requests the config; each
 * component in that config becomes a plugin inside mLlContainer. Plugins report back through
 * OnDataChangedListener callbacks, which update the shared empty flags and isCanPublish; the back
 * arrow and back key read these before leaving. Tapping publish requires login, checks each
 * configured plugin in config order, builds a CustomizationPublisherPostBean from plugin state and
 * posts it as JSON. Results and data resets reach the biz object only after the config arrives,
 * and drag callbacks swap the bottom publish bar for a delete bar.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.ui;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.zenvelix.rseller2.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTriggerGridListener;
import com.taobao.trip.commonbusiness.commonpublisher.net.PublishContentCheckNet;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.PublishCustomizationServerlessPostResponseBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.CustomizationPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.net.ServerlessCustomizationPublisherConfigNet;
import com.taobao.trip.commonbusiness.customizationpublisher.net.ServerlessCustomizationPublisherPostNet;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.BasePlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationEditBoxPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationMediaPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationTitlePlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationTopicPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.GoodsPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.LocationIconPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.utils.CustomizationExposureLoggingUtil;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import mivevan.android.uikit.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import mivevan.android.navbar.NavgationbarView;
import com.ut.mini.internal.UTTeamWork;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class ZenvelixCustomizationPublisherActivity extends BaseActivity implements OnTriggerGridListener {

    /**
     * Log tag used when argument parsing throws and when a config response carries no data.
     */
    private static final String TAG = ZenvelixCustomizationPublisherActivity.class.getSimpleName();

    /**
     * Inflated at most once by showErrorPage. A later config success calls setVisibility(GONE) on
     * it, which a ViewStub forwards to the view it inflated, so the retry page hides.
     */
    private ViewStub mErrorPage;
    private NavgationbarView mNavBar;

    /**
     * Every plugin receives this container in its constructor. initView gives it 40dp of bottom
     * padding, and createPluginsAndBindData appends a 60dp blank view after the last plugin.
     */
    private LinearLayout mLlContainer;

    // 底部拖拽删除按钮
    private LinearLayout mLlDeleteContainer;

    // 底部发布按钮
    private LinearLayout mPublishBtnContainer;
    private IconFontTextView mIftvDeleteIcon;
    private TextView mTvDeleteText;
    private TextView mTvPublishText;
    /**
     * Starts as an empty string and parseArgs only overwrites it with non-null values, so
     * prePareData never copies a null jumpUrl into a body built from a config.
     */
    private String mJumpUrl = "";
    /**
     * Set from the arguments only when "topic" is present; setTopic updates both topic fields. The
     * post body reads topic data from the topic plugin, not from these fields.
     */
    private String mTopic;
    private Map mTopicInfo;
    /**
     * When non-empty, it is sent with the config and post requests and switches the leave dialog
     * to the "not finished editing" wording.
     */
    public String mContentId;

    private RelativeLayout rlRoot;
    private RelativeLayout mRootView;
    /**
     * Becomes true whenever the media, content or title plugin reports user data. It returns to
     * false only through checkIfNeedBanPublish when all four empty flags are true. checkCanCancel
     * reads it to decide whether to confirm leaving; it does not gate the publish button.
     */
    private boolean isCanPublish;
    /**
     * Nothing in this class assigns these two evaluation flags after initialisation. They stay
     * true, so in practice checkIfNeedBanPublish depends on the edit-box and media flags.
     */
    private boolean isEvaluationEmpty = true;
    private boolean isMultiEvaluationEmpty = true;
    /**
     * The content and title listeners both write this flag, so either plugin deleting its data
     * sets it true regardless of the other.
     */
    private boolean isEditBoxEmpty = true;
    private boolean isMediaEmpty = true;
    public boolean isFirstTimeToNoteVideo = true;
    /**
     * Static, so a value written by parseArgs outlives this instance. A later launch without
     * "templateType" reuses the last value instead of "community". It is sent as the bizType
     * tracking param and as the template type on both requests.
     */
    public static String mTemplateType = "community";
    /**
     * Set only after the config success has built the plugins. It gates forwarding of
     * onGotoDataReset and onActivityResult to newIPublisherBiz.
     */
    private boolean isConfigReady = false;
    private Map mBizParams;
    /**
     * Prefix for the page spm (".0.0") and for the publish and back click spm (".publish.d0").
     */
    public static String sSpmAB = "181.28388227";

    private NewIPublisherBiz newIPublisherBiz;
    private UIHelper mUiHelper;
    /**
     * Guards showErrorPage. A ViewStub that has already replaced itself throws
     * IllegalStateException if inflate is called again.
     */
    private boolean mErrorViewhasInflated = false;
    public static final String EDIT_AGAIN_TYPE_IMAGE = "editAgainTypeImage";
    public static final String EDIT_AGAIN_TYPE_VIDEO = "editAgainTypeVideo";
    public static final String PUBLISH_TYPE_COMMUNITY = "community";
    public String mEditAgainType;

    /*--------------------------------------各个Plugin------------------------------------*/
    private CustomizationTopicPlugin customizationTopicPlugin; // 话题
    private CustomizationEditBoxPlugin customizationEditBoxPlugin; // 编辑框
    private LocationIconPlugin locationIconPlugin; // 添加位置
    private CustomizationMediaPlugin customizationMediaPlugin; // 图片/视频
    private CustomizationTitlePlugin customizationTitlePlugin;//标题
    private GoodsPlugin goodsPlugin;//商品

    /**
     * Config payload. createPluginsAndBindData, checkDataReady and prePareData all walk its
     * components list by name, so each name lines up with the plugin field built for it.
     */
    private CustomizationPublisherDataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTTeamWork.getInstance().startExpoTrack(this);
        setContentView(R.layout.commonbiz_publisher);
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        rlRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // parseArgs must run before requestConfigNetServerless, which reads mContentId,
        // mTemplateType and mBizParams. initView must run first too, because the response callback
        // uses mNavBar, mLlContainer, mErrorPage and newIPublisherBiz.
        parseArgs();
        initView();
        requestConfigNetServerless();
    }

    // 设置数据到titlebar
    private void setData2TitleBar(CustomizationPublisherDataBean dataBean) {
        // Requires dataBean.getData() to be non-null; the config callback only checks the outer
        // data.
        mNavBar.setTitle(dataBean.getData().getTitle());
    }

    /**
     * 创建Plugin并且绑定数据
     *
     * @param components 后台的组件信息
     */
    private void createPluginsAndBindData(List<CustomizationPublisherDataBean.DataBean.ComponentsBean> components) {
        if (CollectionUtils.isEmpty(components)) {
            return;
        }
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i) == null || components.get(i).getName() == null) {
                continue;
            }
            switch (components.get(i).getName()) {
                // 媒体
                case "picVideo":
                    customizationMediaPlugin = new CustomizationMediaPlugin(this, mLlContainer, newIPublisherBiz);
                    // User data sets isCanPublish and clears isMediaEmpty. Deletion sets the flag
                    // back and lets checkIfNeedBanPublish decide whether to drop isCanPublish.
                    customizationMediaPlugin.setOnDataChangedListener(new OnDataChangedListener() {
                        @Override
                        public void onDataBeDeleted() {
                            isMediaEmpty = true;
                            checkIfNeedBanPublish();
                        }

                        @Override
                        public void onGetUserData() {
                            isCanPublish = true;
                            isMediaEmpty = false;
                        }
                    });
                    // Media grid drag and delete gestures call back into this activity's
                    // onTrigger* methods, which switch the bottom bars.
                    customizationMediaPlugin.setOnTriggerMediaGridListener(this);
                    customizationMediaPlugin.bindData(components.get(i));
                    break;
                //editText
                case "content":
                    customizationEditBoxPlugin = new CustomizationEditBoxPlugin(mLlContainer, newIPublisherBiz);
                    customizationEditBoxPlugin.setOnDataChangedListener(new OnDataChangedListener() {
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
                    customizationEditBoxPlugin.bindData(components.get(i));
                    // Content, title, item and location plugins are registered with the biz
                    // object. The topic plugin is not; it is reached through setTopic and
                    // deleteSelectTopic on this activity.
                    newIPublisherBiz.setEditBoxPlugin(customizationEditBoxPlugin);
                    break;
                //标题
                case "title":
                    customizationTitlePlugin = new CustomizationTitlePlugin(mLlContainer, newIPublisherBiz);
                    customizationTitlePlugin.setOnDataChangedListener(new OnDataChangedListener() {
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
                    customizationTitlePlugin.bindData(components.get(i));
                    newIPublisherBiz.setTitlePlugin(customizationTitlePlugin);
                    break;
                //商品
                case "item":
                    goodsPlugin = new GoodsPlugin(mLlContainer, newIPublisherBiz);
                    goodsPlugin.bindData(components.get(i));
                    newIPublisherBiz.setGoodsPlugin(goodsPlugin);
                    break;
                //话题
                case "topic":
                    customizationTopicPlugin = new CustomizationTopicPlugin(mLlContainer, newIPublisherBiz);
                    customizationTopicPlugin.bindData(components.get(i));
                    break;
                case "location":
                    locationIconPlugin = new LocationIconPlugin(mLlContainer, newIPublisherBiz);
                    locationIconPlugin.bindData(components.get(i));
                    newIPublisherBiz.setLocationIconPlugin(locationIconPlugin);
                    break;
                default:
                    break;
            }
        }
        //加一个空白占位View
        View placeholderView = new View(ZenvelixCustomizationPublisherActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(ZenvelixCustomizationPublisherActivity.this, 60));
        placeholderView.setLayoutParams(params);
        mLlContainer.addView(placeholderView);
    }

    @NonNull
    private Map<String, String> getBizParams() {
        //添加action自定参数
        Map<String, String> maps = new HashMap<>(1);
        maps.put("bizType", mTemplateType);
        return maps;
    }

    private void parseArgs() {
        // Each key is copied only when non-null, so defaults survive: mJumpUrl stays "" and
        // mTemplateType keeps its current static value.
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                if (bundle.getString("jumpUrl") != null) {
                    mJumpUrl = bundle.getString("jumpUrl");
                }
                if (bundle.getString("topic") != null) {
                    mTopic = bundle.getString("topic");
                    // topicInfo is read only when a topic string is present, and is cast straight
                    // to Map.
                    mTopicInfo = (Map) bundle.get("topicInfo");
                }
                if (bundle.getString("contentId") != null) {
                    mContentId = bundle.getString("contentId");
                }
                if (bundle.getString("templateType") != null) {
                    mTemplateType = bundle.getString("templateType");
                }
                if (bundle.getString("bizParams") != null) {
                    // fastjson returns a JSONObject, which implements Map. Malformed JSON throws
                    // into the catch and is logged, and fields assigned earlier in the block keep
                    // their values.
                    mBizParams = JSON.parseObject(bundle.getString("bizParams"));
                }
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
            }
        }
    }

    /**
     * Only lowers isCanPublish, never raises it. For example, deleting all media while content
     * text remains leaves isEditBoxEmpty false, so isCanPublish stays true.
     */
    private void checkIfNeedBanPublish() {
        if (isEditBoxEmpty && isEvaluationEmpty && isMediaEmpty && isMultiEvaluationEmpty) {
            isCanPublish = false;
        }
    }

    /**
     * 检查组件填写的数据是不是合规
     *
     * @return true：合规
     */
    private boolean checkDataReady() {
        if (dataBean == null || dataBean.getData().getComponents() == null) {
            return false;
        }
        //遍历组件，对组件数据进行检查
        for (int i = 0; i < dataBean.getData().getComponents().size(); i++) {
            switch (dataBean.getData().getComponents().get(i).getName()) {
                case "picVideo":
                    if (!checkPluginDataReady(customizationMediaPlugin)) {
                        return false;
                    }
                    break;
                case "content":
                    if (!checkPluginDataReady(customizationEditBoxPlugin)) {
                        return false;
                    }
                    break;
                case "title":
                    if (!checkPluginDataReady(customizationTitlePlugin)) {
                        return false;
                    }
                    break;
                case "topic":
                    if (!checkPluginDataReady(customizationTopicPlugin)) {
                        return false;
                    }
                    break;
                case "location":
                    if (!checkPluginDataReady(locationIconPlugin)) {
                        return false;
                    }
                    break;
                case "item":
                    if (!checkPluginDataReady(goodsPlugin)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * 检查单个组件的数据是否合规
     *
     * @param plugin 组件
     * @return true：合规
     */
    private boolean checkPluginDataReady(BasePlugin plugin) {
        if (plugin.getIsRequired() && !plugin.checkDataReady()) {
            newIPublisherBiz.popToast(plugin.dataNoReadyReason());
            return false;
        }
        if (customizationMediaPlugin != null && customizationMediaPlugin.isMediaUploading()) {
            return false;
        }
        // For the content component, the plugin passed in is the same object as
        // customizationEditBoxPlugin, so the field call checks that plugin.
        if (plugin instanceof CustomizationEditBoxPlugin && !customizationEditBoxPlugin.checkContentLength()) {
            newIPublisherBiz.popToast(customizationEditBoxPlugin.dataNoReadyReason());
            return false;
        }
        return true;
    }

    /**
     * 初始化View
     */
    private void initView() {
        mRootView = (RelativeLayout) findViewById(R.id.rl_root);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container);
        // 40dp bottom padding on the plugin container.
        mLlContainer.setPadding(0, 0, 0, ScreenSizeUtils.dpToPx(this, 40));
        mLlDeleteContainer = (LinearLayout) findViewById(R.id.ll_delete_container);
        mPublishBtnContainer = (LinearLayout) findViewById(R.id.ll_publish_container);
        mIftvDeleteIcon = (IconFontTextView) findViewById(R.id.iftv_delete_icon);
        mTvDeleteText = (TextView) findViewById(R.id.tv_delete_text);
        mTvPublishText = (TextView) findViewById(R.id.tv_publish_text);
        mTvPublishText.setBackgroundResource(R.drawable.bg_round_rectangle_blue_solid);

        mTvPublishText.setTextColor(Color.parseColor("#FFFFFF"));
        mErrorPage = (ViewStub) findViewById(R.id.viewstub_net_error);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        initNavBar();
        // Created here, before the config request is sent, so plugins built in the response
        // callback always receive a non-null biz.
        newIPublisherBiz = new CustomizationPublisherBiz(this);
        mUiHelper = new UIHelper(this);

        // Records the click with bizType. A user who is not logged in gets only the login prompt
        // and must tap again. Otherwise the data is checked and, if every plugin passes, the
        // prepared body is posted.
        mPublishBtnContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map<String, String> maps = getBizParams();
                UniApi.getUserTracker().uploadClickProps(v, "publish", maps, sSpmAB + ".publish.d0");
                if (!UniApi.getLogin().hasLogin()) {
                    UniApi.getLogin().login(true);
                } else {
                    if (checkDataReady()) {
                        postData2NetServerless(prePareData());
                    }
                }
            }
        });
        // Exposure uses the same spm as the click above.
        CustomizationExposureLoggingUtil.exposureLogging(mPublishBtnContainer, sSpmAB + ".publish.d0");
    }

    /**
     * 初始化导航栏
     */
    private void initNavBar() {
        mNavBar = (NavgationbarView) findViewById(R.id.commonbiz_publisher_navigationbar);
        mNavBar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
        // The back arrow records a "publish_back" click under the same spm, then takes the same
        // exit path as the hardware back key.
        mNavBar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "publish_back", null, sSpmAB + ".publish.d0");
                checkCanCancel();
            }
        });
        // Starts false so leaving needs no confirmation until a plugin reports user data.
        isCanPublish = false;
        // Raises the nav bar above its siblings in the parent's drawing order.
        mNavBar.bringToFront();
    }

    /**
     * 协议请求后的view处理
     *
     * @param msg 提示给用户的文案
     */
    private void onPostFinish(String msg) {
        if (mUiHelper != null) {
            mUiHelper.dismissDialog();
        }
        if (newIPublisherBiz != null) {
            newIPublisherBiz.popToast(msg);
        }
    }

    /**
     * 若用户已填写内容则弹窗确认是否离开，否则直接退出
     */
    private void checkCanCancel() {
        if (isCanPublish) {
            String message = "亲，尚未发布完成，确定离开？";
            // A non-empty content id selects the "not finished editing" wording instead of the
            // "not finished publishing" one.
            if (mContentId != null && !mContentId.isEmpty()) {
                message = "亲，您尚未编辑完成，确认离开？";
            }
            mUiHelper.showAlertDialog("", message, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (newIPublisherBiz != null) {
                        newIPublisherBiz.onActivityPopBack();
                    }
                    ZenvelixCustomizationPublisherActivity.this.finish();
                }
            });
        } else {
            if (newIPublisherBiz != null) {
                newIPublisherBiz.onActivityPopBack();
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The root is made visible again on every resume.
        mRootView.setVisibility(View.VISIBLE);
        Map<String, String> properties = getBizParams();
        // Page tracking params are refreshed on each resume from the current template type.
        UniApi.getUserTracker().setPageParams(ZenvelixCustomizationPublisherActivity.this, properties);
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        super.onGotoDataReset(data);
        // Forwarded only after the config has arrived; before that, none of the plugins the biz
        // works with exist.
        if (isConfigReady) {
            newIPublisherBiz.onGotoDataReset(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isConfigReady) {
            newIPublisherBiz.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) and routed through checkCanCancel. Any other key
        // returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkCanCancel();
            return true;
        }
        return false;
    }

    @Override
    public String getPageSpmCnt() {
        // For example, "181.28388227" becomes "181.28388227.0.0".
        return sSpmAB + ".0.0";
    }

    /**
     * 摘除话题
     */
    public void deleteSelectTopic() {
        // Clears mTopic and the plugin's display but leaves mTopicInfo as it was.
        mTopic = null;
        if (customizationTopicPlugin != null) {
            customizationTopicPlugin.bindTopicData(null, null);
        }
    }

    public NewIPublisherBiz getnewIPublisherBiz() {
        return newIPublisherBiz;
    }

    /**
     * Before the config arrives the topic plugin is null, so only the fields are stored.
     * createPluginsAndBindData does not pass them to the plugin it builds later.
     */
    public void setTopic(String topic, Map topicInfo) {
        mTopic = topic;
        mTopicInfo = topicInfo;
        if (customizationTopicPlugin != null) {
            customizationTopicPlugin.bindTopicData(topic, topicInfo);
        }
    }

    /**
     * 获取config网络请求数据
     */
    private void requestConfigNetServerless() {
        ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigRequest request = new ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigRequest();
        // Biz params are cleared first, then only non-null values are set. Because mTemplateType
        // is static and defaults to "community", it is normally sent.
        request.cleanBizParams();
        if (mContentId != null) {
            request.setContentId(mContentId);
        }
        if (mTemplateType != null) {
            request.setTemplateType(mTemplateType);
        }
        if (mBizParams != null) {
            request.setBizParams(mBizParams);
        }
        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int _requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Hides the error page. If it was never inflated, this only hides the stub itself.
                mErrorPage.setVisibility(View.GONE);

                // A response of any other type is ignored: no plugins are built and no error page
                // is shown.
                if (baseOutDo instanceof ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigResponse) {
                    ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigResponse configNetData
                            = (ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigResponse) baseOutDo;
                    if (configNetData.getData() != null) {
                        dataBean = configNetData.getData();
                        setData2TitleBar(dataBean);
                        createPluginsAndBindData(dataBean.getData().getComponents());
                        // Set after the plugins exist, so forwarded results and resets never reach
                        // a half-built screen.
                        isConfigReady = true;
                    } else {
                        UniApi.getLogger().e(TAG, "configNetData is null");
                    }
                }
            }

            @Override
            public void onError(int _requestType, MtopResponse mtopResponse, Object o) {
                // Business and system errors both show the retry page.
                showErrorPage();
            }

            @Override
            public void onSystemError(int _requestType, MtopResponse mtopResponse, Object o) {
                showErrorPage();
            }
        }).call(ServerlessCustomizationPublisherConfigNet.ServerlessCustomizationPublisherConfigResponse.class);
    }

    /**
     * 动态检查文字内容是否合法，合法则提交发布
     *
     * @param content 待检查的文字内容
     */
    private void checkTextContentAndPublish(String content) {
        PublishContentCheckNet.Request request = new PublishContentCheckNet.Request();
        request.content = content;
        CommonRemoteBusiness.createRequest(request).setMethod(MethodEnum.POST).addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int _requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                PublishContentCheckNet.ContentCheckResponse checkResponse = ((PublishContentCheckNet.Response) baseOutDo).getData();
                if (checkResponse.result) {
                    postData2NetServerless(prePareData());
                } else {
                    if (!TextUtils.isEmpty(checkResponse.errMsg)) {
                        newIPublisherBiz.popToast(checkResponse.errMsg);
                    } else {
                        newIPublisherBiz.popToast("文字中有不合法文字，请编辑后重新发布");
                    }
                }
            }

            @Override
            public void onError(int _requestType, MtopResponse mtopResponse, Object o) {
                newIPublisherBiz.popToast("发布失败");
            }

            @Override
            public void onSystemError(int _requestType, MtopResponse mtopResponse, Object o) {
                newIPublisherBiz.popToast("发布失败");
            }
        }).call(PublishContentCheckNet.Response.class);
    }

    /**
     * 提交数据至后台
     */
    private void postData2NetServerless(CustomizationPublisherPostBean postNetBody) {
        ServerlessCustomizationPublisherPostNet.ServerlessPublisherPostRequest request
                = new ServerlessCustomizationPublisherPostNet.ServerlessPublisherPostRequest();
        // "video" when prePareData found a video; otherwise "article", which includes text-only
        // posts.
        if (postNetBody.videoInfo != null) {
            request.contentType = "video";
        } else {
            request.contentType = "article";
        }
        // Content id and template type are attached only when non-empty.
        if (mContentId != null && !mContentId.isEmpty()) {
            request.contentId = mContentId;
        }
        if (mTemplateType != null && !mTemplateType.isEmpty()) {
            request.templateType = mTemplateType;
        }
        // fastjson serializes the whole bean and, by default, omits null fields.
        request.contentBody = JSON.toJSONString(postNetBody);

        CommonRemoteBusiness.createRequest(request).setMethod(MethodEnum.POST).addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int _requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (baseOutDo instanceof ServerlessCustomizationPublisherPostNet.ServerlessCustomizationPublisherPostResponse) {
                    PublishCustomizationServerlessPostResponseBean bean =
                            ((ServerlessCustomizationPublisherPostNet.ServerlessCustomizationPublisherPostResponse) baseOutDo).getData();
                    // Success needs a non-null bean.data. It toasts the success message, then
                    // either follows a non-empty jumpUrl or returns RESULT_OK with the new
                    // contentId. The activity finishes in both cases.
                    if (bean.data != null) {
                        onPostFinish("发布成功，坐等赞美吧");
                        String redirectUrl = bean.data.jumpUrl;
                        if (redirectUrl != null && !redirectUrl.isEmpty()) {
                            redirectUrl = bean.data.jumpUrl;
                            JumpUtils.jumpbyUrl(ZenvelixCustomizationPublisherActivity.this, redirectUrl, null);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("contentId", bean.data.contentId);
                            setResult(RESULT_OK, intent);
                        }
                        ZenvelixCustomizationPublisherActivity.this.finish();
                    }
                }
            }

            @Override
            public void onError(int _requestType, MtopResponse mtopResponse, Object o) {
                // Both failure callbacks dismiss the progress dialog and toast the server's
                // retMsg.
                onPostFinish(mtopResponse.getRetMsg());
            }

            @Override
            public void onSystemError(int _requestType, MtopResponse mtopResponse, Object o) {
                onPostFinish(mtopResponse.getRetMsg());
            }
        }).call(ServerlessCustomizationPublisherPostNet.ServerlessCustomizationPublisherPostResponse.class);
        // The progress dialog opens after the request is issued; onPostFinish closes it.
        if (mUiHelper != null) {
            mUiHelper.showProgress("发布中...");
        }
    }

    /**
     * 在config请求网络失败之后，呈现给用户的errorView
     */
    private void showErrorPage() {
        if (mErrorViewhasInflated) {
            return;
        }
        View view = mErrorPage.inflate();
        mErrorViewhasInflated = true;
        Button refreshBtn = (Button) view.findViewById(R.id.trip_btn_refresh);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestConfigNetServerless();
            }
        });
    }

    /**
     * 准备Post请求的body数据
     *
     * @return Post请求的body数据
     */
    private CustomizationPublisherPostBean prePareData() {
        CustomizationPublisherPostBean postNetBody = new CustomizationPublisherPostBean();
        if (dataBean == null || dataBean.getData().getComponents() == null) {
            return postNetBody;
        }
        postNetBody.jumpUrl = mJumpUrl;
        //遍历后台组件数据，对组件进行操作
        for (int i = 0; i < dataBean.getData().getComponents().size(); i++) {
            switch (dataBean.getData().getComponents().get(i).getName()) {
                case "picVideo":
                    // Only the first video is sent, and when any video exists the images are left
                    // unset. The body therefore carries a video or images, never both, and that
                    // choice sets contentType.
                    if (customizationMediaPlugin.getVideo().size() > 0) {
                        postNetBody.videoInfo = customizationMediaPlugin.getVideo().get(0);
                    } else {
                        postNetBody.imageList = customizationMediaPlugin.getImages();
                    }
                    break;
                case "content":
                    postNetBody.content = customizationEditBoxPlugin.getTextContent();
                    // The text and its tag list both come from the edit box plugin.
                    postNetBody.tagList = customizationEditBoxPlugin.getPostTopics();
                    break;
                case "title":
                    postNetBody.title = customizationTitlePlugin.getTextContent();
                    break;
                case "topic":
                    // Produces a one-element list when the plugin holds topic text. The id and
                    // source are copied as strings when present, so a numeric id of 123 becomes
                    // "123".
                    if (customizationTopicPlugin.topicData != null) {
                        ArrayList<CustomizationPublisherPostBean.TopicBean> topicList = new ArrayList<>();
                        CustomizationPublisherPostBean.TopicBean topicBean = new CustomizationPublisherPostBean.TopicBean();
                        if (customizationTopicPlugin.topicInfo.get("id") != null) {
                            topicBean.topicId = customizationTopicPlugin.topicInfo.get("id").toString();
                        }
                        topicBean.topicText = customizationTopicPlugin.topicData;
                        if (customizationTopicPlugin.topicInfo.get("source") != null) {
                            topicBean.topicType = customizationTopicPlugin.topicInfo.get("source").toString();
                        }
                        topicList.add(topicBean);
                        postNetBody.topicList = topicList;
                    }
                    break;
                case "location":
                    // poiList is always assigned, and stays empty when no place is chosen. Any
                    // exception while reading poiInfo, such as a non-String address failing the
                    // cast, drops the whole place, because add is the last statement in the try.
                    ArrayList<CustomizationPublisherPostBean.PoiBean> poiList = new ArrayList<>();
                    CustomizationPublisherPostBean.PoiBean poiBean = new CustomizationPublisherPostBean.PoiBean();
                    if (locationIconPlugin.poiName != null) {
                        try {
                            poiBean.name = locationIconPlugin.poiName;
                            poiBean.cityName = locationIconPlugin.poiCityName;
                            poiBean.address = (String) locationIconPlugin.poiInfo.get("address");
                            poiBean.cityCode = (String) locationIconPlugin.poiInfo.get("cityCode");
                            if (locationIconPlugin.poiInfo.get("longitude") != null) {
                                poiBean.longitude = locationIconPlugin.poiInfo.get("longitude").toString();
                            }
                            if (locationIconPlugin.poiInfo.get("latitude") != null) {
                                poiBean.latitude = locationIconPlugin.poiInfo.get("latitude").toString();
                            }
                            if (locationIconPlugin.poiInfo.get("source") != null) {
                                poiBean.source = locationIconPlugin.poiInfo.get("source").toString();
                            }
                            if (locationIconPlugin.poiInfo.get("poiId") != null) {
                                poiBean.poiId = locationIconPlugin.poiInfo.get("poiId").toString();
                            }
                            if (locationIconPlugin.poiInfo.get("poiType") != null) {
                                poiBean.poiType = locationIconPlugin.poiInfo.get("poiType").toString();
                            }
                            poiBean.countryCode = (String) locationIconPlugin.poiInfo.get("countryCode");
                            poiBean.countryName = (String) locationIconPlugin.poiInfo.get("countryName");
                            poiList.add(poiBean);
                        } catch (Exception e) {
                        }
                    }
                    postNetBody.poiList = poiList;
                    break;
                case "item":
                    // The goods plugin's id list is assigned by reference.
                    postNetBody.itemIdList = goodsPlugin.goodsIds;
                    break;
            }
        }
        return postNetBody;
    }

    /**
     * 给编辑框中插入一个Tag
     *
     * @param tagBean tag填充数据
     */
    public void setTagName(CustomizationPublisherPostBean.TagBean tagBean) {
        if (customizationEditBoxPlugin != null) {
            customizationEditBoxPlugin.insertTag2EditBox(tagBean);
        }
    }

    @Override
    public String getPageName() {
        return "common_publish_tp";
    }

    @Override
    public void onTriggerDrag() {
        // The delete bar slides up from 60dp below to its resting spot over 200ms, and the publish
        // bar is hidden.
        ObjectAnimator.ofFloat(mLlDeleteContainer,
                "translationY", UIUtils.dip2px(this, 60), 0).setDuration(200).start();
        mLlDeleteContainer.setVisibility(View.VISIBLE);
        mPublishBtnContainer.setVisibility(View.GONE);
    }

    @Override
    public void onTriggerOutOfDrag() {
        // Slides the delete bar back 60dp down. It stays VISIBLE, just shifted, and the publish
        // bar is shown again.
        ObjectAnimator.ofFloat(mLlDeleteContainer,
                "translationY", 0, UIUtils.dip2px(this, 60)).setDuration(200).start();
        mPublishBtnContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTriggerDelete() {
        // Dims the bar to 0.6 and shows the "release to delete" hint. onTriggerOutOfDelete
        // restores alpha 1 and the "drag here to delete" text.
        mLlDeleteContainer.setAlpha(0.6f);
        mIftvDeleteIcon.setText(R.string.icon_shanchu2);
        mTvDeleteText.setText("松手即可删除");
    }

    @Override
    public void onTriggerOutOfDelete() {
        mLlDeleteContainer.setAlpha(1f);
        mIftvDeleteIcon.setText(R.string.icon_shanchu);
        mTvDeleteText.setText("拖动到此处删除");
    }
}

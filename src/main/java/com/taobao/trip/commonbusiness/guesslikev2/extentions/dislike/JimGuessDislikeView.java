/*
 * Shows a dimmed action overlay over one recommendation card and handles its three buttons. show
 * stores the item id, jump info and model id, hides the find-similar button when there is no jump
 * info, makes the overlay visible and reports an exposure. Either dislike button sets the dislike
 * type, removes the card's model from the container engine, logs a click, posts feedback off the
 * main thread and detaches the overlay. The find-similar button opens the page described by the
 * jump info, and a tap on the overlay background dismisses it.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.trip.commonbusiness.guesslikev2.extentions.utils.JimManualExposureUtils;
import com.taobao.trip.fliggydinamicx.utils.FliggyOpenPageHelper;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class JimGuessDislikeView extends LinearLayout {
    private ContainerEngine mContainerEngine;
    private String mSpmAb;
    private String mPageName;
    private String mId;
    private String mDXCModelId;
    private TextView mDislikeThisBtn;
    private TextView mDislikeThemBtn;
    private TextView mFindSameBtn;
    private JimGuessLikeRadiusUtils mRadiusUtils;

    private JSONObject jumpInfo;

    /**
     * Feedback type read by the tracking and the network request. It is 1 for the "this" button
     * and 2 for the "them" button, and the tapped button sets it just before onDislikeClicked
     * runs.
     */
    private int mDislikeType = 1;
    private final int DISLIKE_THIS = 1;
    private final int DISLIKE_THEM = 2;

    public JimGuessDislikeView(Context context) {
        this(context, null);
    }

    public JimGuessDislikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JimGuessDislikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * setContainerEngine and show must have run first, because mContainerEngine and mDXCModelId
     * are used without checks.
     */
    private void onDislikeClicked() {
        mContainerEngine.removeModel(mDXCModelId);
        trackDislikeClick();
        sendDislikeFeedback();
        dismiss();
    }

    /**
     * Does nothing for a null or empty id. The body holds one entry in a list under dislikeData,
     * with the type sent as a string. For example, id 42 tapped with the "them" button gives
     * {"dislikeData":[{"id":"42","type":"2"}]}. The response mapping returns the Response's data,
     * or null for any other object.
     */
    private void sendDislikeFeedback() {
        if (!TextUtils.isEmpty(mId)) {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FeedBackDislikeNet.Request request = new FeedBackDislikeNet.Request();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", mId);
                    jsonObject.put("type", mDislikeType + "");
                    JSONArray dislikeArray = new JSONArray();
                    dislikeArray.add(jsonObject);
                    request.extParams = new JSONObject();
                    request.extParams.put("dislikeData", dislikeArray);
                    MTopNetTaskMessage<FeedBackDislikeNet.Request> netRequest = new MTopNetTaskMessage<FeedBackDislikeNet.Request>(request, FeedBackDislikeNet.Response.class) {
                        @Override
                        public Object convertToNeedObject(Object base) {
                            if (base instanceof FeedBackDislikeNet.Response) {
                                return ((FeedBackDislikeNet.Response) base).getData();
                            } else {
                                return null;
                            }

                        }
                    };
                    FusionBus.getInstance(StaticContext.getContext()).sendMessage(netRequest);
                }
            });
        }
    }

    /**
     * The overlay starts hidden and only becomes visible in show. Its background is
     * semi-transparent black, and its corners are rounded through the radius helper.
     */
    private void initView(Context context) {
        mRadiusUtils = new JimGuessLikeRadiusUtils();
        mRadiusUtils.setRadius(this, DXScreenTool.ap2px(context, 6f));
        LayoutInflater.from(context).inflate(R.layout.commbiz_guess_you_like_dislike_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(GONE);
        setBackgroundColor(Color.parseColor("#B3000000"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDislikeThisBtn = (TextView) findViewById(R.id.home_guess_float_dislike_this);
        mDislikeThemBtn = (TextView) findViewById(R.id.home_guess_float_dislike_them);
        mFindSameBtn = (TextView) findViewById(R.id.home_guess_float_find_same);
        mDislikeThisBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDislikeType = DISLIKE_THIS;
                onDislikeClicked();
            }
        });

        mDislikeThemBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDislikeType = DISLIKE_THEM;
                onDislikeClicked();
            }
        });

        mFindSameBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay and leaves it attached to the card. The page opens from
                // clickUrl, trackName and spm only when jump info is present.
                setVisibility(GONE);
                if (jumpInfo == null) {
                    return;
                }
                FliggyOpenPageHelper.openPageWithUT(v, v.getContext(), jumpInfo.getString("clickUrl"), jumpInfo.getString("trackName"), jumpInfo.getString("spm"), new HashMap<String, String>());
            }
        });
    }

    /**
     * Does nothing when the overlay is already detached, so a second call has no effect.
     */
    private void dismiss() {
        if (getParent() != null) {
            ViewParent parent = getParent();
            setVisibility(View.GONE);
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * For example, prefix a.b with the "this" button gives spm a.b.dislike_float.dislike_this and
     * control name dislike_this. Any other type leaves v null, and no click is uploaded.
     */
    private void trackDislikeClick() {
        String spm = "";
        String controlName = "";
        TextView v = null;
        if (mDislikeType == DISLIKE_THIS) {
            spm = mSpmAb + ".dislike_float.dislike_this";
            controlName = "dislike_this";
            v = mDislikeThisBtn;
        } else if (mDislikeType == DISLIKE_THEM) {
            spm = mSpmAb + ".dislike_float.dislike_them";
            controlName = "dislike_them";
            v = mDislikeThemBtn;
        }
        if (!TextUtils.isEmpty(spm) && !TextUtils.isEmpty(controlName) && v != null) {
            UniApi.getUserTracker().uploadClickProps(v, controlName, null, spm);
        }
    }

    private void trackExposure() {
        String spm = mSpmAb + ".dislike_float.dislike";
        JimManualExposureUtils.manualExposureView(spm, mPageName, 600L, null);
    }


    /**
     * Both the children pass and the full draw are wrapped. Each before call must be matched by
     * its after call, because the after call restores the layer that the before call saved.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        mRadiusUtils.clipBeforeSuper(this, canvas);
        super.dispatchDraw(canvas);
        mRadiusUtils.clipAfterSuper(this, canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        mRadiusUtils.clipBeforeSuper(this, canvas);
        super.draw(canvas);
        mRadiusUtils.clipAfterSuper(this, canvas);
    }

    /**
     * Resets to hidden when the overlay leaves the window, so a reused instance stays hidden until
     * show runs again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setVisibility(GONE);
    }

    public void setContainerEngine(ContainerEngine engine) {
        mContainerEngine = engine;
    }

    public void setPageNameAndSpmAb(String pageName, String spmAB) {
        this.mSpmAb = spmAB;
        this.mPageName = pageName;
    }

    /**
     * Overwrites the previous card's state, since the provider reuses a single overlay instance.
     */
    public void show(String id, JSONObject jumpJsOn, String dxcForModelId) {
        mId = id;
        jumpInfo = jumpJsOn;
        mDXCModelId = dxcForModelId;

        if (jumpJsOn == null) {
            mFindSameBtn.setVisibility(View.GONE);
        } else {
            mFindSameBtn.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
        trackExposure();
    }
}

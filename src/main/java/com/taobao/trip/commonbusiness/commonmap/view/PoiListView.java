/*
 * Shows a draggable bottom sheet holding a RecyclerView of POI entries and an operation box of map
 * buttons, and snaps it between three vertical positions: expanded, normal and collapsed. Touches
 * on the drag handle move the root view directly, and on release settleListPosition picks a target
 * from the release translation and the current state. One of three 250 ms ObjectAnimators then
 * moves translationY there and, only when it ends, records the new state and reports it to the
 * PoiListActionListener. Callers load data with setListData, then choose an entry through
 * refreshPoiListData or switchCardMode, which builds the adapter if needed, fills it and updates
 * the count title and the no-data callback.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.adapter.PoiListViewAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.biz.MapStateEvent;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiListNoDataCallback;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class PoiListView extends LinearLayout {
    private static final String TAG = PoiListView.class.getSimpleName();
    /**
     * 普通状态
     */
    public static final int POI_LIST_NORMAL = 0;
    /**
     * 展开状态
     */
    public static final int POI_LIST_EXPAND = 1;
    /**
     * 收起状态
     */
    public static final int POI_LIST_COLLAPSE = 2;

    /**
     * The normal-state translationY in pixels. It is static, so every instance shares it, and each
     * construction recomputes it in initViews.
     */
    static float NORMAL_TRANSLATIONY = 300f;

    /**
     * Static, so all instances read and write one state. It changes only when an animation ends,
     * so during a 250 ms slide it still holds the previous state.
     */
    static int poiListState = POI_LIST_NORMAL;
    private RecyclerView mPoiListView;
    private View mRootView;
    private Context mContext;
    private LinearLayout mDraggingLayout;
    private TextView mBusinessNumText;
    private View mOperationBox, mPlayBtn, m2HighLightLocation, mHighLightLocation;
    private ZenvelixImageView mLocateBtn;
    private PoiListViewAdapter mPoiListViewAdapter;
    private String currentMode;

    /**
     * Distance between the finger's raw Y and the root view's Y at touch-down, used to keep the
     * view moving in step with the finger.
     */
    private float mDragStartY;

    /**
     * Operation box height minus 74dp. The expanded translationY is its negative. It is recomputed
     * only on ACTION_DOWN, so before any touch it is 0 and an expand animates to translation 0.
     */
    private float mRealListTopPosition;

    private String mInitMode = "origin_mid";

    private OnFloatToolButtonsClickListener mFloatToolBtnsClickListener;
    private PoiListActionListener mPoiListViewItemClickListener;
    private OnPoiListNoDataCallback mListNoDataCallback;
    private ArrayList<PoiListViewBean> mPoiListData = new ArrayList<>();


    public PoiListView(Context context) {
        super(context);
        initViews();
    }

    public PoiListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PoiListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * With an empty code the result is the count plus a fixed suffix, for example 12 gives
     * "12家商家". Otherwise the count is prefixed to a string resource chosen by category, and 餐饮, 购物
     * and any unmatched code all use common_map_list_title_shopping.
     */
    private String buildListTitle(String code, int num) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(code)) {
            return num + "家商家";
        }
        switch (code) {
            case "景点":
                builder.append(mContext.getString(R.string.common_map_list_title_sence));
                break;
            case "餐饮":
                builder.append(mContext.getString(R.string.common_map_list_title_shopping));
                break;
            case "交通":
                builder.append(mContext.getString(R.string.common_map_list_title_communication));
                break;
            case "购物":
                builder.append(mContext.getString(R.string.common_map_list_title_shopping));
                break;
            case "热门目的地":
                builder.append(mContext.getString(R.string.common_map_list_title_destination));
                break;
            default:
                builder.append(mContext.getString(R.string.common_map_list_title_shopping));
                break;
        }

        return num + builder.toString();
    }

    /**
     * @param cardMode 当前切换模式
     * @param index    当前的card索引
     */
    private void updateCardMode(String cardMode, int index) {
        // Callers must pass an index below the list size when the list is non-empty, because get
        // runs before any range check. When the list is empty or the entry is null, the mode falls
        // back to "key_card" and the list is not refreshed.
        if (CollectionUtils.isNotEmpty(mPoiListData) && mPoiListData.get(index) != null) {
            refreshPoiListData(index);
            currentMode = cardMode;
        } else {
            currentMode = "key_card";
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDragListener() {
        // Each gesture must begin with ACTION_DOWN, which sets the anchors that MOVE and UP rely
        // on. Returning true for every event keeps the MOVE and UP events coming to this listener.
        mDraggingLayout.setOnTouchListener(new OnTouchListener() {
            float startY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = motionEvent.getRawY();
                        mDragStartY = motionEvent.getRawY() - mRootView.getY();
                        // Measured height is read here, after layout, because it is 0 during
                        // construction.
                        mRealListTopPosition = mOperationBox.getMeasuredHeight() - ScreenUtils.dpToPx(getContext(), 74);
                        UniApi.getLogger().d(TAG, "onTouch : " + mOperationBox.getMeasuredHeight());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Once expanded at translation 0, upward drags are ignored, so the sheet
                        // cannot be pulled higher.
                        if (mRootView.getTranslationY() == 0
                                && (poiListState == POI_LIST_EXPAND)
                                && (motionEvent.getRawY() - startY) < 0) {
                            break;
                        }

                        // A move is dropped once the sheet is above its expanded position or lower
                        // than 240dp above the float layer's bottom. The view stops where the last
                        // in-range move left it, so the limit can be passed by one move event.
                        if ((mRootView.getTranslationY() + mRealListTopPosition) < 0
                                || mRootView.getTranslationY() > CommonMapFloatLayerView.floatLayerViewHeight - ScreenUtils.dpToPx(getContext(), 240)) {

                            UniApi.getLogger().d(TAG, " break by  2 :" + (mRootView.getTranslationY() + mRealListTopPosition));
                            break;
                        }

                        // setY uses the anchor from ACTION_DOWN. For example, a touch at raw 900
                        // on a view at Y 600 gives an anchor of 300, and a finger at 1000 places
                        // the view at 700.
                        mRootView.setY(motionEvent.getRawY() - mDragStartY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Translation is read at release, not Y, because settleListPosition
                        // compares it against NORMAL_TRANSLATIONY.
                        float realPosition = mRootView.getTranslationY();
                        settleListPosition(realPosition);
                        break;
                }
                return true;
            }
        });
    }


    private void initViews() {
        // Normal position equals the real screen height minus 430dp. For example, 2400px at
        // density 3 gives 2400 - 1290 = 1110px.
        NORMAL_TRANSLATIONY = ScreenUtils.getScreenRealHeight(StaticContext.getContext()) - ScreenUtils.dpToPx(StaticContext.getContext(), 430);

        mRootView = inflate(getContext(), R.layout.commonbusiness_common_map_poi_list, this);
        mOperationBox = mRootView.findViewById(R.id.common_map_operation_box);
        mLocateBtn = mOperationBox.findViewById(R.id.fiv_location_icon);
        mDraggingLayout = mRootView.findViewById(R.id.ll_drag_layout);
        mPoiListView = mRootView.findViewById(R.id.rv_map_list);
        mPoiListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBusinessNumText = mRootView.findViewById(R.id.tv_business_num);
        mPlayBtn = mOperationBox.findViewById(R.id.fiv_play_icon);
        m2HighLightLocation = mOperationBox.findViewById(R.id.fiv_to_high_light_icon);
        mHighLightLocation = mOperationBox.findViewById(R.id.fiv_high_light_icon);

        // Each button forwards to mFloatToolBtnsClickListener only when one is set, and clicks
        // before setFloatToolBtnsClickListener are dropped. The play button passes null as its
        // argument.
        mLocateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onLocateBtnClick();
                }
            }
        });

        mPlayBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onPlayBtnClick(null);
                }
            }
        });

        m2HighLightLocation.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onNav2HighLightLocation();
                }
            }
        });

        mHighLightLocation.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onLocation2HighLight();
                }
            }
        });


        // mContext is assigned last, so it is unset while the listeners are wired, and
        // buildListTitle is the only method that reads it.
        mContext = mRootView.getContext();
        setupDragListener();
    }


    private void animateToCollapse(View view) {


        // The collapsed target leaves the operation box and 107dp of the sheet above the float
        // layer's bottom edge. The operation box height must already be measured, or the sheet
        // drops lower.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                view.getTranslationY(), CommonMapFloatLayerView.floatLayerViewHeight - mOperationBox.getMeasuredHeight() - ScreenUtils.dpToPx(view.getContext(), 107));
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                poiListState = POI_LIST_COLLAPSE;
                mOperationBox.setVisibility(VISIBLE);
                if (mPoiListViewItemClickListener != null) {
                    mPoiListViewItemClickListener.onListStateChange(poiListState);
                }
            }
        });
        animator.start();
    }

    private void animateToExpand(View view) {


        // The operation box is hidden at the end and exposure logging is refreshed, since list
        // items become visible in this state.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -mRealListTopPosition);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                poiListState = POI_LIST_EXPAND;
                mOperationBox.setVisibility(INVISIBLE);
                //平移到展开状态，需要通知一次刷新埋点
                refreshExposureLog(new MapStateEvent(true));
                if (mPoiListViewItemClickListener != null) {
                    mPoiListViewItemClickListener.onListStateChange(poiListState);
                }
            }
        });
        animator.start();
    }

    private void animateToNormal(View view) {


        // The normal target is the static NORMAL_TRANSLATIONY computed in initViews.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), NORMAL_TRANSLATIONY);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                poiListState = POI_LIST_NORMAL;
                mOperationBox.setVisibility(VISIBLE);
                UniApi.getLogger().d(TAG, view.getTranslationY() + "");

                if (mPoiListViewItemClickListener != null) {
                    mPoiListViewItemClickListener.onListStateChange(poiListState);
                }
            }
        });
        animator.start();
    }


    /**
     * The argument is the release translationY. With NORMAL_TRANSLATIONY at 1110, a release at
     * 1300 collapses from normal or expanded and returns to normal from collapsed. A release at
     * 800 expands from normal or collapsed and returns to normal from expanded, so dragging toward
     * the current end state toggles back to normal.
     */
    private void settleListPosition(float method) {

        if (method > NORMAL_TRANSLATIONY) {
            //suttle to close
            if (poiListState == POI_LIST_COLLAPSE) {
                animateToNormal(mRootView);
            } else {
                animateToCollapse(mRootView);
            }
        } else {
            //suttle to expand
            if (poiListState == POI_LIST_EXPAND) {
                animateToNormal(mRootView);
            } else {
                animateToExpand(mRootView);
            }
        }
    }

    public int getCurrentListState() {
        return poiListState;
    }


    public int getCurrentListTranslate() {
        return (int) mRootView.getTranslationY();
    }

    /**
     * Returns the internal list itself, so changes the caller makes show up in later
     * refreshPoiListData calls.
     */
    public ArrayList<PoiListViewBean> getListData() {
        return mPoiListData;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void refreshExposureLog(MapStateEvent event) {
        // Nothing is logged until an adapter exists, either through refreshPoiListData or
        // setPoiListAdapter.
        if (mPoiListViewAdapter != null && event.mIsVisable) {
            mPoiListViewAdapter.refreshExposureLogging();
        }
    }


    /**
     * 刷新操作框：定位到高亮店铺及返回高亮店铺
     */
    public void refreshOpeartionBox() {
        if (CommonMapConfig.getInstance().mHightMarker != null) {
            //marker 不为null，说明有高亮店铺(定位点)，逻辑展示两个按钮
            m2HighLightLocation.setVisibility(View.VISIBLE);
            mHighLightLocation.setVisibility(View.VISIBLE);
        } else {
            m2HighLightLocation.setVisibility(View.GONE);
            mHighLightLocation.setVisibility(View.GONE);
        }
    }

    /**
     * 根据选中的地图业务刷新列表数据
     */
    public void refreshPoiListData(int businessIndex) {
        // An empty list or an out-of-range index reports no data. A null entry returns silently
        // with no callback and leaves the adapter as it was.
        if (CollectionUtils.isEmpty(mPoiListData) || mPoiListData.size() <= businessIndex) {
            if (mListNoDataCallback != null) {
                mListNoDataCallback.onListNoData();
            }
            return;
        }
        if (mPoiListData.get(businessIndex) == null) {
            return;
        }

        // The adapter is built once and reused, and it forwards item clicks to
        // mPoiListViewItemClickListener while ignoring state changes. An adapter given through
        // setPoiListAdapter skips this, so that wiring is absent.
        if (mPoiListViewAdapter == null) {
            mPoiListViewAdapter = new PoiListViewAdapter(getContext());
            mPoiListViewAdapter.setOnItemClickListener(new PoiListActionListener() {
                @Override
                public void onListViewItemClick(PoiListViewBean.PoiListItemBean itemBean) {
                    if (mPoiListViewItemClickListener != null) {
                        mPoiListViewItemClickListener.onListViewItemClick(itemBean);
                    }
                }

                @Override
                public void onListStateChange(int listState) {

                }
            });
            mPoiListView.setAdapter(mPoiListViewAdapter);
        }

        PoiListViewBean listViewBean = mPoiListData.get(businessIndex);
        mPoiListViewAdapter.setData(listViewBean);

        // The adapter gets the entry even when its listData is empty, but the count title is
        // updated only for non-empty data, so an empty entry leaves the previous title showing.
        if (mPoiListData == null || CollectionUtils.isEmpty(mPoiListData.get(businessIndex).listData)) {
            if (mListNoDataCallback != null) {
                mListNoDataCallback.onListNoData();
            }
        } else {
            mBusinessNumText.setText(buildListTitle(listViewBean.type, mPoiListData.get(businessIndex).listData.size()));
            if (mListNoDataCallback != null) {
                mListNoDataCallback.onListHasData();
            }
        }
    }

    public void setFloatToolBtnsClickListener(OnFloatToolButtonsClickListener floatToolBtnsClickListener) {
        mFloatToolBtnsClickListener = floatToolBtnsClickListener;
    }


    /**
     * The list is copied into the view's own list, so later changes to the argument have no
     * effect, and null or empty leaves it empty.
     */
    public void setListData(ArrayList<PoiListViewBean> listData) {
        mPoiListData.clear();
        if (CollectionUtils.isNotEmpty(listData)) {
            mPoiListData.addAll(listData);
        }
    }

    public void setListInitMode(String initMode) {
        mInitMode = initMode;
    }

    public void setListNoDataCallback(OnPoiListNoDataCallback listNoDataCallback) {
        mListNoDataCallback = listNoDataCallback;
    }

    /**
     * mInitMode must be non-null, as a switch on a null String throws NullPointerException. An
     * unknown mode leaves the position unchanged.
     */
    public void setListPosition() {
        switch (mInitMode) {
            case "origin_hig":
                animateToExpand(mRootView);
                break;
            case "origin_mid":
                animateToNormal(mRootView);
                break;
            case "origin_low":
                animateToCollapse(mRootView);
                break;
            default:
                break;
        }
    }

    public void setPlayBtnVisibility(boolean isVisibility) {
        if (mPlayBtn != null) {
            mPlayBtn.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replacing the adapter here means refreshPoiListData will fill this one rather than create
     * its own.
     */
    public void setPoiListAdapter(PoiListViewAdapter listAdapter) {
        mPoiListViewAdapter = listAdapter;
        if (mPoiListView != null) {
            mPoiListView.setAdapter(mPoiListViewAdapter);
        }
    }

    public void setPoiListItemClickListener(PoiListActionListener poiListItemClickListener) {
        mPoiListViewItemClickListener = poiListItemClickListener;
    }

    /**
     * A repeated mode returns at once, so a new businessIndex with the same mode does not refresh
     * the list. mode must be non-null, because equals is called on it. Modes other than the three
     * checked keys do nothing and leave currentMode unchanged.
     */
    public void switchCardMode(String mode, int businessIndex) {
        if (currentMode != null && currentMode.equals(mode)) {
            return;
        }

        if (mode.equals("key_card")) {
            //key模式不展示
            setVisibility(View.GONE);
            currentMode = mode;
        } else if (mode.equals("key_list")) {

            // updateCardMode may set currentMode to "key_card" when there is no data, without
            // hiding the view.
            updateCardMode(mode, businessIndex);

        } else if (mode.equals("key_close_list")) {

            updateCardMode(mode, businessIndex);

            // The collapse runs even when updateCardMode found no data, so the sheet always ends
            // collapsed for this mode.
            animateToCollapse(mRootView);
        }
    }



}

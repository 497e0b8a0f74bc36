/*
 * Pull-to-refresh header for ZenvelixRefreshViewLayout that inflates one head layout, sizes it to
 * 600/750 of the screen width, and shows either a logo-and-gif layer or, once a long-pull listener
 * is set, a background image layer. setClipHeight hides the unpulled part with negative top
 * padding and picks the prompt text by comparing the visible height with two thresholds,
 * triggerHeight and triggerHeight plus secondFloorDistance. onStateChanged keeps refreshing up to
 * date, which setClipHeight reads, and calls the listener when a refresh starts past the second
 * threshold.
 */
package com.zenvelix.commonui.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixGifView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;

public class ZenvelixLongPullHeader extends ZenvelixRefreshViewLayout.BasePullRefreshView {
    private View pullHeadView;
    private LinearLayout refreshContainer;
    private ZenvelixGifView gifView;
    private TextView refreshTextView;
    private ImageView logoView;
    private ZenvelixImageView refreshBgView;
    /**
     * -1 means no resource chosen; initView and the setters treat any value of 0 or below as
     * unset.
     */
    private int gifResId = -1;
    private int logoResId = -1;
    private String pullDownText;
    private String releaseText;
    private String refreshingText;
    private String secondFloorText;
    private String refreshText;
    // 二楼距离
    private int secondFloorDistance;
    // 触发刷新距离
    private int triggerHeight;

    private boolean longPullEnabled = false;
    private boolean refreshing = false;
    private OnLongPullListener longPullListener;
    private int headerHeight;

    //刷新分类样式
    private RefreshHeaderType headerType = RefreshHeaderType.NORMAL;

    public enum RefreshHeaderType {
        NORMAL, FLIGHT, HOTEL, TICKET, SUPERMARKET
    }


    public ZenvelixLongPullHeader(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // 74dp
        secondFloorDistance = UIUtils.dip2px(getActivity(), 74);
        int screenWidth = UIUtils.getScreenWidth(getActivity());
        // Fixed 750:600 aspect ratio from screen width, e.g. 1080 px wide gives 1080 / 750 * 600 =
        // 864 px, truncated to int.
        float height = screenWidth / 750.0f * 600.0f;
        headerHeight = (int) height;

        pullDownText = getActivity().getResources().getString(R.string.pull_down);
        releaseText = getActivity().getResources().getString(R.string.relrease_to_refresh);
        refreshingText = getActivity().getResources().getString(R.string.refreshing);
        secondFloorText = getActivity().getResources().getString(R.string.release_to_second_floor);


        // 系统下拉
        pullHeadView = getActivity().getLayoutInflater().inflate(R.layout.zenvelix_common_refresh_pull_head, null);
        refreshContainer = (LinearLayout) pullHeadView.findViewById(R.id.zenvelix_pull_refresh_long_ll);
        logoView = (ImageView) pullHeadView.findViewById(R.id.zenvelix_pull_refresh_logo);
        gifView = (ZenvelixGifView) pullHeadView.findViewById(R.id.zenvelix_pull_refresh_gif_gv);
        refreshTextView = (TextView) pullHeadView.findViewById(R.id.zenvelix_pull_refresh_text_tv);

        // 默认的图片资源
        gifView.setMovieResource(R.drawable.logo);
        // 自定义下拉, 默认隐藏
        refreshBgView = (ZenvelixImageView) pullHeadView.findViewById(R.id.zenvelix_pull_refresh_bg_iv);
        // After the background view's first layout, forces both it and the head view to
        // headerHeight; the listener removes itself so this runs only once.
        refreshBgView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                              ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                  @Override
                                                                                  public void onGlobalLayout() {
                                                                                      refreshBgView.getViewTreeObserver().removeGlobalOnLayoutListener
                                                                                              (this);
                                                                                      refreshBgView.getLayoutParams().height = headerHeight;
                                                                                      pullHeadView.getLayoutParams().height = headerHeight;
                                                                                      pullHeadView.invalidate();
                                                                                  }
                                                                              });


        // longPullEnabled is still false here, so this shows the logo and gif and sets the grey
        // text colour.
        updateLayerVisibility(longPullEnabled);
        // With no logo chosen yet, fall back to the one for headerType, which is NORMAL during
        // construction.
        if(logoResId<=0){
            logoResId=logoResIdFor(headerType);
        }
        if (logoResId > 0) {
            logoView.setImageResource(logoResId);
        }

    }

    /**
     * NORMAL and any unmatched type both map to the normal drawable; TICKET uses the vacation
     * drawable.
     */
    private static int logoResIdFor(RefreshHeaderType headerType){
        switch (headerType){
            case FLIGHT:
                return R.drawable.refresh_header_flight;
            case HOTEL:
                return R.drawable.refresh_header_hotel;
            case TICKET:
                return R.drawable.refresh_header_vacation;
            case SUPERMARKET:
                return R.drawable.refresh_header_supermarket;
            case NORMAL:
            default:
                return R.drawable.refresh_header_normal;
        }
    }

    /**
     * Only the non-long-pull branch resets the text colour, so a colour from setRefreshTextColor
     * survives enabling long pull but is replaced by grey when the listener is cleared.
     */
    private void updateLayerVisibility(boolean isLongPullEnabled) {
        if (isLongPullEnabled) {
            refreshBgView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
        } else {
            refreshBgView.setVisibility(View.INVISIBLE);
            logoView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.VISIBLE);
            refreshTextView.setTextColor(0xFFA5A5A5);
        }
    }

    @Override
    protected int getClipHeight() {
        // setClipHeight keeps top padding at or below 0, so this is the visible height: clip 300
        // with an 864 px header gives padding -564 and returns 300.
        return getContentView().getPaddingTop() + getContentHeight();
    }


    @Override
    protected int getContentHeight() {
        return headerHeight;
    }

    public ZenvelixGifView getGifView() {
        return gifView;
    }

    @Override
    protected View getPullRefreshView() {
        LinearLayout convertView = new LinearLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        convertView.addView(pullHeadView, params);
        return convertView;

    }

    /**
     * 获取自定义下拉的背景View
     */
    public ImageView getRefreshBgView() {
        return refreshBgView;
    }


    /**
     * 底部logo container
     */
    public LinearLayout getRefreshContainer() {
        return refreshContainer;
    }

    public View getRefreshView() {
        return pullHeadView;
    }

    public ImageView getSlogoView() {
        return logoView;
    }


    @Override
    protected int getTriggerHeight() {
        // Measured lazily from gif and text heights; while those views are unmeasured the sum is 0
        // and the check runs again on the next call.
        if (triggerHeight <= 0) {
            triggerHeight = gifView.getHeight() + refreshTextView.getHeight();
        }
        return triggerHeight;
    }

    @Override
    protected void onPull(ZenvelixRefreshViewLayout.PullRefreshState refreshState, float value) {
        super.onPull(refreshState, value);
    }

    @Override
    protected void onPullStart() {
        super.onPullStart();
        if (gifView != null && !longPullEnabled) {
            gifView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPullend() {
        super.onPullend();
    }

    @Override
    protected void onStateChanged(ZenvelixRefreshViewLayout.PullRefreshState refreshState,
            ZenvelixRefreshViewLayout.PullRefreshState refreshState2) {
        // Only a change whose second argument is REFRESHING can fire the long pull; any other
        // state clears refreshing so setClipHeight returns to the pull prompts.
        if (refreshState2 == ZenvelixRefreshViewLayout.PullRefreshState.REFRESHING) {
            // 触发刷新的距离
            if (getClipHeight() >= triggerHeight + secondFloorDistance) {
                if (longPullListener != null && longPullEnabled) {
                    longPullListener.onLongPull(this);
                    // 进行长拉操作
                    setIsOnLongPull(true);
                    setIsLongPullRelease(true);
                }
            }
            refreshing = true;
        } else {
            refreshing = false;
        }
    }

    @Override
    protected final void setClipHeight(int clipHeight) {
        int headerContentHeight = getContentHeight();
        // Header 864 and clip 500 give top -364; any clip at or above 864 gives 0, so the visible
        // height never exceeds headerHeight and the second-floor text needs triggerHeight +
        // secondFloorDistance to be at most headerHeight.
        int top = clipHeight <= getContentHeight() ? clipHeight
                - getContentHeight() : 0;
        getContentView().setPadding(0, top, 0, 0);

        if (!refreshing) {
            // headerContentHeight + top is the visible height, 500 in the example above, checked
            // against the same thresholds as onStateChanged.
            if (headerContentHeight + top < triggerHeight) {
                refreshTextView.setText(pullDownText);
            } else if (headerContentHeight + top < triggerHeight + secondFloorDistance) {
                refreshTextView.setText(releaseText);
            } else {
                // Past the second threshold without long pull, the text is left as it was last
                // set.
                if (longPullEnabled) {
                    if (TextUtils.isEmpty(refreshText)) {
                        refreshTextView.setText(secondFloorText);
                    } else {
                        refreshTextView.setText(refreshText);
                    }
                }
            }
        } else {
            refreshTextView.setText(refreshingText);
        }
    }

    public void setGifResId(int gifResId) {
        // The id is stored even when not positive, but then the current gif movie stays in place.
        this.gifResId = gifResId;
        if (gifResId > 0 && gifView != null) {
            gifView.setMovieResource(gifResId);
        }
    }

    public void setLogoResId(int logoResId) {
        this.logoResId = logoResId;
        if (logoResId > 0 && logoView != null) {
            logoView.setImageResource(logoResId);
        }
    }

    /**
     * A non-null listener alone switches on long-pull mode and the background layer; null switches
     * back to logo and gif.
     */
    public void setLongPullListener(OnLongPullListener longPullListener) {
        this.longPullListener = longPullListener;
        if (longPullListener != null) {
            this.longPullEnabled = true;
        } else {
            this.longPullEnabled = false;
        }
        updateLayerVisibility(longPullEnabled);
    }

    /**
     * Replaces any logo set through setLogoResId with the type's drawable.
     */
    public void setRefreshHeaderType(RefreshHeaderType headerType){
        this.headerType=headerType;
        setLogoResId(logoResIdFor(headerType));
    }


    /**
     * Used only in the second-floor prompt; null or empty falls back to the string-resource text.
     */
    public void setRefreshText(String text) {
        this.refreshText = text;
    }

    public void setRefreshTextColor(String color) {
        try {
            // A string parseColor rejects throws, the exception is swallowed, and the current
            // colour is kept.
            refreshTextView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {

        }
    }

    public void setRefreshViewBg(String url, int width, int height) {
        // The same placeholder shows while loading and when the load fails.
        refreshBgView.setErrorImageResId(R.drawable.ic_element_placeholder);
        refreshBgView.setPlaceHoldImageResId(R.drawable.ic_element_placeholder);
        refreshBgView.setImageUrl(url);
    }


    public interface OnLongPullListener {
        void onLongPull(ZenvelixLongPullHeader header);
    }

    /**
     * Inner class, so each instance is bound to one header; every setter delegates to it and
     * returns this for chaining.
     */
    public class ZenvelixPullHeaderUtils {
        public ZenvelixPullHeaderUtils setRefreshText(String text) {
            ZenvelixLongPullHeader.this.setRefreshText(text);
            return this;
        }

        public ZenvelixPullHeaderUtils setRefreshTextColor(String color) {
            ZenvelixLongPullHeader.this.setRefreshTextColor(color);
            return this;
        }

        public ZenvelixPullHeaderUtils setRefreshViewBg(String url, int width, int height) {
            ZenvelixLongPullHeader.this.setRefreshViewBg(url, width, height);
            return this;
        }
    }

}

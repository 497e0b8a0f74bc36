/*
 * Shows one city list in a RecyclerView, with a pinned group title drawn over its top and an
 * optional letter bar beside it. The parent calls setCSProxy before setDatas or setMultiList,
 * because both read the proxy. setDatas hands the sections to the adapter, builds the letter list
 * from them, and wires each touched letter to a jump in the list and a centred hint popup.
 * StickHeaderDecoration reads group names from the same adapter on every draw. Scroll events and
 * visibility changes turn a shadow on or off in the hosting activity.
 */
package com.taobao.trip.commonbusiness.cityselect.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSAlphabetIndexData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSCityListAdapter;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonbusiness.widget.SlideBar;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CityListFragment extends Fragment {
    private LinearLayoutManager mLinearLayoutManager;

    private RecyclerView mRecyclerView;
    private SlideBar mSlideBar;
    /**
     * Created with the fragment, so it exists before the view does; setDatas, setMultiList and the
     * decoration all work through this one instance.
     */
    private CSCityListAdapter mAdapter = new CSCityListAdapter();

    /**
     * Built lazily on the first letter touch and reused afterwards; handleLetterPopupWindow only
     * shows, updates or dismisses it.
     */
    private PopupWindow mPopupWindow = null;
    private BaseCSProxy mCSProxy = null;

    /**
     * Set by setMultiList and later used to pick the spm C value when a letter tap is reported.
     */
    private boolean isMultiList;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_layout, container, false);
        initUI(view);
        // Must run after initUI, because it configures the views that initUI looks up.
        initData();
        return view;
    }


    private void  initUI(View view){
        mRecyclerView= view.findViewById(R.id.commbiz_city_select_list);
        mSlideBar = view.findViewById(R.id.commbiz_city_select_alphabet_index_bar);
    }


    private void initData(){
        mSlideBar.setItemTextSize(UIUtils.dip2px(9));
        mSlideBar.setTextColor(Color.parseColor("#666666"));
        mAdapter.setRecyclerView(mRecyclerView);
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The decoration is an inner class and reads group names from mAdapter, so it relies on
        // the adapter set just below.
        mRecyclerView.addItemDecoration(new StickHeaderDecoration(getContext()));
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setRecycleChildrenOnDetach(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The first completely visible row changes on every scroll, so the shadow is recomputed
        // each time.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkShadowState();
            }
        });
        // The RecyclerView is bound to the adapter's wrapped real adapter, not to mAdapter.
        // refershList notifies that same object.
        mRecyclerView.setAdapter(mAdapter.getRealAdapter());

        // Runs during onCreateView. If setCSProxy has not been called yet, mCSProxy is null and
        // the bar keeps its layout margins.
        handleSideBarUI();
    }


    /**
     * The shadow is on whenever item 0 is not fully visible, including when no item is fully
     * visible (-1). It applies only inside ZenvelixCitySelectActivity.
     */
    private void checkShadowState() {
        if (getActivity() instanceof ZenvelixCitySelectActivity) {
            int position = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (position == 0) {
                ((ZenvelixCitySelectActivity) getActivity()).setShadowState(false);
            } else {
                ((ZenvelixCitySelectActivity) getActivity()).setShadowState(true);
            }
        }
    }

    /**
     * Rebinds every row without replacing the data; the flight refresh listener registered in
     * setDatas calls it.
     */
    public void refershList() {
        if (mAdapter != null && mAdapter.getRealAdapter() != null) {
            mAdapter.getRealAdapter().notifyDataSetChanged();
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list may have scrolled while hidden, so the shadow is rechecked only when the
        // fragment becomes visible again.
        if (!hidden) {
            checkShadowState();
        }
    }

    public void setCSProxy(BaseCSProxy mCSProxy) {
        this.mCSProxy = mCSProxy;
    }

    public void setDatas(List<CityListResponseData.CitySectionData> citySectionDataList, final boolean showIndex) {
        // Requires mCSProxy to be set and its biz type to be non-null. For "flight", later proxy
        // refresh events rebind the whole list.
        if (mCSProxy.getBizType().equals("flight")) {
            mCSProxy.addRefreshUIListener(new BaseCSProxy.OnRefreshUIListener() {
                @Override
                public void onRefreshChange() {
                    refershList();
                }
            });
        }
        mAdapter.setDatas(citySectionDataList);
        // New sections replace the old ones, so the list returns to its first row.
        mRecyclerView.scrollToPosition(0);
        mAdapter.setCSProxy(mCSProxy);
        // Each index entry pairs a letter with the adapter position to jump to. The final list is
        // captured so that a bar index maps to the same entry in the listener.
        final List<CSAlphabetIndexData> indexList= CSAlphabetIndexData.processAlphabetIndex(citySectionDataList);
        // The bar appears only when the caller asks for it and at least one letter exists;
        // otherwise it is removed from layout.
        if(showIndex && indexList!=null && indexList.size()!=0){
            mSlideBar.setVisibility(View.VISIBLE);
            List<String> alphabetList= new ArrayList<>();
            for(CSAlphabetIndexData data:indexList){
                alphabetList.add(data.indexText);
            }
            mSlideBar.setLetterList(alphabetList);
            if(getContext()!=null){
                // One scroller per setDatas call. With the LinearLayoutManager used here, it jumps
                // rather than animating.
                final TopSmoothScroller smoothScroller = new TopSmoothScroller(getContext());
                mSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {

                    // Remembers the previous callback's letter. For example, touching "B" and then
                    // getting index -1 reports "alphabetIndex_B", and lastLetter then takes the
                    // new letter.
                    String lastLetter;
                    @Override
                    public void onTouchLetterChange(MotionEvent event, int letterIndex,String letter) {
                        // The popup is updated on every callback, including out-of-range indices;
                        // an empty letter dismisses it.
                        handleLetterPopupWindow(letter);
                        if(letterIndex>=0 && letterIndex<indexList.size()){
                            CSAlphabetIndexData data= indexList.get(letterIndex);
                            // A synthetic ACTION_CANCEL ends any touch gesture the list is
                            // tracking, so it does not fight the jump that follows.
                            mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                            smoothScroller.startScrollToPosition(mRecyclerView.getLayoutManager(), data.scrollIndex);
                        }else if(letterIndex==-1 && !TextUtils.isEmpty(lastLetter)){
                            CSUtils.uploadClickProps(null, mCSProxy.getBizListSpmC(isMultiList),"alphabetIndex_" + lastLetter, mCSProxy);
                        }
                        lastLetter =letter;
                    }
                });
            }
        }else{
            mSlideBar.setVisibility(View.GONE);
        }

        // The list was just reset to the top, so the shadow state is recomputed.
        checkShadowState();

    }
    /**
     * Popups need a live window, so nothing happens unless the fragment is resumed and its
     * activity is not finishing.
     */
    private void handleLetterPopupWindow(String textContent) {
        if (isResumed() && getActivity() != null && !getActivity().isFinishing()) {
            if (null == mPopupWindow) {
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_popup_hint_view, null);
                mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // Non-empty text updates the hint and shows it centred over the list if it is hidden;
            // empty text hides it.
            if (!TextUtils.isEmpty(textContent)) {
                TextView hintTextView = mPopupWindow.getContentView().findViewById(R.id.trip_popup_hint);
                hintTextView.setText(textContent);
                if (!mPopupWindow.isShowing()) {
                    mPopupWindow.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
                }
            } else {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * With a LinearLayoutManager the target row is placed at the top with zero offset instantly.
     * Other managers get a smooth scroll that snaps the target to the start edge.
     */
    public static class TopSmoothScroller extends LinearSmoothScroller {

        public TopSmoothScroller(Context context) {
            super(context);
        }


        public void startScrollToPosition(RecyclerView.LayoutManager layoutManager, int position) {
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            } else {
                setTargetPosition(position);
                layoutManager.startSmoothScroll(this);
            }
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    /**
     * Adds a top gap above the first row and draws the current group's title pinned at the top,
     * pushed up by the next group's row.
     */
    class StickHeaderDecoration extends RecyclerView.ItemDecoration {

        final int firstTopMargin = UIUtils.dip2px(20);
        private Paint mItemHeaderPaint;
        private Paint mTextPaint;
        private Rect mTextRect;
        private int mItemHeaderHeight;

        private Paint mLinePaint;
        private final int mLineHeight = UIUtils.dip2px(0.5f);
        private final int mTitlePaddingTop;

        public StickHeaderDecoration(Context context) {
            mItemHeaderHeight = UIUtils.dip2px(context, 30);
            mTextRect = new Rect();
            mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mItemHeaderPaint.setColor(Color.WHITE);
            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextSize(UIUtils.dip2px(context, 14));
            mTextPaint.setColor(Color.parseColor("#292C33"));

            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLinePaint.setColor(Color.parseColor("#EBEDF0"));
            mTitlePaddingTop = context.getResources().getDimensionPixelSize(R.dimen.commbiz_cs_item_title_padding_top);

        }
        public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int adapterPosition= recyclerView.getChildAdapterPosition(view);
            // Only adapter position 0 gets the 20dp gap; every other row gets no extra top offset.
            if(adapterPosition==0){
                outRect.top = firstTopMargin;
            }else{
                outRect.top=0;
            }
        }
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // The cast relies on initData installing a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // 获取当前view 高度
            int viewPaddingTop = parent.getPaddingTop();
            int viewPaddingLeftRight = UIUtils.dip2px( 12);
            int viewPaddingRight = parent.getWidth() - UIUtils.dip2px(12);
            int viewPaddingHeight = mItemHeaderHeight + viewPaddingTop;
            int nextVisibleItem = firstVisibleItemPosition + 1;

            View nextView = null;
            RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(nextVisibleItem);
            if (viewHolder != null) {
                nextView = viewHolder.itemView;
            }
            // 取下一个可见的itemContainer的top 判断是否小于/等于当前高度
            if (nextView != null && nextView.getTop() <= mItemHeaderHeight) {
                // Push effect: the header bottom rises by however far the next row has entered the
                // header band. With a 90px header, no padding and the next top at 60, the bottom
                // becomes 90 - (90 - 60) = 60.
                viewPaddingHeight -= mItemHeaderHeight - nextView.getTop();
            }

            final String currentTag = mAdapter.getGroupName(firstVisibleItemPosition);
            final String nextTag = mAdapter.getGroupName(nextVisibleItem);
            // 无分组名时不绘制吸顶标题
            boolean fadeInOut = TextUtils.isEmpty(currentTag);
            if (!TextUtils.isEmpty(currentTag)) {

                if (firstVisibleItemPosition == 0) {
                    //第一个item 时
                    RecyclerView.ViewHolder firstHolder = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition);

                    // At item 0 the pinned title stays hidden while top - firstTopMargin -
                    // mTitlePaddingTop/2 + mItemHeaderHeight > 0, which keeps it off while the
                    // first row's own title is still on screen.
                    if (firstHolder != null && firstHolder.itemView != null && (firstHolder.itemView.getTop() - firstTopMargin - mTitlePaddingTop / 2 + mItemHeaderHeight) > 0) {
                        fadeInOut = true;
                    }
                }

            }


            // Draws when the title is not suppressed, or when the next row is in the same
            // non-empty group; in that case a title suppressed at item 0 still shows.
            if (!fadeInOut || (TextUtils.equals(nextTag, currentTag) && !TextUtils.isEmpty(currentTag))) {

                // Same group means no push, so a full-height band is drawn from the canvas top.
                // Otherwise the band ends at the pushed bottom computed above.
                if (TextUtils.equals(nextTag, currentTag)) {
                    viewPaddingHeight = mItemHeaderHeight;
                    canvas.drawRect(viewPaddingLeftRight, 0, viewPaddingRight, viewPaddingHeight, mItemHeaderPaint);
                }
                else {
                    canvas.drawRect(viewPaddingLeftRight, viewPaddingTop, viewPaddingRight, viewPaddingHeight, mItemHeaderPaint);
                }

                // 获取要绘制文本基准线
                mTextPaint.getTextBounds(currentTag, 0, currentTag.length(), mTextRect);


                // Baseline = band bottom - header height + text height + 2 × padding, so the title
                // slides up together with a pushed band.
                canvas.drawText(currentTag, viewPaddingLeftRight, viewPaddingHeight - mItemHeaderHeight + mTextRect.height() + mTitlePaddingTop * 2, mTextPaint);
                // A thin divider is drawn along the bottom of the band.
                canvas.drawLine(0, viewPaddingHeight - mLineHeight, parent.getWidth(), viewPaddingHeight, mLinePaint);

            } else {
                // A zero-size rectangle, so nothing visible is drawn in this case.
                canvas.drawRect(0, 0, 0, 0, mItemHeaderPaint);
            }

            canvas.save();
        }

    }

    /**
     * Applies only when the bar sits in a RelativeLayout and the proxy has a biz type. "bus" gets
     * 80dp top and bottom margins; any other type gets 10dp.
     */
    private void handleSideBarUI(){
        if(mSlideBar==null ||!(mSlideBar.getLayoutParams() instanceof RelativeLayout.LayoutParams)){
            return;
        }

        if(mCSProxy==null || TextUtils.isEmpty(mCSProxy.getBizType())){
            return;
        }
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mSlideBar.getLayoutParams();

        if(mCSProxy.getBizType().equals("bus")){
            lps.topMargin = UIUtils.dip2px(80);
            lps.bottomMargin = UIUtils.dip2px(80);
        }else{
            lps.topMargin = UIUtils.dip2px(10);
            lps.bottomMargin = UIUtils.dip2px(10);
        }
        mSlideBar.setLayoutParams(lps);
    }

    /**
     * Reads mCSProxy, so it must come after setCSProxy. The adapter receives the mode together
     * with the matching spm C value.
     */
    public void setMultiList(boolean multiList) {
        isMultiList = multiList;
        mAdapter.setMultiList(multiList);
        mAdapter.setSpmC(mCSProxy.getBizListSpmC(multiList));
    }
}

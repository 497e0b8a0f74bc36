/*
 * Wraps a pull-to-refresh layout around a recycler view that uses a linear layout manager and a
 * header/footer adapter. Pull-down, scroll-to-bottom and no-data clicks are forwarded to the
 * IRefreshStateListener, each tagged with a RefreshState. The caller reports the result through
 * setRefreshComplete, which posts the matching indicator update and then records the new
 * mRefreshState. While that state is still INIT, both the first global layout and a scroll to the
 * bottom send a single INIT request in place of a load-more. Setting or adding cells decides
 * whether the list, the empty view or the network-error view is visible.
 */
package com.taobao.trip.gemini.feature.pull2refresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import com.zenvelix.rseller2.R;
import com.taobao.trip.gemini.IComponentMessageCallback;
import com.taobao.trip.gemini.IGeminiViewModel;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a ZenvelixRefreshViewLayout around a linear recycler view. The empty view and the
 * network-error view are inflated from ViewStubs on first use, and at most one of them shows at a
 * time in place of the list.
 */
public class ZenvelixPullToRefreshRecyclerView extends FrameLayout{

	private ZenvelixRefreshViewLayout mRefreshLayout;

	private ZenvelixIRefreshRecyclerView mRecyclerView;

	private ZenvelixRecyclerAdapter mGeminiHeaderFooterAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private String mNoDataBtnText;
	private String mNoDataText;
	/**
	 * A value of -1 means no custom image, so the image view keeps whatever its layout defines.
	 */
	private int mNoDataDrawableRes = -1;
	private boolean mPullRefreshEnable = true;
	public ZenvelixPullToRefreshRecyclerView(Context context) {
		super(context);
		initView();
	}
	private View.OnClickListener mNoDataOnClickListener;
	private ScrollRefreshLoadMoreView mScrollRefreshLoadMoreView;
	private IComponentMessageCallback mComponentMessageCallback;
	private IRefreshStateListener mRefreshListener;
	public ZenvelixPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	/**
	 * Leaves INIT only when a posted completion runs, so every scroll refresh before the first
	 * completion is handled as an initial request.
	 */
	private IRefreshStateListener.RefreshState mRefreshState = IRefreshStateListener.RefreshState.INIT;

	public ZenvelixPullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	private boolean isSendInit = false;
	/**
	 * Returns true while the state is INIT and false after that. It fires the INIT callback only
	 * if isSendInit was false, so the first call sends it and later calls just return true.
	 * Callers use true to suppress LOAD_MORE.
	 */
	private boolean checkInitRequest(){
		if (mRefreshState == IRefreshStateListener.RefreshState.INIT){
			if (!isSendInit){
				isSendInit = true;
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh(IRefreshStateListener.RefreshState.INIT);
				}
			}
			return true;
		}
		return false;
	}
	private void hideEmptyView(){
		// Before the stub has been inflated, this lookup returns null and nothing is hidden.
		View noResultView = findViewById(R.id.zenvelix_common_recycler_view_no_result);
		if (noResultView != null){
			noResultView.setVisibility(GONE);
		}
		if (mRecyclerView != null){
			mRecyclerView.setVisibility(VISIBLE);
		}
	}
	private void hideNetErrorView(){
		View netErrorView = findViewById(R.id.zenvelix_common_recycler_view_net_error);
		if (netErrorView != null){
			netErrorView.setVisibility(GONE);
		}
		if (mRecyclerView != null){
			mRecyclerView.setVisibility(VISIBLE);
		}
	}

	private void initView() {
		// Inflates into this view, so the refresh layout and both ViewStubs become children that
		// findViewById can reach.
		inflate(getContext(), R.layout.zenvelix_common_widget_pull2refresh_gemini_recyclerview, this);
		setBackgroundColor(0xFFF2F3F4);

		mRefreshLayout = (ZenvelixRefreshViewLayout) findViewById(R.id.zenvelix_common_recycler_view_refresh_layout);
		mRefreshLayout.setPullDownRefreshListener(new ZenvelixRefreshViewLayout.OnPullDownRefreshListener() {

			@Override
			public void onPullDownRefresh() {
				if (mPullRefreshEnable) {
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh(IRefreshStateListener.RefreshState.PULL_TO_REFRESH);
					}
				}else {
					// With pull refresh disabled, the pull is completed at once as a success that
					// still has more data, so the indicator retracts without any request.
					setRefreshComplete(IRefreshStateListener.RefreshState.PULL_TO_REFRESH,false,true);
				}
			}
		});

		mScrollRefreshLoadMoreView = new ScrollRefreshLoadMoreView(getContext(),true);
		mRefreshLayout.setScrollRefreshListener(new ZenvelixRefreshViewLayout.OnScrollRefreshListener() {
			@Override
			public void onScrollRefresh() {
				// A scroll to the bottom before the first completion becomes the initial request,
				// or nothing if that request was already sent.
				if (!checkInitRequest()){
					if (mRefreshListener != null){
						mRefreshListener.onRefresh(IRefreshStateListener.RefreshState.LOAD_MORE);
					}
				}

			}
		}, mScrollRefreshLoadMoreView);

		mRecyclerView = new ZenvelixIRefreshRecyclerView(getContext());
		mLayoutManager = new LinearLayoutManager(getContext());
		// The layout manager has to be set before the adapter is built, because the
		// ZenvelixRecyclerAdapter constructor throws when it finds none.
		mRecyclerView.setLayoutManager(mLayoutManager);
		mGeminiHeaderFooterAdapter = new ZenvelixRecyclerAdapter(mRecyclerView);
		mRecyclerView.setAdapter(mGeminiHeaderFooterAdapter);
		mRefreshLayout.setContentView(mRecyclerView);
		// The default no-data action asks the listener for INIT again. The public overloads
		// replace it, but only their values at the moment the empty view is first inflated are
		// applied.
		setOnNoDataClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRefreshListener != null){
					mRefreshListener.onRefresh(IRefreshStateListener.RefreshState.INIT);
				}
			}
		});
		// One-shot listener: it removes itself after the first layout pass, so the automatic
		// initial request is attempted only once.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				checkInitRequest();
				ZenvelixPullToRefreshRecyclerView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		setComponentMessageCallback(mComponentMessageCallback);
	}

	/**
	 * The update is posted to the refresh layout's queue, and the state changes only when the
	 * runnable runs. If hasMoreData is false, "no more" is marked on both success and failure.
	 */
	private void setRefreshComplete(final boolean bResult, final boolean bHasMoreData){
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				if(bResult){
					mRefreshLayout.onPullDownRefreshComplete();
					if (!bHasMoreData) {
						mRefreshLayout.onScrollRefreshNoMore();
					}
				}else{
					mRefreshLayout.onPullDownRefreshFailed();
					if(!bHasMoreData) {
						mRefreshLayout.onScrollRefreshNoMore();
					}
				}
				mRefreshState = IRefreshStateListener.RefreshState.PULL_TO_REFRESH;
			}
		});
	}

	/**
	 * A failed load-more leaves the no-more flag untouched even when hasMoreData is false.
	 */
	private void setLoadMoreComplete(final boolean bResult, final boolean bHasMoreData){
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				if(bResult){
					mRefreshLayout.onScrollRefreshComplete();

					if(!bHasMoreData) {
						mRefreshLayout.onScrollRefreshNoMore();
					}
				}else{
					mRefreshLayout.onScrollRefreshFail();
				}
				mRefreshState = IRefreshStateListener.RefreshState.LOAD_MORE;
			}
		});
	}

	public void setOnNoDataClickListener(View.OnClickListener listener, String btnText, String text, int image) {
		mNoDataOnClickListener = listener;
		mNoDataBtnText = btnText;
		mNoDataText = text;
		mNoDataDrawableRes = image;
	}

	/**
	 * 设置刷新监听
	 * @param listener
	 */
	public void setOnRefreshListener(IRefreshStateListener listener){
		mRefreshListener = listener;
	}

	/**
	 * Headers are set to INVISIBLE rather than GONE, so the pull cell keeps its space in the list.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (mGeminiHeaderFooterAdapter != null) {
			List<View> headerList = mGeminiHeaderFooterAdapter.getHeadViewList();
			if (headerList != null && headerList.size() > 0) {
				for (View v : headerList) {
					View rootView = v.findViewById(R.id.zenvelix_pull_refresh_cell_layout);
					if (rootView != null) {
						rootView.setVisibility(enable ? VISIBLE : INVISIBLE);
					}
				}
			}
		}
	}


	/**
	 * Null is ignored. Every other state except PULL_TO_REFRESH, INIT included, goes down the
	 * load-more path. For example, (INIT, true, false) runs onScrollRefreshComplete, then
	 * onScrollRefreshNoMore, and sets the state to LOAD_MORE.
	 */
	public void setRefreshComplete(IRefreshStateListener.RefreshState state,final boolean result,final boolean hasmore) {
		if (state == null) {
			return;
		}
		if (state == IRefreshStateListener.RefreshState.PULL_TO_REFRESH) {
			setRefreshComplete(result,hasmore);
		}else {
			setLoadMoreComplete(result,hasmore);
		}
	}

	public void scrollToPosition(int pos) {
		if (mLayoutManager instanceof LinearLayoutManager) {
			((LinearLayoutManager)mLayoutManager).scrollToPositionWithOffset(pos,0);
		}
	}


	public void setNeedInitSendRefreshMsg(boolean needInit) {
		// Passing false marks the INIT request as already sent, so neither the first layout nor a
		// scroll refresh fires it. It only has an effect if called before those events.
		isSendInit = !needInit;
	}

	public void showNetErrorView(){
		// The shorter overloads fill in the defaults: no listener, no hint, no button text and -1
		// for the image.
		showNetErrorView(null);
	}

	public void showNetErrorView(View.OnClickListener listener) {
		showNetErrorView(listener, null);
	}

	public void showNetErrorView(View.OnClickListener listener, String hintStr) {
		showNetErrorView(listener, hintStr,null);
	}

	public void showNetErrorView(View.OnClickListener listener, String hintStr,String text) {
		showNetErrorView(listener, hintStr,text,-1);
	}

	/**
	 * @param listener 点击刷新时的listener
	 */
	public void showNetErrorView(View.OnClickListener listener, String hintStr, String text, int netErroeDrawableRes) {
		// Acts only when the adapter holds no cells. If the list has content, the error view is
		// not shown and the list stays visible.
		if (mGeminiHeaderFooterAdapter != null && (mGeminiHeaderFooterAdapter.getAllCells() == null || mGeminiHeaderFooterAdapter.getAllCells().size() == 0)) {
			hideEmptyView();
			View netErrorView = findViewById(R.id.zenvelix_common_recycler_view_net_error);
			if (netErrorView == null) {
				ViewStub noResultViewStub = (ViewStub) findViewById(R.id.zenvelix_common_recycler_view_net_error_view_stub);
				if (noResultViewStub != null) {
					netErrorView = noResultViewStub.inflate();
				}
				if (netErrorView != null) {
					// A transparent background lets this view's own background color show through
					// the error page.
					netErrorView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			if (netErrorView != null) {
				netErrorView.setVisibility(VISIBLE);
				View view = netErrorView.findViewById(R.id.trip_btn_refresh);
				if (view != null) {
					// A null listener hides the retry button. Custom text is applied only when it
					// is non-empty and the view is a Button.
					if (listener != null) {
						view.setOnClickListener(listener);
						if (!TextUtils.isEmpty(text)) {
							if (view instanceof Button) {
								((Button)view).setText(text);
							}
						}
						view.setVisibility(VISIBLE);
					} else {
						view.setVisibility(GONE);
					}
				}

				View trip_tv_error_hint = netErrorView.findViewById(R.id.trip_tv_error_hint);
				if (trip_tv_error_hint != null && trip_tv_error_hint instanceof TextView) {
					// The hint is reset on every call, so an empty hint restores the built-in
					// default text rather than keeping the previous one.
					if (!TextUtils.isEmpty(hintStr)) {
						((TextView) trip_tv_error_hint).setText(hintStr);
					} else {
						((TextView) trip_tv_error_hint).setText("系统很累，小二很忙，再刷新看看");
					}
				}
				// -1 keeps the image already shown in the error layout.
				if (netErroeDrawableRes != -1) {
					View view2 = netErrorView.findViewById(R.id.image_net_error);
					if (view2 != null && view2 instanceof ImageView) {
						((ImageView) view2).setImageResource(netErroeDrawableRes);
					}
				}

			}
			if (mRecyclerView != null){
				mRecyclerView.setVisibility(GONE);
			}
		}
	}

	/**
	 * Reached only from setCells with an empty list. Like the error view, it acts only when the
	 * adapter is empty.
	 */
	private void showEmptyView() {
		if (mGeminiHeaderFooterAdapter != null && (mGeminiHeaderFooterAdapter.getAllCells() == null || mGeminiHeaderFooterAdapter.getAllCells().size() == 0)) {
			hideNetErrorView();
			View noResultView = findViewById(R.id.zenvelix_common_recycler_view_no_result);
			// Button, text and image settings are applied only on this first inflation. Later
			// calls just make the existing view visible again.
			if (noResultView == null) {
				ViewStub noResultViewStub = (ViewStub) findViewById(R.id.zenvelix_common_recycler_view_no_result_view_stub);
				if (noResultViewStub != null) {
					noResultView = noResultViewStub.inflate();
				}
				if (noResultView != null) {
					noResultView.setBackgroundColor(Color.TRANSPARENT);
					Button view = (Button) noResultView.findViewById(R.id.trip_no_result_button);
					if (mNoDataOnClickListener != null) {
						view.setVisibility(VISIBLE);
						view.setOnClickListener(mNoDataOnClickListener);
						if (!TextUtils.isEmpty(mNoDataBtnText)) {
							view.setText(mNoDataBtnText);
						}
					} else {
						view.setVisibility(GONE);
					}
					if (!TextUtils.isEmpty(mNoDataText)) {
						View view1 = noResultView.findViewById(R.id.trip_no_result_text);
						if (view1 != null) {
							if (view1 instanceof TextView) {
								((TextView) view1).setText(mNoDataText);
							}
						}
					}
					if (mNoDataDrawableRes != -1) {
						View view1 = noResultView.findViewById(R.id.image);
						if (view1 != null && view1 instanceof ImageView) {
							((ImageView) view1).setImageResource(mNoDataDrawableRes);
						}
					}
				}
			}
			if (noResultView != null) {
				noResultView.setVisibility(VISIBLE);
			}
			if (mRecyclerView != null){
				mRecyclerView.setVisibility(GONE);
			}
		}
	}

	public ZenvelixPullToRefreshRecyclerView addCell(IGeminiViewModel cellModel) {
		if (cellModel != null) {
			hideEmptyView();
			hideNetErrorView();
			// Hides both placeholder views before adding the cell, then refreshes every row.
			mGeminiHeaderFooterAdapter.addItem(cellModel);
			mGeminiHeaderFooterAdapter.notifyDataSetChanged();
		}
		return this;
	}

	public ZenvelixPullToRefreshRecyclerView addCells(List<IGeminiViewModel> cells) {
		if (cells != null  && cells.size() > 0) {
			hideEmptyView();
			hideNetErrorView();
			// Passes a fresh list, so later changes to the caller's list do not reach the adapter
			// through this reference.
			mGeminiHeaderFooterAdapter.addItems(new ArrayList<IGeminiViewModel>(cells));
			mGeminiHeaderFooterAdapter.notifyDataSetChanged();
		}
		return this;
	}

	/**
	 * Skips notifyDataSetChanged, so the new cells appear only after the caller notifies the
	 * adapter.
	 */
	public ZenvelixPullToRefreshRecyclerView addCellsWithoutNoti(List<IGeminiViewModel> cells) {
		if (cells != null && cells.size() > 0) {
			hideEmptyView();
			hideNetErrorView();
			mGeminiHeaderFooterAdapter.addItems(new ArrayList<IGeminiViewModel>(cells));
		}
		return this;
	}

	public ZenvelixPullToRefreshRecyclerView clearCells() {
		if (mGeminiHeaderFooterAdapter != null) {
			// Does not notify the adapter and does not show the empty view. Callers must refresh
			// the display themselves.
			mGeminiHeaderFooterAdapter.removeAllItems();
		}
		return this;
	}

	public void setCells(List<IGeminiViewModel> cellModels) {
		if (mGeminiHeaderFooterAdapter != null) {
			// Null or empty input clears the adapter first, so the emptiness check in
			// showEmptyView passes and the empty view appears. Both branches end with a full
			// data-set notification.
			if (cellModels == null || cellModels.size() == 0) {
				mGeminiHeaderFooterAdapter.removeAllItems();
				showEmptyView();
			} else {
				hideEmptyView();
				hideNetErrorView();
				mGeminiHeaderFooterAdapter.setItems(new ArrayList<>(cellModels));
			}
			mGeminiHeaderFooterAdapter.notifyDataSetChanged();
		}
	}

	public List<IGeminiViewModel> getCells(){
		if (mGeminiHeaderFooterAdapter != null) {
			return mGeminiHeaderFooterAdapter.getAllCells();
		}
		return null;
	}

	/**
	 * 获取cell数量
	 * */
	public int getCellsCount(){
		// Calls getCells twice, once for the null check and once for the size.
		if(getCells() != null){
			return getCells().size();
		}
		return 0;
	}

	public void setComponentMessageCallback(IComponentMessageCallback callback){
		mComponentMessageCallback = callback;
		if (mGeminiHeaderFooterAdapter != null) {
			mGeminiHeaderFooterAdapter.setComponentMessageCallback(callback);
		}
	}

	public void gotoTop() {
		try {
			if (mRecyclerView != null){
				// Any exception thrown while scrolling is logged at debug level and swallowed.
				mRecyclerView.scrollToPosition(0);
			}
		} catch (Exception e) {
			UniApi.getLogger().d("", e.getLocalizedMessage());
		}
	}

	/**
	 * @param visible  加载更多完成后, 出现 :数据已全部加载显示的文案
	 */
	public void setShowNoMoreText(boolean visible){
		if (mScrollRefreshLoadMoreView != null) {
			// Affects only the load-more footer that was handed to the refresh layout in initView.
			mScrollRefreshLoadMoreView.setShowNoMoreText(visible);
		}
	}

	public ZenvelixIRefreshRecyclerView getRecyclerView(){
		return mRecyclerView;
	}

	public ZenvelixRefreshViewLayout getRefreshLayout(){
		return mRefreshLayout;
	}

	public void setOnNoDataClickListener(View.OnClickListener listener) {
		setOnNoDataClickListener(listener, null);
	}

	public void setOnNoDataClickListener(View.OnClickListener listener, String btnText) {
		setOnNoDataClickListener(listener, btnText, null, -1);
	}

}

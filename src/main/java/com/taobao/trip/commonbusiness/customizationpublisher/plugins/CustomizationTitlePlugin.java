/*
 * Builds a single-line title input inside the given root view and configures it from a component
 * bean: length limits, hint, initial text and editability. bindData parses min and max, caps input
 * with a length filter, and adds a watcher that shows a toast at the cap. The watcher also tells
 * the registered listener whenever the text becomes non-empty or empty. checkDataReady and
 * dataNoReadyReason measure the trimmed text against the same limits, and getTextContent returns
 * that trimmed text or defaultText when it is blank.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.CustomizationTitleWidget;

import mivevan.android.uniapi.UniApi;

public class CustomizationTitlePlugin extends BasePlugin {
	
	private CustomizationTitleWidget mWidget;
	private NewIPublisherBiz mBizHandler;
	private OnDataChangedListener mDataChangedListener;
	private ViewGroup mRootView;

	public static final String TAG_HTTP = "((ftp|http|https):\\/\\/([\\w&&[^\\u2E80-\\u9FFF]]+:{0,1}[\\w&&[^\\u2E80-\\u9FFF]]*@)?([\\S&&[^\\u2E80-\\u9FFF]]+)" +
			"(:[0-9]+)?(\\/|\\/([\\w#!:.?+=&%@!\\-\\/&&[^\\u2E80-\\u9FFF]]+))?)";

	public boolean mCheckTag = true;
	/**
	 * Inclusive bounds on trimmed title length, set by bindData from the bean's min and max
	 * strings. They fall back to 0 and 40 when the string is null or not a number.
	 */
	public int minSymbolLimit;
	public int maxSymbolLimit;

	/**
	 * getTextContent returns this when the box is blank or whitespace only; this class never
	 * assigns it.
	 */
	public String defaultText;

	public CustomizationTitlePlugin(ViewGroup rootView,NewIPublisherBiz handler){
		mBizHandler = handler;
		mRootView = rootView;
		mWidget =  new CustomizationTitleWidget(mRootView.getContext());
		mRootView.addView(mWidget);
	}

	@Override
	public void bindData(final CustomizationPublisherDataBean.DataBean.ComponentsBean copyBean) {
		super.bindData(copyBean);
		try {
			minSymbolLimit = Integer.valueOf(copyBean.getMin());
		}catch (NumberFormatException n){
			minSymbolLimit = 0 ;
		}
		try {
			maxSymbolLimit = Integer.valueOf(copyBean.getMax());
		}catch (NumberFormatException n){
			maxSymbolLimit = 40;
		}
		// The filter stops typed or pasted input beyond maxSymbolLimit characters, so the watcher
		// sees a length that can reach the cap but not pass it.
		InputFilter[] FilterArray = { new InputFilter.LengthFilter(maxSymbolLimit) };
		mWidget.mEtEditBox.setFilters(FilterArray);

		mWidget.mTopicContainer.setVisibility(View.GONE);

		mWidget.mEtEditBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				// Uses >= so the toast appears on every edit that leaves the text at the cap. With
				// a max of 40 it fires on the 40th character.
				if (length>=maxSymbolLimit){
					mBizHandler.popToast("最多只能输入"+maxSymbolLimit+"个字哦");
				}
				if (mDataChangedListener != null){
					// Emptiness is tested on the raw text, so whitespace-only text counts as user
					// data here even though checkDataReady trims it.
					if(!TextUtils.isEmpty(s)){
						mDataChangedListener.onGetUserData();
					}else{
						mDataChangedListener.onDataBeDeleted();
					}
				}

			}
		});

		mWidget.mEtEditBox.setHint(copyBean.getPlaceholder());

		if(copyBean.getValue() != null){
			try{
				String title =(String) copyBean.getValue().get("title");
				// setText goes through the watcher added above, so a preloaded title already
				// notifies a listener that was registered before bindData.
				mWidget.mEtEditBox.setText(title);
			}catch (Exception e){
				UniApi.getLogger().warn("CustomizationTitlePlugin bindData error", e);
			}
		}
		if(copyBean.getEditable() != null){
			// Only the exact string false locks the box, and only by blocking focus. The preloaded
			// text stays visible.
			if(copyBean.getEditable().equals("false")){
				mWidget.mEtEditBox.setFocusable(false);
			}
		}

	}

	@Override
	public boolean checkDataReady() {
		String trim = mWidget.mEtEditBox.getText().toString().trim();
		// With a min of 0, an empty or whitespace-only title is ready.
		if (trim.length() >= minSymbolLimit && trim.length() <= maxSymbolLimit){
		    return true;
		}
		return  false;
	}

	@Override
	public String dataNoReadyReason() {
		String trim = mWidget.mEtEditBox.getText().toString().trim();
		if (trim.length() < minSymbolLimit){
			return "标题不能少于" + minSymbolLimit +"个字哦";
		}
		if (trim.length() > maxSymbolLimit){
			return "标题最多输入" + minSymbolLimit + "个字哦";
		}
		// Within both limits, the base class reason is returned.
		return super.dataNoReadyReason();
	}

	public String getTextContent(){
		if(mWidget.mEtEditBox.getText().toString() != null && !TextUtils.isEmpty(mWidget.mEtEditBox.getText().toString().trim())){
			return mWidget.mEtEditBox.getText().toString().trim();
		}else{
			return defaultText;
		}

	}

	public void setOnDataChangedListener(OnDataChangedListener listener){
		this.mDataChangedListener = listener;
	}


}

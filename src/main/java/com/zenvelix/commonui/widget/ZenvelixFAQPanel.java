/*
 * Builds a white vertical panel in code: a header row with a title and an optional "more" link,
 * then up to three rows of two rounded question buttons. A caller registers a
 * ZenvelixFAQPanelListener with setPanelListener and passes a JSON string to setQuestionData,
 * which parses it into PanelData, updates the header and rebuilds the rows. Header and item clicks
 * are first sent to the UniApi user tracker and then forwarded to the listener. An item whose link
 * starts with "tel:" opens the phone dialer instead of reaching the listener. Click handlers read
 * the shared panelData field at click time, so they resolve against whatever data was set last.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 以模块形式展示问题列表
 */
public class ZenvelixFAQPanel extends LinearLayout {

	/**
	 * Receives header and item clicks; while it is null, both click handlers do nothing, and the
	 * tracking call is skipped too.
	 */
	private ZenvelixFAQPanelListener listener;
	
	private RelativeLayout headerLayout;
	private TextView titleView; // 如果为空，会显示默认标题
	private LinearLayout moreLayout; // 如果是空，更多这里是隐藏的
	private TextView moreText;
	private IconFontTextView moreIcon;
	private LinearLayout listLayout; // 问题列表2列显示
	
	/**
	 * Last parsed data, replaced on every setQuestionData call and null when the input was null or
	 * unparsable; item clicks look up their item here by index rather than capturing it.
	 */
	private PanelData panelData;
	
	public ZenvelixFAQPanel(Context context) {
		this(context, null);
	}
	
	public ZenvelixFAQPanel(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public ZenvelixFAQPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	
	/**
	 * Places items two per row by stepping the index by 2 and stopping before 6, so at most six
	 * items in three rows are shown. For example, seven items give rows (0,1), (2,3) and (4,5),
	 * and item 6 is dropped; three items give (0,1) and (2), with the lone item taking half the
	 * width. Every item shares one background drawable instance.
	 */
	private void addItemRows(List<ItemData> questionList) {
		if (questionList == null || questionList.size() <= 0) {
			return;
		}
		GradientDrawable bgDrawable = getDefaultDrawable();
		// 最多添加3行
		for (int index = 0; index < questionList.size() && index < 6; index += 2) {
			LinearLayout rowLayout = new LinearLayout(getContext());
			// Each row is a fixed 32dp high; every row after the first gets a 9dp top gap.
			LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(32f));
			if (index > 0) {
				rowLayoutParams.topMargin = dpToPx(9f);
			}
			listLayout.addView(rowLayout, rowLayoutParams);
			rowLayout.setWeightSum(2f);
			// 第一个Item
			ItemView itemView1 = createItemView(index, questionList.get(index).title, bgDrawable);
			// Zero width with weight 1 out of the row's weight sum of 2 makes each cell half the
			// row; the 9dp right margin on the first cell is the gap between the two columns.
			LinearLayout.LayoutParams itemLayoutParams1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
			itemLayoutParams1.rightMargin = dpToPx(9f);
			rowLayout.addView(itemView1, itemLayoutParams1);
			// 第二个Item，如果有
			if (index + 1 < questionList.size()) {
				ItemView itemView2 = createItemView(index + 1, questionList.get(index + 1).title, bgDrawable);
				LinearLayout.LayoutParams itemLayoutParams2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
				rowLayout.addView(itemView2, itemLayoutParams2);
			}
		}
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 9dp at density 2.75 gives 24.75
	 * + 0.5 = 25.25, so 25px.
	 */
	private int dpToPx(float dpValue) {	
		return (int) (dpValue * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * Builds one single-line, end-ellipsized 13dp cell; itemId is stored as the ItemView index,
	 * which is the position in panelData.questionList that the click handler reads.
	 */
	private ItemView createItemView(int itemId, final String title, Drawable drawable) {
		final ItemView itemView = new ItemView(getContext(), itemId);
		int paddingH = dpToPx(6f);
		itemView.setPadding(paddingH, 0, paddingH, 0);
		itemView.setGravity(Gravity.CENTER);
		itemView.setBackgroundDrawable(drawable);
		itemView.setTextColor(0xFF333333);
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		itemView.setSingleLine();
		itemView.setEllipsize(TextUtils.TruncateAt.END);
		itemView.setText(title);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size check keeps the stored index within the current list before get is
				// called.
				if (listener != null && panelData != null && panelData.questionList != null && panelData.questionList.size() > itemView.index) {
					ItemData item = panelData.questionList.get(itemView.index);
					// The tracked D value is the actionId when present, otherwise the visible
					// title.
					String spmC = TextUtils.isEmpty(item.actionId) ? title : item.actionId;
					Map<String, String> customParams = null;
					// The extra tracking map is built only when actionId or cid is non-empty;
					// otherwise null is passed.
					if (!TextUtils.isEmpty(item.actionId) || !TextUtils.isEmpty(item.cid)) {
						customParams = new HashMap<String, String>();
						if (!TextUtils.isEmpty(item.actionId)) {
							customParams.put("actionId", item.actionId);
						}
						if (!TextUtils.isEmpty(item.cid)) {
							customParams.put("cid", item.cid);
						}
					}
					UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, "按钮", customParams, "ZenvelixFAQPanel", spmC);
					// Phone links open the dialer and return without notifying the listener; if
					// the activity cannot start, the exception is only logged.
					if (item.link != null && item.link.startsWith("tel:")) {
						try {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(item.link));
							v.getContext().startActivity(intent);
						} catch (Exception e) {
							Log.w("StackTrace", e); 
						}
						return;
					}
					// Any other link goes to the listener together with the item's position.
					listener.onFAQPanelItemClick(itemView.index, v, item.link);
				}
			}
		});
		return itemView;
	}
	
	/**
	 * Uses optString, so missing string keys become empty strings rather than null; array entries
	 * that are not objects, or whose title or link is empty, are skipped. questionList stays null
	 * when the array is absent or empty, but is an empty list when every entry was skipped.
	 * Malformed JSON is caught and returns null, the same as null input.
	 */
	private static PanelData parsePanelData(String jsStr) {
		if (jsStr == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsStr);
			PanelData panelData = new PanelData();
			panelData.moduleName = jsonObject.optString("moduleName");
			panelData.head = jsonObject.optString("head");
			panelData.moreLink = jsonObject.optString("moreLink");
			JSONArray jsonArray = jsonObject.optJSONArray("questionList");
			if (jsonArray != null && jsonArray.length() > 0) {
				panelData.questionList = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					ItemData itemData = new ItemData();
					JSONObject obj = jsonArray.optJSONObject(i);
					if (obj != null) {
						itemData.title = obj.optString("title");
						itemData.link = obj.optString("link");
						itemData.actionId = obj.optString("actionId");
						itemData.cid = obj.optString("cid");
						if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.link)) {
							panelData.questionList.add(itemData);
						}
					}
				}
			}
			return panelData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the fixed view tree once from the constructors: a 42dp header with the title on the
	 * left and the more link on the right, then listLayout. Later calls only change texts,
	 * visibility and listLayout's children.
	 */
	private void initViews() {
		this.setOrientation(LinearLayout.VERTICAL);
		int paddingH = dpToPx(12f);
		this.setPadding(paddingH, 0, paddingH, 0); 
		this.setBackgroundColor(0xFFFFFFFF);
		// 头部整行
		headerLayout = new RelativeLayout(getContext());
		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(42f));
		this.addView(headerLayout, headerLayoutParams);
		// 问题list标题，默认“您可能遇到的问题”
		titleView = new TextView(getContext());
		titleView.setText("您可能遇到的问题");
		titleView.setTextColor(0xFF333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		titleView.setLines(1);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		headerLayout.addView(titleView, layoutParams1);
		// 右边更多布局
		moreLayout = new LinearLayout(getContext());
		moreLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headerLayout.addView(moreLayout, layoutParams2);
		// Ignored until both a listener is set and parsed data exists; the link passed on is
		// panelData.moreLink exactly as parsed.
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && panelData != null) {
					UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, "更多按钮", null, "ZenvelixFAQPanel", "moreBtn");
					listener.onFAQPanelMoreClick(v, panelData.moreLink);
				}
			}
		});
		// 更多文案
		moreText = new TextView(getContext());
		moreText.setText("更多");
		moreText.setTextColor(0xFFA5A5A5);
		moreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		moreLayout.addView(moreText);
		// 更多右箭头
		moreIcon = new IconFontTextView(getContext());
		moreIcon.setText(R.string.icon_jinrujiantouxiao1);
		moreIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		moreIcon.setTextColor(0xFFCCCCCC);
		moreLayout.addView(moreIcon);
		// 问题列表
		listLayout = new LinearLayout(getContext());
		listLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(listLayout, layoutParams);
	}
	
	/**
	 * Light grey fill with every corner rounded to 3dp; the array holds an x and a y radius for
	 * each of the four corners, hence eight equal values.
	 */
	private GradientDrawable getDefaultDrawable() {
		GradientDrawable drawable = new GradientDrawable();
		float r = (float) dpToPx(3f);
		drawable.setCornerRadii(new float[] {r, r, r, r, r, r, r, r});
		drawable.setColor(0xFFF4F4F4);
		return drawable;
	}
	
	public void setPanelListener(ZenvelixFAQPanelListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Null or unparsable input sets panelData to null and changes no view. Otherwise the title
	 * changes only for a non-empty moduleName. The more label and arrow show only when moreLink is
	 * non-empty, with head replacing the label text when given. The rows are then cleared and
	 * rebuilt. Bottom padding is 15dp when there are questions and 0 otherwise, so an empty panel
	 * ends right at the header.
	 */
	public void setQuestionData(String jsStr) {
		this.panelData = parsePanelData(jsStr);
		if (this.panelData != null) {
			if (!TextUtils.isEmpty(panelData.moduleName)) {
				titleView.setText(panelData.moduleName);
			}
			if (!TextUtils.isEmpty(panelData.moreLink)) {
				moreText.setVisibility(View.VISIBLE);
				moreIcon.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(panelData.head)) {
					moreText.setText(panelData.head);
				}
			} else {
				moreText.setVisibility(View.GONE);
				moreIcon.setVisibility(View.GONE);
			}
			// 问题list
			listLayout.removeAllViews();
			if (panelData.questionList != null && panelData.questionList.size() > 0) {
				// 显示下边界
				this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), dpToPx(15f)); 
				addItemRows(panelData.questionList);
			} else {
				// 隐藏下边界
				this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), 0); 
			}
		}
	}
	
	/**
	 * Callbacks fired from the panel's click handlers, each only after the click has been sent to
	 * the tracker.
	 */
	public interface ZenvelixFAQPanelListener {
		
		/**
		 * 更多按钮被点击
		 */
		void onFAQPanelMoreClick(View view, String moreLink);
		
		/**
		 * 单个问题item被点击
		 */
		void onFAQPanelItemClick(int index, View anchorView, String itemLink);
		
	}
	
	/**
	 * Text cell that keeps its position in the question list for its click handler.
	 */
	private static class ItemView extends TextView {
		public int index;
		public ItemView(Context context, int index) {
			super(context);
			this.index = index;
		}
	}
	
	/**
	 * Parsed panel fields; a string field is empty rather than null when its JSON key is missing.
	 */
	private static class PanelData {
		String moduleName;
		String head;
		String moreLink;
		List<ItemData> questionList;
	}
	
	/**
	 * One question; it is kept only when both title and link are non-empty.
	 */
	private static class ItemData {
		String title;
		String link;
		String actionId;
		String cid;
	}
	
}

/*
 * Presents a tree of filter options as a tab list of top-level groups beside one of two
 * alternating drill-down lists, with a horizontally scrolling strip of buttons for the selected
 * leaves. An ExpandableFilterAdapter supplies the tree; ExpandableItemInfo nodes are fetched
 * lazily and then cached in the tab adapter and in each node's subItems. Clicks on tabs, list rows
 * and strip buttons all lead to toggleItem, checkItem or uncheckItem. Those keep three things in
 * step: each node's currCheck, the per-node checkRecord lists together with the root changeCount,
 * and the strip buttons. The title bar's clear, cancel and confirm buttons restore defaults or
 * report to an OnFilterListener.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Acts as its own click, item-click and scroll listener; the two scroll callbacks are empty, so
 * only the click paths do work.
 */
public class ExpandableFilterView extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Main-thread handler used to defer work: the first tab selection after setAdapter, and
	 * scrolling the strip after a new button has been added.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	protected int mLastPosition;

	private OnFilterListener filterListener;

	/**
	 * Kept index-aligned with headerContainer's children: element i is the item whose button is
	 * child i. Every add and remove touches both together.
	 */
	private Vector<ExpandableItemInfo> shownItems = new Vector<ExpandableItemInfo>();

	/**
	 * Source of the whole option tree; while it is null, both list adapters report zero rows.
	 */
	private ExpandableFilterAdapter expandableAdapter;

	/**
	 * Holds one button per shown selection; its height is animated between 0 and fHeight as the
	 * first button arrives or the last one leaves.
	 */
	private TrimLeftAnimationLayout headerContainer;

	private HorizontalScrollView headerScroll;
	private ViewGroup listLayout1;
	private ViewGroup listLayout2;

	/**
	 * Always listLayout1 or listLayout2. Each drill-down step swaps to the other so one can slide
	 * out while the other slides in. Both layouts carry their ListView under the R.id.listview tag
	 * and their header under R.id.list_header_view, set in initView.
	 */
	private ViewGroup currentLayout;
	private ListView tabListView;
	private View clearButton;

	private TabFilterAdapter tabAdapter;

	/**
	 * Any change or invalidation from the external adapter drops every cached node and selection
	 * and rebuilds from the checked tab.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// Both notifications take the same full reset path.
			onInvalidated();
		}

		@Override
		public void onInvalidated() {
			// clear all data
			tabListView.clearChoices();
			// These tags are set in initView, so the observer relies on initView having run; it
			// does, from the constructor.
			ListView item1 = (ListView) listLayout1.getTag(R.id.listview);
			ListView item2 = (ListView) listLayout2.getTag(R.id.listview);
			item1.clearChoices();
			item2.clearChoices();
			// Emptying the tab cache makes TabFilterAdapter.getItem fetch fresh root nodes from
			// the adapter on the next access.
			tabAdapter.getDataSet().clear();

			((ItemFilterAdapter) item1.getAdapter()).parent = null;
			((ItemFilterAdapter) item2.getAdapter()).parent = null;
			((ItemFilterAdapter) item1.getAdapter()).getDataSet().clear();
			((ItemFilterAdapter) item2.getAdapter()).getDataSet().clear();

			// The strip is emptied and set to zero height at once, with no collapse animation, and
			// then scrolled back to its start.
			shownItems.clear();
			headerContainer.removeAllViews();
			headerContainer.getLayoutParams().height = 0;
			headerContainer.requestLayout();
			headerScroll.scrollTo(0, 0);

			// If no tab is checked after clearChoices (-1), the first tab is used, so the item
			// list always has a root to show.
			int pos = tabListView.getCheckedItemPosition();
			pos = pos < 0 ? 0 : pos; // -1 ,goto 0,else do nothing,
			setTabItemSelected(pos);

			tabAdapter.notifyDataSetInvalidated();
			((ItemFilterAdapter) getCurrentListView().getAdapter())
					.notifyDataSetInvalidated();
			updateClearButton();
		}
	};

	/**
	 * Handles taps on strip buttons, each of which stands for a checked leaf.
	 */
	private View.OnClickListener headerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The child index is also the item's index in shownItems, because the two are kept
			// aligned.
			int index = headerContainer.indexOfChild(v);

			if (index >= 0) {

				if (shownItems.size() > index) {
					ExpandableItemInfo info = shownItems.get(index);
					if (info == null) {
						return;
					}
					ExpandableItemInfo parent = info.parentInfo;
					// Under a multi-choice parent, toggling the tapped item alone deselects it.
					// Under a single-choice parent, a sibling marked clearItem is toggled instead
					// if one exists, which resets the whole root to defaults through
					// setDefaultCheck.
					if (parent.multi) {
						toggleItem(info);
					} else {
						SparseArray<ExpandableItemInfo> sparseArray = parent
								.getSubItems();
						int length = sparseArray.size();
						for (int i = 0; i < length; i++) {
							int key = sparseArray.keyAt(i);
							ExpandableItemInfo childInfo = sparseArray
									.get(key);
							if (childInfo.clearItem) {
								toggleItem(childInfo);
								return;
							}
						}
						toggleItem(info);
					}

					((ItemFilterAdapter) getCurrentListView().getAdapter())
							.loadAllItem();

				}

				// The listener is told about any tap on a strip child, even when no matching
				// shownItems entry exists.
				if (filterListener != null) {
					filterListener.onHeaderItemClick();
				}
			}
		}
	};

	/**
	 * Shows a strip button for the leaf at the given key under parent. Null items, clear items and
	 * items already shown are ignored. Under a single-choice parent the existing button of the
	 * same root is reused, so each such root keeps at most one button.
	 */
	private synchronized void addSelectedItem(ExpandableItemInfo parent,
			int position, boolean expand) {
		ExpandableItemInfo item = parent.getSubItems().get(position);
		if (item == null || item.clearItem || shownItems.contains(item)) {
			return;
		}

		Button button = null;
		int index = -1;

		ExpandableItemInfo rootInfo = getRootInfo(parent);

		if (!parent.multi) {
			for (int i = 0; i < shownItems.size(); i++) {
				ExpandableItemInfo info = shownItems.get(i);
				// Roots are matched with ExpandableItemInfo.equals, which compares level, multi,
				// position and text rather than identity.
				if (rootInfo.equals(getRootInfo(info))) {
					index = i;
					break;
				}
			}
		}

		// Because of the early return above, this branch runs only when a button for the same root
		// was found. It relabels that button and swaps the item in place.
		if (index != -1 || shownItems.contains(item)) {
			button = (Button) headerContainer.getChildAt(index);
			button.setText(parent.getSubItems().get(position).text);

			shownItems.set(index, item);
		} else {
			Log.d("FilterView", "index == -1");
		}

		// Reached when nothing was reused. The button gets a quarter of the view width, or of the
		// screen width minus 5dp if the view is not laid out yet. For example, a width of 1080px
		// gives a 270px button.
		if (button == null && !shownItems.contains(item)) {
			button = new Button(getContext());

			int wdith = getWidth();
			wdith = wdith > 0 ? wdith : getResources().getDisplayMetrics().widthPixels
					- UIUtils.dip2px(getContext(), 5);
			int w = wdith / 4;

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
					UIUtils.dip2px(getContext(), 30));
			button.setLayoutParams(params);

			button.setTextColor(getResources().getColor(R.color.color_filter_content));
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			button.setText(parent.getSubItems().get(position).text);
			button.setOnClickListener(headerClickListener);
			button.setSingleLine(true);
			button.setEllipsize(TextUtils.TruncateAt.MIDDLE);

			button.setBackgroundResource(R.drawable.bg_element_white_rect);
			button.setVisibility(View.VISIBLE);
			shownItems.add(item);
			// The new item is last in shownItems, and that same index is passed to the container
			// so the two stay aligned.
			index = shownItems.indexOf(item);
			headerContainer.pushView(index, button);

			// The strip is grown when this is its first button or when it is currently collapsed
			// to zero height.
			if (headerContainer.getChildCount() == 1
					|| headerContainer.getHeight() == 0) {
				expandHeader();
			}

			// Only user toggles pass true here. Selections restored by loadSubItems pass false, so
			// they appear without a zoom or auto-scroll.
			if (expand) {
				button.startAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.zoom_in));
				// Posted so the scroll runs after the new button is measured. The target x is
				// content width minus viewport width, for example 1200 - 1000 = 200, which brings
				// the right end into view.
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						int x = headerContainer.getWidth()
								- headerScroll.getWidth();
						headerScroll.smoothScrollTo(x, 0);
					}
				});
			}
		}
	}

	/**
	 * Shrinks the strip from fHeight to 0 over 300ms by rewriting its layout height each frame,
	 * then hides it.
	 */
	private void collapseHeader() {
		if (headerContainer.getAnimation() != null) {
			headerContainer.clearAnimation();
		}

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				ViewGroup.LayoutParams params = headerContainer
						.getLayoutParams();
				// The height falls linearly with interpolated time. With fHeight 90px, time 0.5
				// gives 45px; negatives are clamped to 0.
				int h = (int) (fHeight - fHeight * interpolatedTime);
				params.height = h < 0 ? 0 : h;
				headerContainer.setLayoutParams(params);
			}
		};
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				headerContainer.setVisibility(View.GONE);
				ViewGroup.LayoutParams lp = headerContainer
						.getLayoutParams();
				lp.height = 0;
				headerContainer.setLayoutParams(lp);
				// The animation is cleared only if it is still this one, so an expand started
				// meanwhile is not cancelled.
				if (headerContainer.getAnimation() == anim) {
					headerContainer.clearAnimation();
				}
			}
		});
		anim.setDuration(300);
		headerContainer.startAnimation(anim);
	}

	/**
	 * Full strip height: 45dp converted to pixels. Field initializers run after the superclass
	 * constructor has set the context, so getContext is usable here.
	 */
	int fHeight = UIUtils.dip2px(getContext(), 45);

	/**
	 * Grows the strip from 0 to fHeight over 300ms, first cancelling any running expand or
	 * collapse so the two do not fight over the layout height.
	 */
	private void expandHeader() {

		if (headerContainer.getAnimation() != null) {
			headerContainer.getAnimation().cancel();
		}

		headerContainer.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = 1;
		headerContainer.setLayoutParams(lp);

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				headerContainer.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = headerContainer
						.getLayoutParams();

				int h = (int) (fHeight * interpolatedTime);

				// The result is clamped so rounding can never exceed the full height;
				// onAnimationEnd then sets exactly fHeight.
				params.height = h > fHeight ? fHeight : h;
				headerContainer.setLayoutParams(params);
			}
		};
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
				ViewGroup.LayoutParams lp = headerContainer
						.getLayoutParams();
				lp.height = 0;
				headerContainer.setLayoutParams(lp);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				ViewGroup.LayoutParams lp = headerContainer
						.getLayoutParams();
				lp.height = fHeight;
				headerContainer.setLayoutParams(lp);
				if (headerContainer.getAnimation() == anim) {
					headerContainer.clearAnimation();
				}
			}
		});
		anim.setDuration(300);
		headerContainer.startAnimation(anim);
	}

	/**
	 * Loads the children of parentInfo and then, recursively, of every descendant group. Each
	 * loaded leaf has its record and strip button brought in line with currCheck.
	 */
	private void loadAllSubItems(ExpandableItemInfo parentInfo) {
		loadSubItems(parentInfo);

		if (parentInfo == null) {
			return;
		}

		if (parentInfo.subItems == null || parentInfo.subItems.size() <= 0) {
			return;
		}

		SparseArray<ExpandableItemInfo> itemSubItems = parentInfo.subItems;

		int childs = itemSubItems.size();

		for (int i = 0; i < childs; i++) {
			int key = itemSubItems.keyAt(i);
			ExpandableItemInfo child = itemSubItems.get(key);
			// A child that is its own parent is skipped; recursing into it would never end.
			if (child == parentInfo) {
				continue;
			}
			if (child.isSubItems) {
				loadAllSubItems(child);
			}
		}
	}

	/**
	 * Child count of the root shown by tab group, or 0 when no adapter is set.
	 */
	private int getSubItemCount(int group) {
		int count = 0;
		if (expandableAdapter == null) {
			return count;
		}
		return getItemCount(tabAdapter.getItem(group));
	}

	private ListView getCurrentListView() {
		return (ListView) currentLayout.getTag(R.id.listview);
	}

	private int getItemCount(ExpandableItemInfo parentInfo) {
		if (expandableAdapter == null) {
			return 0;
		}
		return expandableAdapter.getItemCount(parentInfo);
	}

	/**
	 * Follows parentInfo links up to the node with no parent; a null argument yields null.
	 */
	private ExpandableItemInfo getRootInfo(ExpandableItemInfo itemInfo) {
		ExpandableItemInfo info = null;
		for (info = itemInfo; info != null;) {
			if (info.parentInfo == null) {
				break;
			} else {
				info = info.parentInfo;
			}
		}
		return info;
	}

	/**
	 * Builds the title bar and list container and caches child views as tags, so later code reads
	 * them with getTag rather than searching again.
	 */
	protected void initView() {
		setOrientation(LinearLayout.VERTICAL);
		View titleView = View.inflate(getContext(),
				R.layout.trip_common_filter_title, null);

		titleView.findViewById(R.id.trip_btn_cancle).setOnClickListener(this);
		titleView.findViewById(R.id.trip_btn_confirm).setOnClickListener(this);
		clearButton = titleView.findViewById(R.id.trip_btn_clear);
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setOnClickListener(this);

		View listContainer = View.inflate(getContext(),
				R.layout.trip_common_exp_filter_list, null);

		headerScroll = (HorizontalScrollView) listContainer
				.findViewById(R.id.header_view);
		headerContainer = (TrimLeftAnimationLayout) headerScroll
				.findViewById(R.id.header_item_container);
		tabListView = (ListView) listContainer.findViewById(R.id.trip_lv_tab);
		tabListView.setOnScrollListener(this);
		listLayout1 = (ViewGroup) listContainer
				.findViewById(R.id.trip_lv_layout1);
		listLayout2 = (ViewGroup) listContainer
				.findViewById(R.id.trip_lv_layout2);

		currentLayout = listLayout1;

		View listHeaderView1 = listLayout1.findViewById(R.id.list_header_view);
		View listHeaderView2 = listLayout2.findViewById(R.id.list_header_view);

		listHeaderView1.setTag(R.id.icon_back,
				listHeaderView1.findViewById(R.id.icon_back));
		listHeaderView1.setTag(R.id.trip_tv_text1,
				listHeaderView1.findViewById(R.id.trip_tv_text1));
		listHeaderView1.setTag(R.id.icon_arrow_right,
				listHeaderView1.findViewById(R.id.icon_arrow_right));
		listHeaderView2.setTag(R.id.icon_back,
				listHeaderView2.findViewById(R.id.icon_back));
		listHeaderView2.setTag(R.id.trip_tv_text1,
				listHeaderView2.findViewById(R.id.trip_tv_text1));
		listHeaderView2.setTag(R.id.icon_arrow_right,
				listHeaderView2.findViewById(R.id.icon_arrow_right));

		listLayout1.setTag(R.id.list_header_view, listHeaderView1);
		listLayout2.setTag(R.id.list_header_view, listHeaderView2);

		ListView listview1 = (ListView) listLayout1.findViewById(R.id.listview);
		ListView listview2 = (ListView) listLayout2
				.findViewById(R.id.listview2);

		// The second list has its own id but is tagged under R.id.listview, so getCurrentListView
		// works the same for either layout.
		listLayout1.setTag(R.id.listview, listview1);
		listLayout2.setTag(R.id.listview, listview2);

		tabListView.setOnItemClickListener(this);
		listview1.setOnItemClickListener(this);
		listview2.setOnItemClickListener(this);

		tabAdapter = new TabFilterAdapter(getContext(),
				R.layout.trip_common_filter_tab_item);
		tabListView.setAdapter(tabAdapter);

		// The first tab is checked before any adapter exists, so the item list has a default
		// group.
		tabListView.setItemChecked(0, true);

		listview1
				.setAdapter(new ItemFilterAdapter(getContext(),
						R.layout.trip_common_filter_item,
						R.layout.trip_common_filter_item_tab));
		listview2
				.setAdapter(new ItemFilterAdapter(getContext(),
						R.layout.trip_common_filter_item,
						R.layout.trip_common_filter_item_tab));
		addView(titleView);
		addView(listContainer);
	}

	/**
	 * On first use, fetches parentInfo's children from the adapter and stores them under keys
	 * 0..n-1 with position, level and parent set. On later calls it only re-syncs the cached
	 * children. In both cases a child whose currCheck differs from defCheck gets a record and
	 * button, and every other child loses them.
	 */
	private void loadSubItems(ExpandableItemInfo parentInfo) {
		parentInfo.getCheckRecord();

		int childs = getItemCount(parentInfo);

		if (parentInfo.subItems == null || parentInfo.subItems.size() == 0) {
			for (int i = 0; i < childs; i++) {
				ExpandableItemInfo item = expandableAdapter.getItem(parentInfo,
						i);
				parentInfo.subItems.put(i, item);
				// The self-child is still stored but not re-parented; giving it itself as
				// parentInfo would make getRootInfo and change loop forever.
				if (item == parentInfo) {
					continue;
				}
				item.position = i;
				item.level = parentInfo.level + 1;
				item.parentInfo = parentInfo;
				// checkItem and uncheckItem return at once for group children, so only leaves are
				// recorded and shown here.
				if (item.defCheck != item.currCheck) {
					checkItem(parentInfo, i, false);
				} else {
					uncheckItem(parentInfo, i, false);

				}
			}
		} else {
			int count = parentInfo.subItems.size();

			for (int i = 0; i < count; i++) {
				int key = parentInfo.subItems.keyAt(i);
				ExpandableItemInfo item = parentInfo.subItems.get(key);
				if (item.defCheck != item.currCheck) {
					checkItem(parentInfo, key, false);
				} else {
					uncheckItem(parentInfo, key, false);
				}
			}
		}
	}

	/**
	 * Clear restores defaults in every cached root that has changes. Cancel and confirm only
	 * forward to the listener; confirm hands over all cached root nodes.
	 */
	@Override
	public void onClick(View v) {
		int vID = v.getId();
		if (vID == R.id.trip_btn_clear) {
			commitChanges(tabAdapter.getDataSet());
			tabAdapter.notifyDataSetInvalidated();
			((ItemFilterAdapter) getCurrentListView().getAdapter())
					.loadAllItem();
			((ItemFilterAdapter) getCurrentListView().getAdapter())
					.notifyDataSetChanged();
			// Forced off after the reload, since all changes were just reverted.
			clearButton.setEnabled(false);
			if (filterListener != null) {
				filterListener.onClearButtonClick();
			}
		} else if (vID == R.id.trip_btn_cancle) {
			if (filterListener != null) {
				filterListener.onCancle();
			}
		} else if (vID == R.id.trip_btn_confirm) {
			if (filterListener != null) {
				filterListener.onConfim(tabAdapter.getDataSet());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { // tab item or child item

		// Taps on the tab list change the root. Taps in either drill-down list, recognised by the
		// id of the list's parent layout, go to setSubTabSelected.
		if (parent == tabListView) {
			setTabItemSelected(position);
		} else {
			int parentID = ((ViewGroup) parent.getParent()).getId();

			if (parentID == R.id.trip_lv_layout1
					|| parentID == R.id.trip_lv_layout2) {
				setSubTabSelected(position);
			}
		}

	}

	/**
	 * 清空 已选中的外联选项
	 * 
	 */
	private int commitChanges(SparseArray<ExpandableItemInfo> dataset) {
		int restoreCount = 0;

		int size = dataset.size();
		// Only roots whose changeCount shows a recorded change are walked. The count is then
		// forced to 0, whatever the decrements made by uncheckItem along the way left behind.
		for (int i = 0; i < size; i++) {
			final ExpandableItemInfo info = dataset.get(dataset.keyAt(i));
			if (info.changeCount > 0) {
				restoreChecks(info.subItems, info.level);
				info.changeCount = 0;
			}
		}

		return restoreCount;
	}

	/**
	 * Resets every node under childs whose currCheck differs from its default, removing its button
	 * and record, and recurses into groups. level is the parent's level, so clear items are
	 * skipped only below a root's direct children.
	 */
	private void restoreChecks(SparseArray<ExpandableItemInfo> childs, int level) {
		int count = childs.size();

		for (int i = 0; i < count; i++) {
			int key = childs.keyAt(i);
			ExpandableItemInfo info = childs.get(key);
			if (level > 0 && info.clearItem) {
				continue;
			}

			if (info.defCheck != info.currCheck) {
				info.currCheck = info.defCheck;
				uncheckItem(info.parentInfo, key, true);
			}

			if (info.isSubItems) {
				restoreChecks(info.subItems, info.level);
			}
		}
	}

	/**
	 * Moves the data observer from the old adapter to the new one. The first tab is selected in a
	 * posted task, so it runs after this call returns and on the main thread.
	 */
	public void setAdapter(ExpandableFilterAdapter expandableAdapter) {
		if (this.expandableAdapter != null) {
			this.expandableAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.expandableAdapter = expandableAdapter;

		if (this.expandableAdapter != null) {
			this.expandableAdapter.registerDataSetObserver(dataObserver);
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					setTabItemSelected(0);
				}
			});
		}
	}

	/**
	 * Loads the whole subtree of tab group at once, so selections deep in that tree get their
	 * records and buttons before the user opens it.
	 */
	public void forceLoad(int group) {
		loadAllSubItems(tabAdapter.getItem(group));
		updateClearButton();
	}

	/**
	 * 添加已选中的子选项
	 * 
	 * @param parent
	 * @param position
	 * @param shoAnimation
	 */
	private synchronized void checkItem(ExpandableItemInfo parent,
			int position, boolean shoAnimation) {
		if (parent.getSubItems().get(position).isSubItems) {
			return;
		}
		addSelectedItem(parent, position, shoAnimation);
		parent.record(position);
	}

	/**
	 * Serves the root nodes, caching each in its data set under its position the first time it is
	 * fetched.
	 */
	protected class TabFilterAdapter extends
			AbsExpandableSelectorAdapter<ExpandableItemInfo> {

		public TabFilterAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			if (expandableAdapter == null) {
				return 0;
			}

			// getCount also sizes the list. With fewer than six groups it gets a fixed height of
			// six 44dp rows (792px at density 3); otherwise it wraps its content.
			int count = expandableAdapter.getItemCount(null);
			ViewGroup.LayoutParams params = tabListView.getLayoutParams();
			int height = count < 6 ? UIUtils.dip2px(mContext, 44) * 6
					: ListView.LayoutParams.WRAP_CONTENT;
			if (params.height != height) {
				params.height = height;
				tabListView.setLayoutParams(params);
			}
			return count;

		}

		@Override
		public ExpandableItemInfo getItem(int position) {
			ExpandableItemInfo itemInfo = super.getItem(position);
			if (itemInfo == null) {
				// A root is fetched by passing null as parent, and is given level 0 before it is
				// cached.
				itemInfo = expandableAdapter.getItem(null, position);
				itemInfo.position = position;
				itemInfo.level = 0; // 0 is the top group level
				getDataSet().put(position, itemInfo);
			}
			return itemInfo;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tabView;
			if (convertView == null) {
				tabView = super.getView(position, convertView, parent);
				// New rows get a fixed 44dp height, matching the per-row size that getCount
				// assumes.
				android.widget.AbsListView.LayoutParams _lp = new android.widget.AbsListView.LayoutParams(
						android.widget.AbsListView.LayoutParams.MATCH_PARENT,
						UIUtils.dip2px(mContext, 44));
				tabView.setLayoutParams(_lp);
			} else {
				tabView = super.getView(position, convertView, parent);
			}

			ExpandableItemInfo itemInfo;
			TextView label = (TextView) tabView.findViewById(R.id.trip_tv_text1);
			itemInfo = getItem(position);
			label.setText(itemInfo.text);
			CompoundButton cb = (CompoundButton) tabView
					.findViewById(R.id.trip_cb_modify);

			// A tab's check box shows whether its root has any recorded change.
			if (itemInfo.changeCount > 0) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}

			if (position == tabListView.getCheckedItemPosition()) {
				label.setSelected(true);
			} else {
				label.setSelected(false);
			}
			// Every bound tab row re-evaluates the clear button.
			updateClearButton();
			return tabView;
		}
	}

	/**
	 * 删除item
	 * 
	 * @param parent
	 * @param position
	 * @param shoAnimation
	 */
	private synchronized void removeSelectedItem(ExpandableItemInfo parent,
			int position, boolean shoAnimation) {
		Log.d("Log", String.valueOf(shoAnimation));

		// Removes the button for the leaf at this key. The flag is only logged; removal always
		// goes through the container's popupView, and the strip collapses once it is empty.
		ExpandableItemInfo item = parent.getSubItems().get(position);
		if (item == null || item.clearItem || !shownItems.contains(item)) {
			return;
		}

		// The shownItems index is read before removal, and the child at the same index is the
		// matching button.
		int index = shownItems.indexOf(item);

		View v = headerContainer.getChildAt(index);
		shownItems.remove(index);
		headerContainer.popupView(v);

		if (headerContainer.getChildCount() == 0) {
			collapseHeader();
		}
	}

	/**
	 * Lists the children of parent. A null or level-0 parent means the children of the checked
	 * tab.
	 */
	protected class ItemFilterAdapter extends
			AbsExpandableSelectorAdapter<ExpandableItemInfo> {

		private ExpandableItemInfo parent;

		public ItemFilterAdapter(Context context, int... resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			if (expandableAdapter == null) {
				return 0;
			}
			int count = 0;
			if (parent == null || parent.level == 0) { // 检查首页
				int pos = tabListView.getCheckedItemPosition();

				// With no tab checked, the first tab is checked and used.
				if (pos < 0) {
					tabListView.setItemChecked(0, true);
					pos = 0;
				}
				count = getSubItemCount(pos);
			} else {
				count = getItemCount(parent);
			}

			return count;
		}

		/**
		 * Type 0 is a leaf row; type 1 is a group row, and also covers a missing item.
		 */
		@Override
		public int getItemViewType(int position) {
			ExpandableItemInfo item = getItem(position);

			if (item != null && !item.isSubItems) {
				return 0;
			}
			return 1;
		}

		public ExpandableItemInfo getParent() {
			return parent;
		}

		/**
		 * Leaf rows reflect the adapter's disabled flag and get a check box or radio drawable to
		 * match the list's choice mode. Group rows show an arrow, load their children on demand
		 * and append the latest selection found beneath them.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ExpandableItemInfo itemInfo = getItem(position);

			View itemView = super.getView(position, convertView, parent);

			if (itemInfo == null) {
				return itemView;
			}

			TextView label = (TextView) itemView.findViewById(R.id.trip_tv_text1);

			label.setText(itemInfo.text);

			final int type1 = getItemViewType(position);

			switch (type1) {
			case 0: {
				boolean disable = expandableAdapter.isDisableItem(this.parent,
						position);
				itemView.setEnabled(!disable);
				label.setEnabled(!disable);
				itemView.setFocusable(disable);

				int mode = ((ListView) parent).getChoiceMode();

				CheckBox cb = (CheckBox) itemView
						.findViewById(android.R.id.checkbox);
				if (mode == ListView.CHOICE_MODE_MULTIPLE) {
					cb.setButtonDrawable(R.drawable.ic_element_checkbox);
				} else if (mode == ListView.CHOICE_MODE_SINGLE) {
					cb.setButtonDrawable(R.drawable.ic_element_radio_button);
				}

			}
				break;
			case 1:
				itemView.findViewById(R.id.icon_back).setVisibility(View.GONE);
				itemView.findViewById(R.id.icon_arrow_right).setVisibility(
						View.VISIBLE);
				SparseArray<ExpandableItemInfo> subItems = itemInfo
						.getSubItems();
				if (subItems == null || subItems.size() == 0) {
					loadSubItems(itemInfo);
				}

				if (itemInfo.getCheckRecord().size() > 0) {

					// Follows the last recorded child at each level down to a leaf. For example,
					// group A records [2]; child 2 is a group recording [0]; child 0 is leaf "X";
					// the label becomes "A(X)".
					ExpandableItemInfo temp = itemInfo;
					String subName = null;
					while (subName == null) {
						if (!temp.getCheckRecord().isEmpty()) {
							int position1 = temp.getCheckRecord().get(
									temp.getCheckRecord().size() - 1);
							temp = temp.getSubItems().get(position1);
							if (!temp.isSubItems) {
								subName = temp.text;
							}
						}
					}

					label.setText(itemInfo.text + "(" + subName + ")");
				} else {
					// A group with children but no selection gets the "(不限)" suffix; an empty
					// group keeps its bare text.
					if (itemInfo.getSubItems().size() > 0) {
						label.setText(itemInfo.text + "(不限)");
					}
				}
				break;
			}

			return itemView;
		}

		// get resource type
		@Override
		public int getViewResource(int position) {
			int type = getItemViewType(position);
			return mResource[type];
		}

		/**
		 * Rebuilds this adapter's rows from parent's children, re-syncing records and buttons
		 * first, and mirrors each child's currCheck into the current list's checked state.
		 */
		public void loadAllItem() {
			mDataSet.clear();

			if (parent == null) {
				int pos = tabListView.getCheckedItemPosition();
				// A missing parent falls back to the checked tab's root.
				parent = tabAdapter.getItem(pos);
			}
			loadSubItems(parent);// 加载子项目

			if (parent != null && parent.subItems != null
					&& parent.subItems.size() > 0) {
				SparseArray<ExpandableItemInfo> subItems = parent.subItems;

				int size = subItems.size();

				for (int i = 0; i < size; i++) {

					int index = subItems.keyAt(i);
					ExpandableItemInfo info = subItems.get(index);
					ListView listView = (ListView) currentLayout
							.getTag(R.id.listview);
					// The list row uses the iteration index while the data set uses the key; they
					// match because loadSubItems uses keys 0..n-1.
					listView.setItemChecked(i, info.currCheck);
					mDataSet.put(index, info);
				}
			}

			updateClearButton();
		}

		public void setParent(ExpandableItemInfo parent) {
			this.parent = parent;
		}

		@Override
		public ExpandableItemInfo getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}

	/**
	 * 移除以选中的子选项
	 * 
	 * @param parent
	 * @param position
	 * @param animation
	 */
	private synchronized void uncheckItem(ExpandableItemInfo parent,
			int position, boolean animation) {
		if (parent.getSubItems().get(position).isSubItems) {
			return;
		}
		removeSelectedItem(parent, position, animation);
		parent.unrecord(position);
	}

	/**
	 * Enables clear if any cached root has changeCount above 0, stopping at the first. An empty
	 * tab cache leaves the button as it was.
	 */
	private void updateClearButton() {
		SparseArray<ExpandableItemInfo> dataSet = tabAdapter.getDataSet();
		int size = dataSet.size();
		for (int i = 0; i < size; i++) {
			final ExpandableItemInfo info = dataSet.get(dataSet.keyAt(i));
			final boolean changed = info.changeCount > 0;
			if (changed) {
				clearButton.setEnabled(true);
				break;// for changed
			} else {
				clearButton.setEnabled(false);
			}
		}
	}

	/**
	 * For a non-root parent, shows the back header with parent's title, and a click on it climbs
	 * one level. Root-level parents hide the header.
	 */
	private void bindHeaderView(final ExpandableItemInfo parent,
			final View headerView) {
		if (parent != null && parent.level != 0) {
			headerView.setVisibility(View.VISIBLE);
			ImageView backView = (ImageView) headerView
					.getTag(R.id.icon_back);
			ImageView rightView = (ImageView) headerView
					.getTag(R.id.icon_arrow_right);
			TextView textView = (TextView) headerView
					.getTag(R.id.trip_tv_text1);
			backView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.GONE);
			textView.setText(parent.text);

			headerView.setOnClickListener(new OnClickListener() {

				// Climbing slides the current list out to the right, binds the other layout to the
				// grandparent and slides it in from the left. Binding the header again lets the
				// user keep climbing until a level-1 parent leads back to its root and the header
				// hides.
				@Override
				public void onClick(View v) {

					// slide out the current list and go back to the parent level
					slideOutRight(currentLayout);

					if (R.id.trip_lv_layout1 == currentLayout.getId()) {
						currentLayout = listLayout2;
					} else {
						currentLayout = listLayout1;
					}

					View header = (View) currentLayout
							.getTag(R.id.list_header_view);
					bindHeaderView(parent.parentInfo, header);
					slideInLeft(currentLayout);
					getCurrentListView().clearChoices();

					ItemFilterAdapter adpater = ((ItemFilterAdapter) getCurrentListView()
							.getAdapter());
					adpater.setParent(parent.parentInfo);
					adpater.getDataSet().clear();

					if (parent.parentInfo.multi) {
						getCurrentListView().setChoiceMode(
								ListView.CHOICE_MODE_MULTIPLE);
					} else {
						getCurrentListView().setChoiceMode(
								ListView.CHOICE_MODE_SINGLE);
					}
					adpater.loadAllItem();
					adpater.notifyDataSetInvalidated();
				}
			});
		} else {
			headerView.setVisibility(View.GONE);
		}
	}

	private void slideInLeft(final View view) {
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_left);
		view.startAnimation(anim);
	}

	private void slideInRight(final View view) {
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_right);
		view.startAnimation(anim);
	}

	/**
	 * Hides the view once it has slid out, so only the incoming layout stays visible.
	 */
	private void slideOutLeft(final View view) {
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_out_left);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});

		view.startAnimation(animation);
	}

	/**
	 * Returns to the root's list after a leaf deeper than level 1 is toggled. The view slides back
	 * as in the header's back action, but skips all the levels in between.
	 */
	private void switchToSubLayout(ExpandableItemInfo clickedInfo) {

		// slide out the current list and show the top sub level
		slideOutRight(currentLayout);

		if (R.id.trip_lv_layout1 == currentLayout.getId()) {
			currentLayout = listLayout2;
		} else {
			currentLayout = listLayout1;
		}

		slideInLeft(currentLayout);
		getCurrentListView().clearChoices();

		ExpandableItemInfo itemInfo = clickedInfo;
		ItemFilterAdapter adapter = ((ItemFilterAdapter) getCurrentListView()
				.getAdapter());

		ExpandableItemInfo parent = itemInfo.parentInfo;

		// Climbs until level 0, so the header binding below hides the back header.
		while (parent.level > 0) {
			parent = parent.parentInfo;
		}

		View header = (View) currentLayout.getTag(R.id.list_header_view);
		bindHeaderView(parent, header);

		adapter.setParent(parent);
		adapter.getDataSet().clear();

		if (parent.multi) {
			getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		} else {
			getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		adapter.loadAllItem();
		adapter.notifyDataSetInvalidated();

	}

	private void slideOutRight(final View view) {
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_out_right);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});

		view.startAnimation(anim);
	}

	/**
	 * Recursively returns every leaf under childs to its default, removing buttons and records
	 * only for leaves that differed. info.position is the child's key, as set by loadSubItems.
	 */
	private void setSubDefaultCheck(SparseArray<ExpandableItemInfo> childs) {

		for (int i = 0; i < childs.size(); i++) {
			final ExpandableItemInfo info = childs.get(childs.keyAt(i));
			if (info.isSubItems) {
				setSubDefaultCheck(info.subItems);
			} else {
				if (info.currCheck != info.defCheck) {
					uncheckItem(info.parentInfo, info.position, true);
				}
				info.currCheck = info.defCheck;
			}
		}
	}

	/**
	 * Checks the tab and points the current list at that root, with the root's choice mode and a
	 * fresh reload, without any slide animation; whichever layout is current is reused.
	 */
	public void setTabItemSelected(int tabPosition) {
		tabListView.setItemChecked(tabPosition, true);

		ItemFilterAdapter itemAdapter = ((ItemFilterAdapter) getCurrentListView()
				.getAdapter());
		itemAdapter.getDataSet().clear();

		ExpandableItemInfo clickedInfo = ((TabFilterAdapter) tabListView
				.getAdapter()).getItem(tabPosition);

		itemAdapter.setParent(clickedInfo);

		if (clickedInfo.multi) {
			getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		} else {
			getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}

		getCurrentListView().clearChoices();
		itemAdapter.loadAllItem();
		itemAdapter.notifyDataSetInvalidated();
		View header = (View) currentLayout.getTag(R.id.list_header_view);
		bindHeaderView(clickedInfo, header);

		if (filterListener != null) {
			filterListener.onItemSelectedClickListener(clickedInfo);
		}

	}

	/**
	 * Only groups have leaves to reset; a leaf argument does nothing.
	 */
	public void setDefaultCheck(ExpandableItemInfo itemInfo) {
		if (itemInfo.isSubItems) {
			setSubDefaultCheck(itemInfo.subItems);
		}
	}

	public void setOnFilterListener(OnFilterListener l) {
		this.filterListener = l;
	}

	/**
	 * A group row drills down: the current list slides out left and the other slides in right,
	 * bound to that group. A leaf row is toggled and the list reloaded; if the leaf sits deeper
	 * than level 1, the view then returns to its root.
	 */
	public void setSubTabSelected(int clickposition) {

		ExpandableItemInfo clickedInfo = ((ItemFilterAdapter) getCurrentListView()
				.getAdapter()).getItem(clickposition);

		if (clickedInfo == null) {
			return;
		}

		if (clickedInfo.isSubItems) {
			slideOutLeft(currentLayout);

			if (R.id.trip_lv_layout1 == currentLayout.getId()) {
				currentLayout = listLayout2;
			} else {
				currentLayout = listLayout1;
			}

			View header = (View) currentLayout
					.getTag(R.id.list_header_view);
			bindHeaderView(clickedInfo, header);
			slideInRight(currentLayout);

			getCurrentListView().clearChoices();

			ItemFilterAdapter itemAdapter = ((ItemFilterAdapter) getCurrentListView()
					.getAdapter());
			itemAdapter.setParent(clickedInfo);
			itemAdapter.getDataSet().clear();
			if (clickedInfo.multi) {
				getCurrentListView()
						.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			} else {
				getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			}

			itemAdapter.loadAllItem();
			itemAdapter.notifyDataSetInvalidated();

		} else {
			toggleItem(clickedInfo);
			// toggle
			((ItemFilterAdapter) getCurrentListView().getAdapter())
					.loadAllItem();

			if (clickedInfo.level > 1) { // jump to other layout
				switchToSubLayout(clickedInfo);
			}
		}

		if (filterListener != null) {
			filterListener.onItemSelectedClickListener(clickedInfo);
		}
	}

	private void toggleItem(ExpandableItemInfo clickedInfo) {
		int position = clickedInfo.position;
		// A clear item resets its whole root, not just its siblings, and then refreshes the lists.
		if (clickedInfo.clearItem) {
			setDefaultCheck(getRootInfo(clickedInfo.parentInfo));
			getCurrentListView().clearChoices();
			tabAdapter.notifyDataSetInvalidated();
			((ItemFilterAdapter) getCurrentListView().getAdapter()).loadAllItem();
		} else {
			ExpandableItemInfo parent = clickedInfo.parentInfo;

			// For single-choice parents, the last entry of the check record is the selected key,
			// or -1 when none. Tapping the selected item changes nothing. Tapping another flips it
			// and also flips the old one: with defaults false and record [2], tapping 3 gives
			// [2,3] and then [3].
			if (!parent.multi) {
				ArrayList<Integer> rd = parent.getCheckRecord();
				int checkedPos = rd.isEmpty() ? -1
						: (rd.get(rd.size() - 1).intValue());
				if (position != checkedPos) {
					if (position != checkedPos) {
						clickedInfo.currCheck = !clickedInfo.currCheck;

						if (clickedInfo.currCheck == clickedInfo.defCheck) {
							uncheckItem(clickedInfo.parentInfo,
									clickedInfo.position, true);

						} else if (clickedInfo.currCheck != clickedInfo.defCheck) {
							checkItem(clickedInfo.parentInfo,
									clickedInfo.position, true);

						}
					}

					if(checkedPos!=-1) {
						ExpandableItemInfo tmp=clickedInfo.parentInfo.subItems.get(checkedPos);
						tmp.currCheck = !tmp.currCheck;
						
						if (tmp.currCheck == tmp.defCheck) {
							uncheckItem(tmp.parentInfo, tmp.position,
									true);

						} else if (tmp.currCheck != tmp.defCheck) {
							checkItem(tmp.parentInfo, tmp.position,
									true);
						}
					}
				}

			} else {
				// Multi-choice: the tapped item flips, then the clear item at key 0 is updated.
				// With a clear item that defaults to checked, checking leaf A unchecks and records
				// the clear item (record [1,0]). Unchecking A later leaves [0]; at size 1 the
				// clear item is set back to checked and its record removed.
				clickedInfo.currCheck = !clickedInfo.currCheck;

				if (clickedInfo.currCheck == clickedInfo.defCheck) {
					uncheckItem(parent, position, true);

				} else if (clickedInfo.currCheck != clickedInfo.defCheck) {
					checkItem(parent, position, true);
				}
				
				ExpandableItemInfo tmp=clickedInfo.parentInfo.getSubItems().get(0);
				
				if(tmp.clearItem && tmp.currCheck) {
					tmp.currCheck=false;
					checkItem(clickedInfo.parentInfo, tmp.position, true);					
				}
				
				if(clickedInfo.parentInfo.getCheckRecord().size()<=1){
					if(tmp.clearItem && tmp.defCheck && !tmp.currCheck) {
						tmp.currCheck=true;
						uncheckItem(clickedInfo.parentInfo,tmp.position, true);
					}					
				}
			}
		}

		// Every toggle refreshes the tabs' change marks and the clear button.
		tabAdapter.notifyDataSetInvalidated();
		updateClearButton();		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Callbacks to the host. onConfim receives the tab adapter's data set, that is, all root nodes
	 * fetched so far.
	 */
	public interface OnFilterListener {

		void onItemSelectedClickListener(ExpandableItemInfo clickedInfo);

		void onHeaderItemClick();

		void onClearButtonClick();

		void onConfim(SparseArray<ExpandableItemInfo> changedSet);

		void onCancle();

	}

	public ExpandableFilterView(Context context) {
		this(context, null);
	}

	/**
	 * initView runs in the constructor, so all child views exist before setAdapter can be called.
	 */
	public ExpandableFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ExpandableFilterAdapter getAdapter() {
		return this.expandableAdapter;
	}

	/**
	 * One node of the option tree. level is depth from the root (0), and position is its key in
	 * the parent's subItems. The node counts as selected when currCheck differs from defCheck.
	 * checkRecord lists the keys of recorded children in insertion order, and changeCount is only
	 * updated on roots.
	 */
	public static final class ExpandableItemInfo {
		public int level;
		public int position;
		public final int icon;
		public final String text;
		public final boolean multi;
		public final boolean defCheck;
		public boolean currCheck;
		public ExpandableItemInfo parentInfo;
		public boolean isSubItems;
		public int changeCount;
		/**
		 * Created lazily by getCheckRecord; read it through that method rather than directly.
		 */
		public ArrayList<Integer> checkRecord;
		public boolean clearItem;

		public SparseArray<ExpandableItemInfo> subItems = new SparseArray<ExpandableItemInfo>();
		public Object data;

		public ExpandableItemInfo(String text, boolean multi,
				boolean isSubItems, boolean defOn, boolean currOn,
				boolean clearItem, Object data) {
			super();
			this.icon = -1;
			this.text = text;
			this.multi = multi;
			this.defCheck = defOn;
			this.currCheck = currOn;
			this.isSubItems = isSubItems;
			this.clearItem = clearItem;
			this.data = data;
		}

		/**
		 * Builds an unselected group with an icon; defaults and current state are both false.
		 */
		public ExpandableItemInfo(int icon, String text, boolean multi,
				Object data) {
			super();
			this.icon = icon;
			this.text = text;
			this.multi = multi;
			this.defCheck = false;
			this.currCheck = false;
			this.isSubItems = true;
			this.data = data;
		}

		/**
		 * Appends a child key unless already present, adding one to the root's changeCount, and
		 * records this node in its parent when needed. For leaf L in group G in root R, the first
		 * record adds to G's list and R's list, adding 2 to the count; a second leaf under G adds
		 * 1 more.
		 */
		private void insertRecord(int insertIndex, int selectedsubItem) {
			if (getCheckRecord().contains(selectedsubItem)) {
				return;
			}

			getCheckRecord().add(insertIndex, selectedsubItem);

			change(1);

			if (parentInfo != null && !getCheckRecord().isEmpty()) {
				parentInfo.insertRecord(parentInfo.getCheckRecord().size(),
						position);
			}
		}

		private void unrecord(int selectedsubItem) {
			removeRecord(selectedsubItem);
		}

		/**
		 * Removal propagates up only when this node's record becomes empty, so a parent keeps its
		 * entry while any child stays recorded.
		 */
		private void removeRecord(int selectedsubItem) {
			if (!getCheckRecord().contains(selectedsubItem)) {
				return;
			}

			// The Integer cast selects remove(Object), which removes by value; with an int,
			// remove(int) would remove by index.
			getCheckRecord().remove((Integer) selectedsubItem);
			recover(1);

			if (parentInfo != null && getCheckRecord().isEmpty()) {
				parentInfo.removeRecord(position);
			}

		}

		/**
		 * Climbs to the root and adds i to its changeCount; zero is a no-op.
		 */
		public void change(int i) {
			if (i == 0) {
				return;
			}
			// the change count is kept on the root item
			ExpandableItemInfo info = this;
			while (info.parentInfo != null) {
				info = info.parentInfo;
			}
			info.changeCount += i;
		}

		/**
		 * Parent identity is not compared, so nodes under different parents with the same level,
		 * position, text and multi flag are equal. Vector.contains and indexOf on shownItems rely
		 * on this.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ExpandableItemInfo other = (ExpandableItemInfo) obj;
			if (level != other.level)
				return false;
			if (multi != other.multi)
				return false;
			if (position != other.position)
				return false;
			if (text == null) {
				if (other.text != null)
					return false;
			} else if (!text.equals(other.text))
				return false;
			return true;
		}

		/**
		 * Synchronized so that concurrent first calls create only one list.
		 */
		public synchronized ArrayList<Integer> getCheckRecord() {

			if (checkRecord == null) {
				checkRecord = new ArrayList<Integer>();
			}

			return checkRecord;
		}

		public SparseArray<ExpandableItemInfo> getSubItems() {
			return this.subItems;
		}

		/**
		 * Uses the same fields as equals. 1231 and 1237 are the values Boolean.hashCode returns
		 * for true and false.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + level;
			result = prime * result + (multi ? 1231 : 1237);
			result = prime * result + position;
			result = prime * result + ((text == null) ? 0 : text.hashCode());
			return result;
		}

		/**
		 * Records at the end, so the newest selection is always last.
		 */
		public void record(int position2) {
			insertRecord(getCheckRecord().size(), position2);
		}

		/**
		 * Reverses change: climbs to the root and subtracts i from its changeCount.
		 */
		public void recover(int i) {
			if (i == 0) {
				return;
			}
			// the change count is kept on the root item
			ExpandableItemInfo info = this;
			while (info.parentInfo != null) {
				info = info.parentInfo;
			}
			info.changeCount -= i;
		}

		@Override
		public String toString() {
			return "ExpandableItemInfo [level=" + level + ", position="
					+ position + ", icon=" + icon + ", text=" + text
					+ ", multi=" + multi + ", defCheck=" + defCheck
					+ ", currCheck=" + currCheck + ", parentInfo=" + parentInfo
					+ ", isSubItems=" + isSubItems + ", changeCount="
					+ changeCount + ", checkRecord=" + checkRecord
					+ ", clearItem=" + clearItem + ", subItems=" + subItems
					+ ", data=" + data + "]";
		}

	}

}

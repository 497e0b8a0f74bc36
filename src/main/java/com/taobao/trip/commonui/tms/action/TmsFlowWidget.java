/*
 * Lays out banner widgets on a cell grid and then spreads them out horizontally along each row.
 * drawContent builds a FlowCanvas from the config's base and cell sizes and asks it for a free
 * grid area for each banner. It turns that area into RelativeLayout margins and size, and records
 * the widget in rowWidgets under every grid row it covers, sorted by column. distributeSpacing
 * then prunes rows through removeInvalidWidgets and, row by row, shares the free width among the
 * widgets not yet fixed. It marks them fixed so that rows visited later treat them as boundaries.
 * onMeasure caches the top padding that the margin math adds to every widget.
 */
package com.taobao.trip.commonui.tms.action;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.tms.TmsWidget;
import com.taobao.trip.commonui.tms.algorithm.FlowCanvas;
import com.taobao.trip.commonui.tms.algorithm.SpaceAverate;
import com.taobao.trip.commonui.tms.type.TmsFlowBaseWidget;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmsFlowWidget extends TmsWidget {

	private FlowCanvas canvas;
	/**
	 * Maps a grid row index to the widgets overlapping that row, ordered by grid column; a widget
	 * spanning several rows appears in each of those rows' lists.
	 */
	private HashMap<Integer, LinkedList<TmsFlowBaseWidget>> rowWidgets = new HashMap<Integer, LinkedList<TmsFlowBaseWidget>>();
	/**
	 * Both are copied from the view padding in onMeasure; paddingTop is added to every widget's
	 * top margin when it is placed.
	 */
	private float paddingBottom;
	private float paddingTop;

	public TmsFlowWidget(Context context) {
		super(context);
	}

	public TmsFlowWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TmsFlowWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public String getType() {
		return "0";
	}

	@Override
	protected boolean drawContent(JSONObject config) {

		super.drawContent(config);

		if (!this.initCanvas(config)) {
			return false;
		}

		// Cleared only after the canvas is built, so a failed initCanvas returns before touching
		// the previous rows.
		this.rowWidgets.clear();

		JSONArray banners = config.optJSONArray("banner");

		if (banners == null || banners.length() == 0) {
			return false;
		} else {
			// Placement must finish first, because distributeSpacing reads the margins and widths
			// that addBannerWidget set.
			this.layoutWidget(banners);
			this.distributeSpacing();
			return true;
		}
	}

	/**
	 * Each banner object gets the canvas scale under "factor" before its view is built; entries
	 * that are not objects are skipped, and a JSONException from put drops only that entry.
	 */
	protected void layoutWidget(JSONArray array) {

		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject json = array.optJSONObject(i);
				if (json != null) {
					json.put("factor", canvas.getFactor());
					this.addBannerWidget(json);
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Returns without adding anything when the size in cells is not positive, when the view is
	 * null or not a TmsFlowBaseWidget, or when occupyArea finds no room and returns null.
	 */
	private void addBannerWidget(JSONObject config) {

		int spanX = config.optInt("width");

		int spanY = config.optInt("height");

		if (spanX <= 0 || spanY <= 0) {
			return;
		}

		TmsFlowBaseWidget bannerWidget = null;

		try {

			bannerWidget = (TmsFlowBaseWidget) getBannerView(config);

			if (bannerWidget == null) { // skip, consume no grid area.
				return;
			}

		} catch (ClassCastException e) {
			return;
		}

		// Top-left grid cell of the reserved area: x is a column, y a row.
		Point point = canvas.occupyArea(spanX, spanY);
		if (point == null) {
			return;
		}

		bannerWidget.setPointX(point.x);
		bannerWidget.setPointY(point.y);

		LinkedList<TmsFlowBaseWidget> widgets = null;
		// Registers the widget under every row it spans; for example y 2 with spanY 3 puts it in
		// rows 2, 3 and 4.
		for (int i = point.y, len = point.y + spanY; i < len; i++) {

			if (this.rowWidgets.containsKey(i)) {
				widgets = this.rowWidgets.get(i);
			} else {
				widgets = new LinkedList<TmsFlowBaseWidget>();
				this.rowWidgets.put(i, widgets);
			}

			insertSortedByPointX(widgets, bannerWidget);
		}

		RelativeLayout.LayoutParams layoutParams = null;

		int width = spanX * canvas.getGridWidth();
		int height = spanY * canvas.getGridHeight();
		int initHeight = bannerWidget.getInitialHeight();
		int marginTop = 0;
		int marginBottom = 0;
		// A positive initial height shrinks the view and centers it in its cells, with the extra
		// pixel of an odd leftover on top; cell height 100 and initial height 87 leave 13, giving
		// 7 above and 6 below.
		if (initHeight > 0) {
			int remainPadding = height - initHeight;
			if ((remainPadding % 2) == 0) {
				marginTop = remainPadding / 2;
				marginBottom = marginTop;
			}
			else {
				marginTop = (remainPadding + 1) / 2;
				marginBottom = remainPadding - marginTop;
			}
			height = initHeight;
		}

		layoutParams = (RelativeLayout.LayoutParams) bannerWidget
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(width, height);
			bannerWidget.setLayoutParams(layoutParams);
		} else {
			layoutParams.width = width;
			layoutParams.height = height;
		}

		// Pixel position comes from the grid cell; the top margin also adds the centering offset
		// and the padding cached by onMeasure.
		layoutParams.leftMargin = point.x * canvas.getGridWidth();
		layoutParams.topMargin = (int) (point.y * canvas.getGridHeight()
				+ marginTop + paddingTop);
		layoutParams.bottomMargin += marginBottom;
		bannerWidget.setGravity(Gravity.CENTER);

		this.addView(bannerWidget);
	}

	/**
	 * Inserts before the first widget with a larger column, so widgets with equal columns keep
	 * their insertion order and an empty list simply receives the widget.
	 */
	private void insertSortedByPointX(LinkedList<TmsFlowBaseWidget> list,
			TmsFlowBaseWidget widget) {
		int i = list.size();
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).getPointX() > widget.getPointX()) {
				i = j;
				break;
			}
		}
		list.add(i, widget);
	}

	/**
	 * For each row, the leading and trailing widgets that are already fixed act as walls. maxRight
	 * is the right edge of the last fixed widget on the left (0 if none), and minLeft is the left
	 * edge of the first fixed widget on the right (screen width if none). The width between these
	 * walls, less the initial widths of the widgets between them, is split into one gap before
	 * each of those widgets plus one after the last.
	 */
	private void distributeSpacing() {

		this.removeInvalidWidgets();

		if (this.rowWidgets.size() <= 0) {
			return;
		}

		int screenWidth;
		int maxRight;
		int minLeft;

		Set<Integer> keys;

		LinkedList<TmsFlowBaseWidget> currentRowWidgets;

		TmsFlowBaseWidget currentWidget;
		RelativeLayout.LayoutParams layoutParams_widget_i;
		RelativeLayout.LayoutParams layoutParams_widget_im1;

		ArrayList<Integer> averates = new ArrayList<Integer>();

		int spaceBetweenWidget = 0;
		int averate = 0;
		int tail = 0;

		keys = this.rowWidgets.keySet();

		for (Integer key : keys) {

			averates.clear();

			currentRowWidgets = this.rowWidgets.get(key);
			int i = 0;
			int j = currentRowWidgets.size() - 1;

			screenWidth = (int) UIUtils.getScreenWidth(mContext);
			maxRight = 0;
			minLeft = screenWidth;

			// The two scans meet at the same index at the latest, so at least one widget stays in
			// the middle range; only an empty row leaves i above j.
			while (i < j) {
				currentWidget = currentRowWidgets.get(i);
				if (currentWidget.isFixed()) {
					layoutParams_widget_i = (RelativeLayout.LayoutParams) currentWidget
							.getLayoutParams();
					maxRight = layoutParams_widget_i.leftMargin
							+ layoutParams_widget_i.width;
				} else
					break;

				++i;
			}

			while (j > i) {
				currentWidget = currentRowWidgets.get(j);
				if (currentWidget.isFixed()) {
					layoutParams_widget_im1 = (RelativeLayout.LayoutParams) currentWidget
							.getLayoutParams();
					minLeft = layoutParams_widget_im1.leftMargin;
				} else
					break;

				--j;
			}

			if (i > j) {
				continue;
			}

			spaceBetweenWidget = minLeft - maxRight;

			int k = i;

			while (k <= j) {
				currentWidget = currentRowWidgets.get(k);
				spaceBetweenWidget -= currentWidget.getInitialWidth();
				++k;
			}

			// Rows whose widgets already fill or overflow the room are left as they were placed.
			if (spaceBetweenWidget <= 0) {
				continue;
			}

			// Example: screen width 720, no fixed walls and two widgets 200 wide leave 320 to
			// split over 3 gaps, which gives 106 each with a remainder of 2; the remainder case is
			// handed to SpaceAverate.averateTail together with the gap list.
			int distributableCount = j - i + 1 + 1;
			averate = spaceBetweenWidget / distributableCount;

			k = i;

			while (k <= j + 1) {
				averates.add(averate);
				++k;
			}

			if (spaceBetweenWidget % distributableCount > 0) {
				tail = spaceBetweenWidget % distributableCount;

				SpaceAverate.averateTail(averates, 0, distributableCount, spaceBetweenWidget % tail);
			}

			k = i;

			// Each widget is placed one gap to the right of its left neighbour's right edge, e.g.
			// 106, then 106+200+106 = 412. setFixed makes it a wall when other rows it spans are
			// processed later.
			while (k <= j) {

				currentWidget = currentRowWidgets.get(k);
				currentWidget.setFixed(true);

				layoutParams_widget_i = (RelativeLayout.LayoutParams) currentWidget
						.getLayoutParams();

				layoutParams_widget_i.leftMargin = averates.get(k - i);
				layoutParams_widget_i.width = currentWidget.getInitialWidth();
				// The first widget of a row has no neighbour, so its left margin is its gap alone,
				// measured from 0, which matches maxRight being 0.
				if (k > 0) {
					layoutParams_widget_im1 = (RelativeLayout.LayoutParams) currentRowWidgets
							.get(k - 1).getLayoutParams();
					layoutParams_widget_i.leftMargin += layoutParams_widget_im1.width;
					layoutParams_widget_i.leftMargin += layoutParams_widget_im1.leftMargin;
				}

				++k;
			}
		}
	}

	/**
	 * Uses the exact width when one is given, otherwise the full screen width.
	 */
	private int resolveWidth(int widthMeasureSpec) {

		int result = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			result = widthSize;
			break;
		case MeasureSpec.AT_MOST:
			result = (int) UIUtils.getScreenWidth(mContext);
			break;
		case MeasureSpec.UNSPECIFIED:
			result = (int) UIUtils.getScreenWidth(mContext);
			break;
		}

		return result;
	}

	/**
	 * Uses the exact height when one is given, otherwise the canvas row count times the cell
	 * height.
	 */
	private int resolveHeight(int heightMeasureSpec) {

		int result = 0;

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			result = heightSize;
			break;
		case MeasureSpec.AT_MOST:
			result = canvas.getGridHeight() * canvas.getRow();
			break;
		case MeasureSpec.UNSPECIFIED:
			result = canvas.getGridHeight() * canvas.getRow();
			break;
		}

		return result;
	}

	/**
	 * Children are measured against the content size, while the measured height also adds the
	 * vertical padding, even when the parent gave an exact height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSize = this.resolveWidth(widthMeasureSpec);
		int heightSize = this.resolveHeight(heightMeasureSpec);

		// Cached for addBannerWidget, which adds paddingTop to each widget's top margin.
		paddingTop = this.getPaddingTop();
		paddingBottom = this.getPaddingBottom();

		float padding = paddingTop + paddingBottom;

		super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));

		setMeasuredDimension(widthSize, (int) (heightSize + padding));
	}

	/**
	 * Walks the rows and drops an entry in three cases: its row is already in rows; it holds at
	 * most one widget, in which case its index is added to rows; or a widget after the first has a
	 * non-positive initial width. For each row that gets scanned, the rows spanned by the last
	 * widget inspected go into rows, so entries for those rows are dropped if they are visited
	 * later.
	 */
	protected void removeInvalidWidgets() {

		LinkedList<TmsFlowBaseWidget> list;
		TmsFlowBaseWidget current;
		RelativeLayout.LayoutParams layoutParams;
		int row;

		Set<Map.Entry<Integer, LinkedList<TmsFlowBaseWidget>>> entrys;
		Iterator<Map.Entry<Integer, LinkedList<TmsFlowBaseWidget>>> iterator;
		Set<Integer> rows = new HashSet<Integer>();

		entrys = rowWidgets.entrySet();
		iterator = entrys.iterator();

		Map.Entry<Integer, LinkedList<TmsFlowBaseWidget>> entry;

		while (iterator.hasNext()) {

			entry = iterator.next();

			if (rows.contains(entry.getKey())) {
				iterator.remove();
				continue;
			}

			list = entry.getValue();

			if (list.size() <= 1) {
				iterator.remove();
				rows.add(entry.getKey());
				continue;
			}

			boolean buttomLineTimes = false;
			int preCellTop = -1, preCellHeight = -1;
			int curCellTop = -1, curCellHeight = -1;
			int initCellWidth;

			Iterator<TmsFlowBaseWidget> it = list.iterator();

			while (it.hasNext()) {
				current = it.next();

				layoutParams = (RelativeLayout.LayoutParams) current.getLayoutParams();
				curCellTop = layoutParams.topMargin;
				curCellHeight = layoutParams.height;

				// The first widget only seeds the previous values; widths are checked from the
				// second widget on.
				if (preCellTop == -1 && preCellHeight == -1) {
					preCellTop = curCellTop;
					preCellHeight = curCellHeight;
					continue;
				}

				initCellWidth = current.getInitialWidth();
				if (initCellWidth <= 0) {
					buttomLineTimes = true;
					break;
				}
			}

			// Integer division by the cell height turns pixels back into grid rows; top 240 and
			// height 160 with cells of 80 mark rows 3 and 4.
			row = curCellTop / canvas.getGridHeight();
			int len = row + curCellHeight / canvas.getGridHeight();

			while (row < len) {
				rows.add(row);
				row++;
			}
			if (buttomLineTimes) {
				iterator.remove();
			}

		}

	}

	/**
	 * Missing keys read as 0; if the FlowCanvas constructor throws, the draw fails.
	 */
	private boolean initCanvas(JSONObject config) {

		int baseWidth = config.optInt("base_width");
		int cellWidth = config.optInt("cell_width");
		int cellHeight = config.optInt("cell_height");

		try {
			this.canvas = new FlowCanvas(mContext, baseWidth, cellWidth,
					cellHeight);
		} catch (Exception e) {
			return false;
		}

		return true;
	}
}

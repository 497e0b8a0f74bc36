/*
 * Shows a filter picker: a title bar with cancel, confirm and clear buttons above a list of tabs
 * and a list of the selected tab's items. Each TabInfo keeps a defaultPositions and a
 * currPositions list, and tabs and itemLists are parallel lists indexed by tab. addTab registers a
 * tab, and setCurrentTabSelected swaps the item list's data and re-checks its rows from
 * currPositions. Item clicks flow through toggleItemChecked into setItemInfoChecked, which updates
 * currPositions, the per-tab modifiedRecord and the clear button, and confirm hands
 * getFilterResult to the OnFilterListener. The item list shows nothing until setCurrentTabSelected
 * is called, since its adapter starts with no data.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own click, item-click and scroll listener; onClick tells sources apart by view
 * id and onItemClick by which ListView raised the event.
 */
public class FilterView extends RelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    protected ListView mListTab;
    protected ListView mListItem;
    public TabFilterAdapter mAdapterTab;
    public ItemFilterAdapter mAdapterItem;
    /**
     * mAdapterTab holds this same list, so tabs added here show after notifyDataSetChanged;
     * itemLists holds each tab's items at the same index.
     */
    private List<TabInfo> tabs = new ArrayList<TabInfo>();
    private List<List<ItemInfo>> itemLists = new ArrayList<List<ItemInfo>>();
    /**
     * Changes only in setCurrentTabSelected; the clear button reselects it to redraw the item
     * checks.
     */
    private int currentTab;
    private OnFilterListener filterListener;
    private View containerView;
    private View clearButton;
    /**
     * Keyed by tab index. An entry is only ever stored as true and is deleted when a tab's current
     * positions match its defaults again, so its size is the number of modified tabs.
     */
    private SparseBooleanArray modifiedRecord = new SparseBooleanArray();

    private OnTabChangedListener tabChangedListener;
    private OnItemChangedListener itemChangedListener;
    /**
     * Fetched in updateItemChecks for the tab passed to it. It is also read by ItemFilterAdapter for
     * the visible rows.
     */
    private List<Integer> disableItemList;
    /**
     * Parsed with Color.parseColor when disabled rows are drawn; while it is empty, disabled rows
     * are only set disabled, with no color applied and the checkbox not hidden.
     */
    private String disableItemColor="";
    /**
     * Read by TabFilterAdapter.getCount to decide whether the tab list or the item list gets its
     * height adjusted.
     */
    private boolean tabListVisible = true;
    private OnFilterClearListener clearListener;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
        View.inflate(getContext(), R.layout.trip_common_filter_tab_item, null).measure(0, 0);
    }

    /**
     * Stacks the title, an optional custom view and the two lists vertically. It runs from the
     * constructor, so an override of getCustomView is called before the subclass's own fields are
     * initialized.
     */
    private void buildLayout() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        View titleView = getTitleView();
        root.addView(titleView);
        View customView = getCustomView();
        if (customView != null) {
            root.addView(customView);
        }
        View containerView = getContainerView();
        root.addView(containerView);

        addView(root);
    }

    /**
     * Subclass hook; returning null leaves nothing between the title bar and the lists.
     */
    protected View getCustomView() {
        return null;
    }

    /**
     * In a multi tab a click flips the item. In a single tab it always asks to check, and
     * setItemInfoChecked returns early when that item is already the chosen one, so clicking the
     * chosen radio item changes nothing.
     */
    private void toggleItemChecked(int tabPosition, int itemPosition) {
        if (tabs.size() > 0) {
            TabInfo tabInfo = tabs.get(tabPosition);
            if (tabInfo.multi) {
                if (tabInfo.currPositions.indexOf(itemPosition) == -1) {
                    setItemInfoChecked(tabPosition, itemPosition, true);
                } else {
                    setItemInfoChecked(tabPosition, itemPosition, false);
                }
            } else {
                setItemInfoChecked(tabPosition, itemPosition, true);
            }
        }
    }

    /**
     * Refetches the disabled positions for tabIndex, which ItemFilterAdapter reads while drawing,
     * then rebuilds the ListView's checks from currPositions and skips disabled ones. For current
     * [0, 2] with disabled [2], only row 0 is checked on screen while currPositions still holds 2.
     */
    private void updateItemChecks(int tabIndex, List<Integer> currPositions) {
        if (tabChangedListener != null) {
            disableItemList = tabChangedListener.getDisableItemList(tabIndex);
        } else {
            disableItemList = null;
        }
        // The loop below only sets checks, so without this the rows checked for the previous tab
        // would remain checked.
        mListItem.clearChoices();
        for (Integer item : currPositions) {
            if (disableItemList != null) {
                if (disableItemList.indexOf(item) == -1) {
                    mListItem.setItemChecked(item, true);
                }
            } else {
                mListItem.setItemChecked(item, true);
            }
        }
    }

    /**
     * Both lists report clicks to onItemClick. The item adapter starts with a null data set, which
     * its getCount treats as zero rows.
     */
    private View getContainerView() {
        View view = View.inflate(getContext(), R.layout.trip_common_filter_list, null);
        mListTab = (ListView) view.findViewById(R.id.trip_lv_tab);
        mListItem = (ListView) view.findViewById(R.id.trip_lv_item1);

        mAdapterTab = new TabFilterAdapter(getContext(), tabs, R.layout.trip_common_filter_tab_item);
        mAdapterItem = new ItemFilterAdapter(getContext(), null, R.layout.trip_common_filter_item);

        mListTab.setOnItemClickListener(this);
        mListItem.setOnItemClickListener(this);

        mListTab.setAdapter(mAdapterTab);
        mListItem.setAdapter(mAdapterItem);

        // Only the tab list gets scroll callbacks, and the scroll methods here do nothing with
        // them.
        mListTab.setOnScrollListener(this);
        this.containerView = view;
        return view;
    }

    /**
     * The clear button is kept in a field because setItemInfoChecked, setTabDefault and the clear
     * and reset paths enable or disable it.
     */
    private View getTitleView() {
        View view = View.inflate(getContext(), R.layout.trip_common_filter_title, null);
        view.findViewById(R.id.trip_btn_cancle).setOnClickListener(this);
        view.findViewById(R.id.trip_btn_confirm).setOnClickListener(this);
        clearButton = view.findViewById(R.id.trip_btn_clear);
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(this);
        return view;
    }

    /**
     * Copies the defaults, so later edits of currPositions can't change defaultPositions through a
     * shared list.
     */
    private void setDefaultItemChecked(int tabIndex) {
        TabInfo info = tabs.get(tabIndex);
        info.currPositions = (ArrayList<Integer>) info.defaultPositions.clone();
    }

    /**
     * Throws IllegalArgumentException when a single-choice tab is given more than one default. The
     * tab's index is the count of tabs before it, and its item list goes into itemLists at that
     * same index. With no defaultItems, the tab starts with empty lists. Only the tab list is
     * refreshed here; the item list changes when setCurrentTabSelected is called.
     */
    public void addTab(TabInfo tabInfo, List<ItemInfo> itemList, Integer... defaultItems) {
        if (!tabInfo.multi) {
            if (defaultItems.length > 1) {
                throw new IllegalArgumentException("\u5355\u9009\u6a21\u5f0f\u53ea\u80fd\u8bbe\u7f6e\u4e00\u9879\u9ed8\u8ba4! ");
            }
        }
        int tabIndex = tabs.size();
        tabs.add(tabInfo);
        ArrayList<Integer> positionList = new ArrayList<Integer>();
        for (Integer itemIndex : defaultItems) {
            positionList.add(itemIndex);
        }
        tabInfo.defaultPositions = positionList;
        // currPositions starts as a separate copy, so checking items never alters the defaults
        // that clear and setTabDefault go back to.
        tabInfo.currPositions = (ArrayList<Integer>) positionList.clone();
        itemLists.add(tabIndex, itemList);
        mAdapterTab.notifyDataSetChanged();
    }

    public int getCurrentTabSelected() {
        return currentTab;
    }

    /**
     * Builds one entry per tab index. A tab whose current list is empty reports its defaults.
     * Otherwise its current positions are copied, and any position the OnTabChangedListener lists
     * as disabled for that tab is dropped: for current [1, 3, 4] and disabled [3], the entry is
     * [1, 4].
     */
    public SparseArray<List<Integer>> getFilterResult() {
        SparseArray<List<Integer>> result = new SparseArray<List<Integer>>();
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tabInfo = tabs.get(i);
            if (tabInfo.currPositions.isEmpty()) {
                result.put(i, (ArrayList) tabInfo.defaultPositions.clone());
            } else {
                ArrayList currPositions = ((ArrayList) tabInfo.currPositions.clone());
                // Each tab's own disable list is removed from its result.
                List<Integer> tabDisableItems = tabChangedListener != null ? tabChangedListener.getDisableItemList(i) : null;
                if (tabDisableItems != null) {
                    for (Integer item : tabDisableItems) {
                        if (currPositions.indexOf(item) != -1) {
                            // The cast to Integer selects ArrayList.remove(Object), so the value 3
                            // is removed rather than the element at index 3.
                            currPositions.remove((Integer) item.intValue());
                        }
                    }
                }
                result.put(i, currPositions);
            }
        }

        return result;

    }

    /**
     * Any bad index is logged and gives null rather than an exception.
     */
    public ItemInfo getItem(int tabPosition, int itemPosition) {
        ItemInfo itemInfo = null;
        try {
            itemInfo = ((ItemInfo) itemLists.get(tabPosition).get(itemPosition));
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return itemInfo;
    }

    /**
     * Counts rows checked in the item ListView, which works only because the adapters report
     * stable ids. Rows that updateItemChecks skipped as disabled aren't counted here, though they
     * remain in currPositions.
     */
    public int getItemCheckedCount() {
        return mListItem.getCheckedItemIds().length;
    }

    public TabInfo getTab(int index) {
        if (index >= 0 && index <= tabs.size() - 1) {
            return tabs.get(index);
        }
        return null;
    }

    /**
     * Relies on the tab adapter's stable ids in the same way.
     */
    public int getTabCheckedCount() {
        return mListTab.getCheckedItemIds().length;
    }

    /**
     * Because modifiedRecord only holds true values, this gives the same answer as
     * hasTabItemChecked.
     */
    public boolean hasFilterModified() {
        return modifiedRecord.size() != 0;
    }

    protected boolean hasTabItemChecked() {
        boolean result = false;
        for (int index = 0; index < modifiedRecord.size(); index++) {
            if (modifiedRecord.get(modifiedRecord.keyAt(index))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Reads currPositions, not the ListView, so a disabled item that is in the tab's current list
     * still reports true. A bad tab index is logged and reports false.
     */
    public boolean isItemChecked(int tabPosition, int itemPosition) {
        try {
            return tabs.get(tabPosition).currPositions.contains(itemPosition);
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return false;
        }
    }

    /**
     * An icon id of 0 hides the row's icon, since ItemFilterAdapter only shows icons with ids
     * above zero.
     */
    public ItemInfo newItemInfo(String label, boolean checked) {
        return new ItemInfo(label, checked, 0);
    }

    public ItemInfo newItemInfo(String label, boolean checked, int icResId) {
        return new ItemInfo(label, checked, icResId);
    }

    public TabInfo newTabInfo(int icon, String sort, boolean multi) {
        return new TabInfo(icon, sort, multi);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.trip_btn_cancle) {
            if (filterListener != null) {
                filterListener.onCancle();
            }
        } else if (id == R.id.trip_btn_confirm) {
            if (filterListener != null) {
                // hasModified is true when at least one tab differs from its defaults.
                filterListener.onConfim(modifiedRecord.size() != 0, getFilterResult());
            }
        } else if (id == R.id.trip_btn_clear) {
            for (int i = 0; i < tabs.size(); i++) {
                setDefaultItemChecked(i);
            }
            setCurrentTabSelected(currentTab);
            clearButton.setEnabled(false);
            modifiedRecord.clear();
            mAdapterTab.notifyDataSetChanged();
            if (this.clearListener != null) {
                clearListener.onClear();
            }
        }
    }

    private int lastPosition;

    /**
     * Clicking the tab already shown does nothing. For a new tab, onTabChanged fires before
     * setCurrentTabSelected, so the listener can update what getDisableItemList returns before
     * updateItemChecks fetches it. When an item click newly checks an item, onItemChanged reaches
     * the listener twice: once from setItemInfoChecked and once here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListTab && position != getCurrentTabSelected()) {
            if (this.tabChangedListener != null) {
                tabChangedListener.onTabChanged(position);
            }
            setCurrentTabSelected(position);
            lastPosition = position;
            Log.d("FilterView", "mLastPosition:" + lastPosition);
        } else if (parent == mListItem) {
            // The tab is taken from the tab list's checked row rather than from currentTab.
            toggleItemChecked(mListTab.getCheckedItemPosition(), position);
            if (itemChangedListener != null) {
                itemChangedListener.onItemChanged(mListTab.getCheckedItemPosition(), position);
            }
        }

    }

    /**
     * Only the state that View itself keeps is saved and restored; tabs, positions and
     * modifiedRecord aren't written here.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Empties tabs, items, modifiedRecord and the item ListView's checks. Neither adapter is
     * notified and currentTab is kept. addTab notifies the tab adapter, and the item adapter keeps
     * its previous list until setCurrentTabSelected gives it a new one.
     */
    public void reset() {
        tabs.clear();
        itemLists.clear();
        modifiedRecord.clear();
        mListItem.clearChoices();
        mListItem.clearChoices();
    }

    /**
     * Works like the clear button, but it doesn't redraw the item list's checks or call the
     * OnFilterClearListener. Instead, it reports a confirm to the OnFilterListener with
     * hasModified false and each tab's default positions, minus any the tab listener marks
     * disabled.
     */
    public void resetFilterView() {
        for (int i = 0; i < tabs.size(); i++) {
            setDefaultItemChecked(i);
        }
        clearButton.setEnabled(false);
        modifiedRecord.clear();
        mAdapterTab.notifyDataSetChanged();
        if (filterListener != null) {
            filterListener.onConfim(modifiedRecord.size() != 0, getFilterResult());
        }
    }

    public void setClearBtnStatus(boolean status) {
        clearButton.setEnabled(status);
    }

    /**
     * Checks the tab row even when index is past the end. For a known tab, the item list's choice
     * mode follows TabInfo.multi and its checks are rebuilt. Its data is then swapped to that
     * tab's items and scrolled to the top. currentTab only changes when itemLists has the index.
     */
    public void setCurrentTabSelected(int index) {
        mListTab.setItemChecked(index, true);
        if (index < tabs.size()) {
            TabInfo tabInfo = tabs.get(index);
            mListItem.clearChoices();
            if (tabInfo.multi) {
                mListItem.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            } else {
                mListItem.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            updateItemChecks(index, tabInfo.currPositions);
        }
        if (index < itemLists.size()) {
            List<ItemInfo> itemList = itemLists.get(index);
            mAdapterItem.setDataSet(itemList);
            mAdapterItem.notifyDataSetInvalidated();
            mListItem.setSelectionFromTop(0, 0);
            currentTab = index;
        }

    }

    /**
     * Applied with Color.parseColor when disabled rows are drawn, so an unparsable string throws
     * IllegalArgumentException then, not here.
     */
    public void setDisableItemColor(String disableItemColor) {
        this.disableItemColor = disableItemColor;
    }

    /**
     * Updates a tab's current positions and keeps modifiedRecord, the clear button, the tab badges
     * and the listeners in step. onItemChecked fires for any tabPosition up to the last tab before
     * anything is compared, even when nothing ends up changing. The method returns early when a
     * single tab is unchecked, when the chosen single item is checked again, or when a multi
     * request matches the current state.
     */
    public void setItemInfoChecked(int tabPosition, int itemPosition, boolean checked) {
        if (tabPosition > tabs.size() - 1) {
            return;
        }
        if (itemChangedListener != null) {
            itemChangedListener.onItemChecked(tabPosition, itemPosition, checked);
        }
        TabInfo tab = tabs.get(tabPosition);
        if (tab.multi) {
            int currItemIndex = tab.currPositions.indexOf(itemPosition);
            if (checked && currItemIndex == -1) {
                tab.currPositions.add(itemPosition);
            } else if (!checked && currItemIndex != -1) {
                tab.currPositions.remove(currItemIndex);
            } else {
                return;//nothing changed.
            }

            // Multi mode sets the row itself, so calls that don't come from a click also show on
            // screen. In single mode the row isn't touched here, and a click relies on the
            // ListView's own single-choice check.
            mListItem.setItemChecked(itemPosition, checked);
            // Same size, same sum and every default still checked counts as unchanged. For example,
            // defaults [1, 3] and current [3, 1] match, so the tab's entry is deleted; current
            // [0, 4] has the same sum but misses a default, so it stays modified.
            if (tab.defaultPositions.size() != tab.currPositions.size()) {
                modifiedRecord.put(tabPosition, true);
            } else {
                int defaultSum = 0;
                for (Integer item : tab.defaultPositions) {
                    defaultSum += item;
                }
                int checkedSum = 0;
                for (Integer item : tab.currPositions) {
                    checkedSum += item;
                }
                if (defaultSum != checkedSum || !tab.currPositions.containsAll(tab.defaultPositions)) {
                    modifiedRecord.put(tabPosition, true);
                } else {
                    modifiedRecord.delete(tabPosition);
                }
            }
        } else if (checked) {
            if (!tab.currPositions.isEmpty()) {
                if (tab.currPositions.get(0) == itemPosition) {
                    return;//nothing changed.
                }
                tab.currPositions.clear();
            }
            tab.currPositions.add(itemPosition);
            // For a single tab this compares ordered lists, so the tab is unmodified only when the
            // defaults hold exactly the one chosen position. An empty default list always counts
            // as modified.
            if (!tab.defaultPositions.equals(tab.currPositions)) {
                modifiedRecord.put(tabPosition, true);
            } else {
                modifiedRecord.delete(tabPosition);
            }
        } else {
            return;//nothing changed.neither item checked.
        }

        // The button stays enabled while any tab is modified. For example, if this tab just
        // returned to its defaults but tab 0 still has an entry, the loop stops at tab 0 and the
        // button stays enabled.
        if (modifiedRecord.get(tabPosition)) {
            clearButton.setEnabled(true);
        } else {
            int i;
            for (i = 0; i < modifiedRecord.size(); i++) {
                if (modifiedRecord.get(modifiedRecord.keyAt(i))) {
                    break;
                }
            }
            clearButton.setEnabled(i < modifiedRecord.size());
        }

        // Redraws the tab rows so each tab's modified badge follows modifiedRecord.
        mAdapterTab.notifyDataSetChanged();
        if (checked){
            if (itemChangedListener != null) {
                itemChangedListener.onItemChanged(tabPosition, itemPosition);
            }
        }
        // Only a multi tab can reach this point with an empty list. The recursive call adds
        // position 0 and fires the listeners and this bookkeeping once more. It doesn't recurse
        // again, since the list then holds one item.
        if (tab.currPositions.size() == 0){
            // keep at least the first item selected
            setItemInfoChecked(tabPosition,0,true);
        }
    }


    public void setOnFilterClearListener(OnFilterClearListener onFilterListener) {
        this.clearListener = onFilterListener;
    }

    /**
     * The listener's onConfim receives the map built by getFilterResult.
     */
    public void setOnFilterListListener(OnFilterListener onFilterListener) {
        this.filterListener = onFilterListener;
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        itemChangedListener = listener;
    }

    /**
     * getDisableItemList is called whenever updateItemChecks runs, from setCurrentTabSelected and
     * setTabDefault, and once per tab in getFilterResult. Returning null means nothing is
     * disabled.
     */
    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.tabChangedListener = listener;
    }

    /**
     * Resets one tab to its defaults, so it no longer counts as modified.
     */
    public void setTabDefault(int currTabIndex) {
        // Afterwards the clear button stays enabled only while some other tab still has an entry,
        // and both lists are redrawn so the checks and badges match.
        if (currTabIndex >= 0 && currTabIndex < tabs.size()) {
            setDefaultItemChecked(currTabIndex);
            modifiedRecord.delete(currTabIndex);
            clearButton.setEnabled(modifiedRecord.size() != 0);
            updateItemChecks(currTabIndex, getTab(currTabIndex).currPositions);
            mAdapterItem.notifyDataSetChanged();
            mAdapterTab.notifyDataSetChanged();
        }

    }

    /**
     * Also decides which list TabFilterAdapter.getCount resizes, so the change shows at the next
     * count query.
     */
    public void setTabListVisibility(boolean status) {
        this.tabListVisible = status;
        if (status) {
            mListTab.setVisibility(VISIBLE);
        } else {
            mListTab.setVisibility(GONE);
        }
    }

    /**
     * Immutable row data for the item list; selection in FilterView comes from TabInfo positions,
     * not from the checked flag. writeToParcel and createFromParcel must keep the same order:
     * text1, text2, icResId, then checked as a one-element boolean array.
     */
    public static final class ItemInfo implements Parcelable {
        public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
            @Override
            public ItemInfo createFromParcel(Parcel parcel) {
                String text1 = parcel.readString();
                String text2 = parcel.readString();
                int icResId = parcel.readInt();
                boolean[] arrayOfBoolean = new boolean[1];
                parcel.readBooleanArray(arrayOfBoolean);
                boolean checked = arrayOfBoolean[0];
                return new ItemInfo(text1, text2, checked, icResId);
            }

            @Override
            public ItemInfo[] newArray(int size) {
                return new ItemInfo[size];
            }
        };
        final String text2;
        final boolean checked;
        final int icResId;
        public final String text1;

        ItemInfo(String text1, String text2, boolean checked, int icResId) {
            this.text1 = text1;
            this.text2 = text2;
            this.checked = checked;
            this.icResId = icResId;
        }

        public ItemInfo(String label, boolean checked) {
            this(label, null, checked, 0);
        }

        public ItemInfo(String label, boolean checked, int icResId) {
            this(label, null, checked, icResId);
        }

        public boolean isChecked() {
            return checked;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text1);
            dest.writeString(text2);
            dest.writeInt(icResId);
            dest.writeBooleanArray(new boolean[]{checked});
        }
    }

    /**
     * Per-tab state: the label shown in the tab row (tag), whether several items may be checked,
     * and the default and current item positions, which stay null until addTab or the parcel
     * creator sets them. The parcel order is icon, defaults, currents, tag, then multi.
     */
    public final static class TabInfo implements Parcelable {
        public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {

            @Override
            public TabInfo createFromParcel(Parcel source) {
                int icon = source.readInt();
                ArrayList<Integer> defaultPositions = new ArrayList<Integer>();
                // Both lists are read with ArrayList's class loader, which is enough for the
                // Integer elements they hold.
                source.readList(defaultPositions, defaultPositions.getClass().getClassLoader());
                ArrayList<Integer> currPositions = new ArrayList<Integer>();
                source.readList(currPositions, defaultPositions.getClass().getClassLoader());
                String sort = source.readString();
                boolean[] array = new boolean[1];
                source.readBooleanArray(array);
                boolean multi = array[0];
                TabInfo tabInfo = new TabInfo(icon, sort, multi);
                tabInfo.defaultPositions = defaultPositions;
                tabInfo.currPositions = currPositions;
                return tabInfo;
            }

            @Override
            public TabInfo[] newArray(int size) {
                return new TabInfo[size];
            }

        };
        final String tag;
        final boolean multi;
        int icon;
        ArrayList<Integer> currPositions;
        ArrayList<Integer> defaultPositions;

        public TabInfo(int icon, String tag, boolean multi) {
            this.icon = icon;
            this.tag = tag;
            this.multi = multi;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.icon);
            dest.writeList(this.defaultPositions);
            dest.writeList(this.currPositions);
            dest.writeString(this.tag);
            dest.writeBooleanArray(new boolean[]{multi});
        }
    }

    /**
     * onCancle and onConfim are called from the title bar buttons; resetFilterView also calls
     * onConfim.
     */
    public interface OnFilterListener {
        void onCancle();

        void onConfim(boolean hasModified, SparseArray<List<Integer>> choices);
    }

    /**
     * onItemChecked fires on each setItemInfoChecked call for an existing tab, whether or not
     * anything changes. onItemChanged fires when an item becomes checked and on every item click.
     */
    public interface OnItemChangedListener {
        void onItemChanged(int tabIndex, int itemIndex);

        void onItemChecked(int tabIndex, int itemIndex, boolean checked);
    }

    /**
     * getDisableItemList gives the positions to grey out and to leave out of the results for a
     * tab.
     */
    public interface OnTabChangedListener {
        List<Integer> getDisableItemList(int currTabIndex);

        void onTabChanged(int currTabIndex);
    }

    /**
     * Rows are recycled, so the enabled branch restores what the disabled branch changes: enabled
     * state, text color, checkbox visibility and focusability. The checkbox art follows the list's
     * choice mode: a checkbox for multi tabs and a radio button for single ones.
     */
    public class ItemFilterAdapter extends AbsSelectorAdapter<ItemInfo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            TextView textView = (TextView) convertView.findViewById(R.id.trip_tv_text1);
            ItemInfo itemInfo = mDataSet.get(position);
            textView.setText(itemInfo.text1);
            ImageView icon = (ImageView) convertView.findViewById(R.id.trip_icon);
            if (itemInfo.icResId > 0) {
                icon.setImageResource(itemInfo.icResId);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }

            // A row is disabled when its position is in the list fetched by the last
            // updateItemChecks.
            if (disableItemList != null && disableItemList.indexOf(position) != -1) {
                convertView.setEnabled(false);
                textView.setEnabled(false);
                convertView.setFocusable(true);
                if (!TextUtils.isEmpty(disableItemColor)) {
                    textView.setTextColor(Color.parseColor(disableItemColor));
                    CheckBox checkedTextView = (CheckBox) convertView.findViewById(android.R.id.checkbox);
                    checkedTextView.setVisibility(View.GONE);
                }

            } else {
                convertView.setEnabled(true);
                textView.setEnabled(true);
                textView.setTextColor(getContext().getResources().getColor(R.color.color_filter_content));
                convertView.findViewById(android.R.id.checkbox).setVisibility(VISIBLE);
                convertView.setFocusable(false);
            }

            int choiceMode = mListItem.getChoiceMode();
            CheckBox checkedTextView = (CheckBox) convertView.findViewById(android.R.id.checkbox);
            if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                checkedTextView.setButtonDrawable(R.drawable.ic_element_checkbox);
            } else if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                checkedTextView.setButtonDrawable(R.drawable.ic_element_radio_button);
            }
            return convertView;
        }

        public ItemFilterAdapter(Context context, List<ItemInfo> dataSet, int resource) {
            super(context, dataSet, resource);
        }

    }

    /**
     * Also sizes a list. With fewer than 6 tabs, the tab list (or the item list when the tab list
     * is hidden) gets a fixed height of six times UIUtils.dip2px(mContext, 44); with 6 or more it
     * wraps its content. For 3 tabs, the height is still that of six rows. The layout params are
     * set again on every count query.
     */
    public class TabFilterAdapter extends AbsSelectorAdapter<TabInfo> {

        @Override
        public int getCount() {
            int count = super.getCount();

            if (tabListVisible) {
                ViewGroup.LayoutParams layoutParams = mListTab.getLayoutParams();
                if (count < 6) {
                    layoutParams.height = UIUtils.dip2px(mContext, 44) * 6;
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                mListTab.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = mListItem.getLayoutParams();
                if (count < 6) {
                    layoutParams.height = UIUtils.dip2px(mContext, 44) * 6;
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                mListItem.setLayoutParams(layoutParams);
            }

            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = super.getView(position, convertView, parent);
                // Fresh rows get a fixed height of UIUtils.dip2px(mContext, 44), matching the
                // six-row height that getCount uses, and recycled rows keep it.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(mContext, 44)));
            } else {
                convertView = super.getView(position, convertView, parent);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.trip_tv_text1);
            textView.setText(mDataSet.get(position).tag);
            CompoundButton compoundButton = (CompoundButton) convertView.findViewById(R.id.trip_cb_modify);
            // The badge is checked when modifiedRecord has an entry for the tab;
            // SparseBooleanArray.get gives false for missing keys.
            compoundButton.setChecked(modifiedRecord.get(position));
            return convertView;
        }

        public TabFilterAdapter(Context context, List<TabInfo> dataSet, int resource) {
            super(context, dataSet, resource);
        }
    }

    /**
     * Base for both adapters. Item ids equal positions and hasStableIds is true, which ListView
     * needs before getCheckedItemIds returns anything. getView only inflates new rows and leaves
     * binding to subclasses. As an inner class, its subclasses read FilterView's fields directly.
     */
    public abstract class AbsSelectorAdapter<T> extends BaseAdapter {
        protected LayoutInflater mInflater;
        protected Context mContext;
        protected List<T> mDataSet;
        protected int mResource;

        public AbsSelectorAdapter(Context context, List<T> dataSet, int resource) {
            mContext = context;
            mDataSet = dataSet;
            mResource = resource;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mDataSet == null ? 0 : mDataSet.size();
        }

        @Override
        public T getItem(int position) {
            return mDataSet == null ? null : mDataSet.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, parent, false);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Doesn't notify the list; setCurrentTabSelected follows it with notifyDataSetInvalidated.
         */
        public void setDataSet(List<T> dataSet) {
            mDataSet = dataSet;
        }
    }

    public interface OnFilterClearListener {
        void onClear();
    }

    /**
     * Holds tabs, items and modifiedRecord for a parcel. The reads in the Parcel constructor must
     * follow the same order as writeToParcel: tab list, item lists, then the sparse array.
     */
    static class SavedState extends BaseSavedState {
        List<TabInfo> tabInfoList = new ArrayList<TabInfo>();
        List<List<ItemInfo>> itemList = new ArrayList<List<ItemInfo>>();
        int currPosiiton;
        SparseBooleanArray modifyRecord = new SparseBooleanArray();
        SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        private SavedState(Parcel parcel) {
            super(parcel);
            parcel.readList(tabInfoList, tabInfoList.getClass().getClassLoader());
            parcel.readList(itemList, itemList.getClass().getClassLoader());
            modifyRecord = parcel.readSparseBooleanArray();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeList(tabInfoList);
            out.writeList(itemList);
            out.writeSparseBooleanArray(modifyRecord);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Both scroll callbacks from the tab list are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}

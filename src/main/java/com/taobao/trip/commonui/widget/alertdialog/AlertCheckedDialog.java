/*
 * Shows a dialog whose body is a list of check rows, with each row's state held as a status code
 * on a CheckListItemBean. builder() inflates the layout, hides the title and buttons, and creates
 * the Dialog at 85% of the screen width. setTitle and the button setters mostly record flags;
 * setContent builds the adapter and footer. show() then runs updateViews, which picks the title,
 * list wiring and button layout from those flags. Tapping a row toggles its status, redraws it,
 * and dims or undims the positive button. The positive button hands the beans whose status is in
 * the array given to setContent to an OnCheckedListListener, whose return value decides whether
 * the dialog closes.
 */
package com.taobao.trip.commonui.widget.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.nineoldandroids.view.ViewHelper;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.alertdialog.bean.CheckListItemBean;

import java.util.ArrayList;
import java.util.List;

public class AlertCheckedDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LayoutInflater inflater;

    public AlertCheckedDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        inflater = LayoutInflater.from(context);
    }

    private LinearLayout bgLayout;
    private TextView titleText;

    private View titleLine;
    private ListView listView;
    private Button negButton, posButton;
    private ImageView buttonDivider;

    /**
     * Set by the setters and read only in updateViews, so they decide the layout at show() time,
     * not when each setter runs.
     */
    private boolean hasTitle = false, hasContent = false, hasPositive = false, hasNegative = false;

    private CheckListAdapter checkAdapter;
    /**
     * Status codes taken from setContent's needList; when the positive button is clicked, it
     * returns the beans whose status is among them.
     */
    private int[] checkedStatuses;
    private OnCheckItemListener checkItemListener;

    /**
     * Runs on each show() and applies the recorded flags to views that builder() left hidden.
     */
    private void updateViews() {
        // title
        if (!hasTitle && !hasContent) {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        } else if (hasTitle) {
            titleText.setVisibility(View.VISIBLE);
        }

        // content
        if (hasContent) {
            if (null != checkAdapter && null != listView) {
                listView.setAdapter(checkAdapter);
            }

            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CheckListAdapter adapter = null;
                    // A footer makes ListView wrap the adapter in a HeaderViewListAdapter, so it
                    // is unwrapped here to reach the CheckListAdapter.
                    if (listView != null && listView.getFooterViewsCount() > 0) {
                        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) parent
                                .getAdapter();
                        adapter = (CheckListAdapter) headerViewListAdapter.getWrappedAdapter();
                    } else {
                        adapter = (CheckListAdapter) parent.getAdapter();
                    }
                    // Positions at or past the item count belong to the footer row and are
                    // ignored.
                    if (position >= adapter.getCount()) {
                        return;
                    }
                    CheckListItemBean bean = (CheckListItemBean) adapter.getItem(position);
                    if (bean == null) {
                        return;
                    }
                    // Only statuses 1 and 2 toggle; 3, 4 and other values stay as they are, though
                    // the item listener below still receives the bean.
                    switch (bean.status) {
                        case 1:
                            bean.status = 2;
                            // The same bean is stored back so that notifyDataSetChanged redraws
                            // the row with its new status.
                            adapter.set(position, bean);
                            break;
                        case 2:
                            bean.status = 1;
                            adapter.set(position, bean);
                            break;
                        default:
                            break;
                    }
                    // The positive button is half transparent unless some row has status 1 or 3.
                    // E.g. toggling the last status-1 row to 2, with no status-3 rows, drops it to
                    // 0.5.
                    float alpha = 0.5f;
                    if (adapter.hasItemChecked()) {
                        alpha = 1.0f;
                    }
                    if (null != posButton) {
                        ViewHelper.setAlpha(posButton, alpha);
                    }
                    if (null != checkItemListener) {
                        checkItemListener.onItemClick(bean);
                    }
                }

            });
        }

        // buttons
        if (!hasPositive && !hasNegative) {
            posButton.setText("确定");
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            posButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // With both buttons, the positive one starts dimmed unless some row is already checked,
        // using the same rule as the row clicks.
        if (hasPositive && hasNegative) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setTextColor(Color.WHITE);
            posButton.setBackgroundResource(R.drawable.drawable_btn_right_press_shape);
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            buttonDivider.setVisibility(View.VISIBLE);
            float alpha = 0.5f;
            if (null != checkAdapter && checkAdapter.hasItemChecked()) {
                alpha = 1.0f;
            }
            ViewHelper.setAlpha(posButton, alpha);
        }

        if (hasPositive && !hasNegative) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!hasPositive && hasNegative) {
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * Must run before any setter, since they all touch views or the Dialog created here.
     */
    public AlertCheckedDialog builder() {
        // get alertdialog view
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertcheckeddialog, null);

        // set background
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        // title, hidden by default
        titleText = (TextView) view.findViewById(R.id.txt_title);
        titleLine = view.findViewById(R.id.line_title);
        titleLine.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);

        // content
        listView = (ListView) view.findViewById(R.id.lv_content);

        // set buttons
        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        buttonDivider = (ImageView) view.findViewById(R.id.img_line);
        buttonDivider.setVisibility(View.GONE);

        // set dialog
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // The card width is 85% of the screen width, e.g. 1080 px gives 918 px; the cast
        // truncates.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.85),
                LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertCheckedDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertCheckedDialog setCheckItemListener(OnCheckItemListener checkItemListener) {
        this.checkItemListener = checkItemListener;
        return this;
    }

    /**
     * Copies the list, so adapter.set() changes only the copy. The beans themselves are shared, so
     * their status changes are visible to the caller. A null list gives an empty adapter.
     */
    public AlertCheckedDialog setContent(List<CheckListItemBean> list, int[] needList,
            String footerMsg) {
        hasContent = true;
        // needList is kept as given and compared with row statuses only when the positive button
        // is clicked.
        checkedStatuses = needList;

        List<CheckListItemBean> l = new ArrayList<CheckListItemBean>();
        if (list != null) {
            l.addAll(list);
        }
        checkAdapter = new CheckListAdapter(context, l);
        // The footer is added now, before updateViews sets the adapter during show(). It needs
        // builder() to have run and a non-empty message.
        if (listView != null && !TextUtils.isEmpty(footerMsg)) {
            View footerView = inflater.inflate(R.layout.view_alertcheckeddialog_footer, null);
            TextView textView = (TextView) footerView.findViewById(R.id.tv_footer_msg);
            textView.setText(footerMsg);
            listView.addFooterView(footerView);
        }
        return this;
    }

    /**
     * An empty string gives a default label; null goes to setText unchanged. The caller's listener
     * runs before dismiss(), and a null listener just dismisses.
     */
    public AlertCheckedDialog setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;
        negButton.setTextColor(Color.BLACK);
        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }

        OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        negButton.setOnClickListener(onSingleClickListener);
        return this;
    }

    /**
     * Delegates with disable set to false.
     */
    public AlertCheckedDialog setPositiveButton(String text, OnCheckedListListener listener) {
        return setPositiveButton(text, false, listener);
    }

    /**
     * With disable true, the button is disabled and no click handler is attached.
     */
    public AlertCheckedDialog setPositiveButton(String text, boolean disable,
            final OnCheckedListListener listener) {
        hasPositive = true;
        posButton.setTextColor(Color.BLACK);
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // close defaults to true, so without a listener the dialog always dismisses; a
                // listener returning false keeps it open.
                boolean close = true;
                // The selected beans are those whose status is in checkedStatuses, in list order;
                // with no content, an empty list is passed.
                List<CheckListItemBean> selected = null == checkAdapter
                        ? new ArrayList<CheckListItemBean>()
                        : checkAdapter.getCheckedListData(checkedStatuses);
                if (listener != null) {
                    close = listener.getCheckedList(selected);
                }
                if (close) {
                    dialog.dismiss();
                }
            }
        };

        if (disable) {
            posButton.setEnabled(false);
        } else {
            posButton.setOnClickListener(onSingleClickListener);
        }
        return this;
    }

    public AlertCheckedDialog setTitle(String title) {
        hasTitle = true;
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
            // Only a non-empty title also shows the divider line under it.
            titleLine.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void show() {
        // Applies the flags recorded by the setters before the dialog appears.
        updateViews();
        dialog.show();
    }

    public interface OnCheckItemListener {
        void onItemClick(CheckListItemBean bean);
    }

    public interface OnCheckedListListener {
        public boolean getCheckedList(List<CheckListItemBean> list);
    }

    public static class CheckListAdapter extends BaseAdapter {

        private Context context;

        private LayoutInflater inflater;

        private List<CheckListItemBean> items;

        public CheckListAdapter(Context context, List<CheckListItemBean> list) {
            this.context = context;
            this.items = list;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Collects beans whose status equals any of the given codes, keeping list order; the break
         * adds each bean at most once even if a code repeats. E.g. statuses 1, 2, 3 and codes {1,
         * 3} return the first and third beans.
         */
        public List<CheckListItemBean> getCheckedListData(int... status) {
            List<CheckListItemBean> beans = new ArrayList<CheckListItemBean>();
            if (null != items) {
                for (CheckListItemBean bean : items) {
                    for (int statuse : status) {
                        if (statuse == bean.status) {
                            beans.add(bean);
                            break;
                        }
                    }
                }
            }
            return beans;
        }

        @Override
        public int getCount() {
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // No bounds check here; the row click handler filters out footer positions first.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView and its tagged holder, so findViewById runs only when a row view
            // is first inflated.
            CheckViewHolder holder = null;
            if (convertView == null) {
                holder = new CheckViewHolder();
                convertView = inflater.inflate(R.layout.view_alertcheckeddialog_check_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check_content);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_check_content);
                convertView.setTag(holder);
            } else {
                holder = (CheckViewHolder) convertView.getTag();
            }
            CheckListItemBean bean = (CheckListItemBean) getItem(position);
            if (null != bean) {
                holder.checkBox.setText(bean.checkContent);
                holder.textView.setText(bean.textContent);

                // Text color, alpha and check state are reset for every row, because recycled
                // views keep the values of the row they last showed.
                int textColor = context.getResources().getColor(R.color.black);
                float alpha = 1.0f;
                boolean checked = true, enable = true;
                // Status codes: 2 is unchecked and enabled; 3 is checked but disabled at half
                // opacity; 4 is unchecked and disabled with gray text; any other value, including
                // 1, is checked and enabled.
                switch (bean.status) {
                    case 2:
                        checked = false;
                        enable = true;
                        break;
                    case 3:
                        checked = true;
                        enable = false;
                        alpha = 0.5f;
                        break;
                    case 4:
                        checked = false;
                        enable = false;
                        textColor = context.getResources().getColor(R.color.color_text_gray);
                        break;
                    default:
                        checked = true;
                        enable = true;
                        break;
                }
                holder.checkBox.setChecked(checked);
                holder.checkBox.setEnabled(enable);
                ViewHelper.setAlpha(holder.checkBox, alpha);
                holder.textView.setTextColor(textColor);
            }

            return convertView;
        }

        /**
         * Statuses 1 and 3 count as checked, matching the checked box getView draws for them.
         */
        public boolean hasItemChecked() {
            if (null != items) {
                for (CheckListItemBean bean : items) {
                    if (bean.status == 1
                            || bean.status == 3) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Finds old with indexOf, which uses equals; if it is absent, index -1 makes List.set
         * throw IndexOutOfBoundsException.
         */
        public void set(CheckListItemBean old, CheckListItemBean bean) {
            int index = items.indexOf(old);
            set(index, bean);
        }

        /**
         * Replaces the row and redraws the list.
         */
        public void set(int index, CheckListItemBean bean) {
            items.set(index, bean);
            notifyDataSetChanged();
        }

        static class CheckViewHolder {
            CheckBox checkBox;
            TextView textView;
        }
    }
}

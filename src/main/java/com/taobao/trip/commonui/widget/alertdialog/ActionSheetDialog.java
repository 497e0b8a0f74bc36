/*
 * Builds and shows an action sheet anchored to the bottom of the screen. builder() inflates the
 * layout and creates the Dialog; the chained setters configure the title, the cancel row and
 * dismissal; addSheetItem queues rows; show() turns the queued rows into TextViews and displays
 * the dialog. builder() must run before any other call, because every setter and show() use the
 * views and Dialog it creates. Rows are rebuilt from the items list on each show(). Item clicks,
 * the cancel row and any other dismissal all go through the Dialog's dismiss, which triggers the
 * listener given to setCancelClickListener.
 */
package com.taobao.trip.commonui.widget.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleText, cancelText;
    private TextView firstTitleText, secondTitleText;
    private LinearLayout contentLayout;
    private List<SheetItem> items;
    private View titleLayout;
    private ScrollView scrollView;

    /**
     * Set by either setTitle overload and read only when rows are built, so it must be set before
     * show(). With a title, the first row gets the middle background instead of the top one.
     */
    private boolean hasTitle = false;
    private Display display;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Appends one clickable TextView for each queued item to contentLayout, in insertion order;
     * does nothing when no item was added.
     */
    private void buildItemViews() {
        if (items != null && items.size() > 0) {
            int size = items.size();
            // Seven or more rows cap the scroll area at half the display height, e.g. a 1920 px
            // display gives 960 px, so the rows scroll inside that height.
            if (size >= 7) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                        .getLayoutParams();
                params.height = display.getHeight() / 2;
                scrollView.setLayoutParams(params);
            }

            // The loop index is 1-based and is what the row's listener receives: the first row
            // reports onClick(1), never 0, and -1 is left for the dismiss callback.
            for (int i = 1; i <= size; i++) {
                final int index = i;
                SheetItem item = items.get(i - 1);
                String strItem = item.name;
                final SheetItemColor color = item.color;
                final OnSheetItemClickListener listener = item.itemClickListener;

                TextView textView = new TextView(context);
                textView.setText(strItem);
                // Items added without a size carry -1 and fall back to 18, which the one-argument
                // setTextSize also treats as sp.
                if (item.fontSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.fontSize);
                } else {
                    textView.setTextSize(18);
                }
                textView.setGravity(Gravity.CENTER);

                // Background by position: a lone row uses the single shape, or the bottom shape
                // under a title. With a title, every row but the last is middle; without one, the
                // first row is top, the last is bottom and the rest are middle. E.g. three rows
                // and no title give top, middle, bottom.
                if (size == 1) {
                    if (hasTitle) {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
                    }
                } else {
                    if (hasTitle) {
                        if (i >= 1 && i < size) {
                            textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                        } else {
                            textView.setBackgroundResource(R.drawable
                                    .actionsheet_bottom_selector);
                        }
                    } else {
                        if (i == 1) {
                            textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                        } else if (i < size) {
                            textView.setBackgroundResource(R.drawable
                                    .actionsheet_middle_selector);
                        } else {
                            textView.setBackgroundResource(R.drawable
                                    .actionsheet_bottom_selector);
                        }
                    }
                }

                // A null color falls back to ORANGE; each enum constant holds a hex string that
                // Color.parseColor reads.
                if (color == null) {
                    textView.setTextColor(Color.parseColor(SheetItemColor.ORANGE.getName()));
                } else {
                    textView.setTextColor(Color.parseColor(color.getName()));
                }

                // scale to px
                float scale = context.getResources().getDisplayMetrics().density;
                // Converts 45 dp to pixels with rounding; at density 3.0 this is 135.5, truncated
                // to 135 px.
                int height = (int) (45 * scale + 0.5f);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, height);
                textView.setLayoutParams(params);
                textView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The item listener runs before dismiss(), so a dismiss listener set by
                        // setCancelClickListener then fires with -1 as well.
                        listener.onClick(index);
                        dialog.dismiss();
                    }
                });

                contentLayout.addView(textView);
            }
        }
    }

    /**
     * Must be called first. Inflates the sheet, wires the cancel row to dismiss, and creates the
     * Dialog pinned to the bottom-left corner at offset 0,0. The minimum width equals the display
     * width, so the sheet spans the screen.
     */
    public ActionSheetDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);

        // 设置Dialog最小宽度为手机屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleLayout = view.findViewById(R.id.layout_title);
        firstTitleText = (TextView) view.findViewById(R.id.text_title_1);
        secondTitleText = (TextView) view.findViewById(R.id.text_title_2);
        titleText = (TextView) view.findViewById(R.id.txt_title);
        cancelText = (TextView) view.findViewById(R.id.txt_cancel);
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        hasTitle = true;
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        return this;
    }

    /**
     * Uses the two-line title layout only when at least two strings are given, taking the first
     * two and ignoring the rest; with fewer, nothing changes. A single String argument binds to
     * setTitle(String) instead.
     */
    public ActionSheetDialog setTitle(String... titles) {
        if (titles.length > 1) {
            hasTitle = true;
            titleLayout.setVisibility(View.VISIBLE);
            firstTitleText.setText(titles[0]);
            secondTitleText.setText(titles[1]);
        }

        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Replaces the dialog's dismiss listener, so the callback gets -1 on every dismissal: cancel
     * row, outside touch, back key, or after an item click. A null listener is tolerated.
     */
    public ActionSheetDialog setCancelClickListener(final OnSheetItemClickListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != listener) {
                    listener.onClick(-1);
                }
            }
        });
        return this;
    }

    /**
     * Null or empty text keeps the cancel label from the layout.
     */
    public ActionSheetDialog setCancelText(String cancel) {
        if (!TextUtils.isEmpty(cancel)) {
            cancelText.setText(cancel);
        }
        return this;
    }

    /**
     * Same text rule as above; a null color keeps the current text color.
     */
    public ActionSheetDialog setCancelText(String cancel, SheetItemColor color) {
        if (!TextUtils.isEmpty(cancel)) {
            cancelText.setText(cancel);
        }
        if (null != color) {
            cancelText.setTextColor(Color.parseColor(color.getName()));
        }
        return this;
    }

    /**
     * The list is created on the first add. Items added here get fontSize -1, which means the
     * default 18 sp in buildItemViews.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
            OnSheetItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        items.add(new SheetItem(strItem, color, -1, listener));
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, int fontSize, SheetItemColor color,
            OnSheetItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        items.add(new SheetItem(strItem, color, fontSize, listener));
        return this;
    }

    /**
     * Clears rows from a previous show() before rebuilding, so showing twice does not duplicate
     * them.
     */
    public void show() {
        contentLayout.removeAllViews();
        buildItemViews();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Holds one queued row; buildItemViews reads its fields directly.
     */
    public class SheetItem {
        String name;

        int fontSize;
        SheetItemColor color;
        OnSheetItemClickListener itemClickListener;

        public SheetItem(String name, SheetItemColor color, int fontSize,
                OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.fontSize = fontSize;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Each constant's name is a #RRGGBB string passed to Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), Black("#000000"), White("#ffffff"),ORANGE("#EE9900");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are shared, so this changes the color for every later use of that
         * constant in all sheets.
         */
        public void setName(String name) {
            this.name = name;
        }
    }

}

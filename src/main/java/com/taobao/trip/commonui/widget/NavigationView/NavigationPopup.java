/*
 * Shows navigation entries as a list in a PopupWindow placed near the top-right of the screen.
 * Entries come from two lists: default items, which only grow, and extra items, which each add
 * call replaces. Every show rebuilds the displayed list as defaults followed by extras, and the
 * adapter and the row click handler both read that list by position. A row click closes the
 * window, runs the row's own listener and then the optional item listener. Each row's icon is
 * drawn as icon-font text, a decoded base64 image or an image loaded from a URL, depending on the
 * icon string's prefix.
 */
package com.taobao.trip.commonui.widget.NavigationView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.UIUtils;

import mivevan.android.appcompat.utils.StatusBarUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class NavigationPopup extends PopupWindow {
    /**
     * What the list shows: rebuilt by show(View,int,int) and read by the adapter, the click
     * handler, getAction and getActionItems; empty until the first show.
     */
    private List<NavigationPopupItem> actionItems;
    /**
     * Replaced wholesale by addAction and addActionList, never appended to.
     */
    private List<NavigationPopupItem> extraActions;
    /**
     * Appended by addDefaultAction with no duplicate check; always listed before the extras.
     */
    private List<NavigationPopupItem> defaultActionItems;
    private NavigationAdapter adapter;
    private ListView actionListView;
    private Context context;
    private Rect anchorRect = new Rect();
    /**
     * Reused by show(View) for getLocationOnScreen, which writes x at index 0 and y at index 1.
     */
    private final int[] location = new int[2];
    /**
     * Read only once here, so it keeps the width the screen had when the popup was made.
     */
    private int screenWidth;
    /**
     * NO_GRAVITY makes showAtLocation treat the offsets as a position from the top-left corner.
     */
    private int gravity = Gravity.NO_GRAVITY;
    private OnItemOnClickListener itemClickListener;

    public NavigationPopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public NavigationPopup(Context context, int width, int height) {
        actionItems = new ArrayList<NavigationPopupItem>();
        extraActions = new ArrayList<NavigationPopupItem>();
        defaultActionItems = new ArrayList<NavigationPopupItem>();
        this.context = context;
        // Focusable and outside-touchable, together with the background set below, let a tap
        // outside or the back key close the window.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        screenWidth = (int) UIUtils.getScreenWidth(this.context);
        this.setWidth(width);
        this.setHeight(height);
        this.setBackgroundDrawable(new BitmapDrawable());
        // The content layout must contain a ListView with id title_list, which initListView looks
        // up next.
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.navigation_popup, null));

        initListView();
    }

    private void initListView() {
        actionListView = (ListView) getContentView().findViewById(R.id.title_list);
        adapter = new NavigationAdapter();
        actionListView.setAdapter(adapter);
        actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window closes before either handler runs. The row's onClickListener is
                // called without a null check, so every item needs one; position indexes
                // actionItems, where defaults come first, e.g. position 0 is the first default
                // item.
                dismiss();
                actionItems.get(position).onClickListener.onClick(view);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(actionItems.get(position), position);
                }
            }
        });
    }

    public void addAction(NavigationPopupItem item) {
        if (item != null) {
            // Clearing first means only the most recent item is kept: two calls leave one extra
            // entry.
            extraActions.clear();
            extraActions.add(item);
        }
    }

    public void addActionList(List<NavigationPopupItem> actions) {
        // A null or empty list is ignored, keeping the extras already set.
        if (actions != null && actions.size() > 0) {
            extraActions.clear();
            extraActions.addAll(actions);
        }
    }

    public void addDefaultAction(NavigationPopupItem item) {
        if (item != null) {
            // Items with either of these two titles get a remote image address as their icon, so
            // getView takes its http branch for them; other items keep their icon text.
            if (TextUtils.equals(item.mTitle, "分享")) {
                item.iconFontText = "https://cdn.example/icons/share-72-72.png";
            } else if (TextUtils.equals(item.mTitle, "举报")) {
                item.iconFontText = "https://cdn.example/icons/report-72-72.png";
            }
            defaultActionItems.add(item);
        }
    }

    public void cleanAction() {
        if (actionItems.isEmpty()) {
            actionItems.clear();
        }
    }

    /**
     * Indexes the list built by the last show; returns null for a negative or too large index, and
     * for every index before the first show.
     */
    public NavigationPopupItem getAction(int index) {
        if (index >= 0 && index < actionItems.size()) {
            return actionItems.get(index);
        }
        return null;
    }


    /**
     * The live list, not a copy; the next show clears and refills it.
     */
    public List<NavigationPopupItem> getActionItems() {
        return actionItems;
    }


    /**
     * Bounds-checked like getAction; index 0 is the first default added.
     */
    public NavigationPopupItem getDefaultAction(int index) {
        if (index >= 0 && index < defaultActionItems.size()) {
            return defaultActionItems.get(index);
        }
        return null;
    }

    public List<NavigationPopupItem> getDefaultActionItems() {
        return defaultActionItems;
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Defaults go before extras, so with five defaults and one extra the extra sits at position 5;
     * the list is rebuilt before showAtLocation so the adapter binds current items.
     */
    public void show(View anchor, int xOffset, int yOffset) {
        actionItems.clear();
        if (defaultActionItems != null && defaultActionItems.size() > 0) {
            actionItems.addAll(defaultActionItems);
        }
        if (extraActions != null && extraActions.size() > 0) {
            actionItems.addAll(extraActions);
        }
        showAtLocation(anchor, gravity, xOffset, yOffset);
    }

    public void show(View anchor) {
        anchor.getLocationOnScreen(location);
        // A y of zero or less, as for an anchor not yet on screen, is replaced by 32dp, plus
        // StatusBarUtils.f(context) when StatusBarUtils.h() returns true.
        if (location[1] <= 0) {
            if (StatusBarUtils.h()) {
                location[1] = UIUtils.dip2px(context, 32f) + StatusBarUtils.f(context);
            } else {
                location[1] = UIUtils.dip2px(context, 32f);
            }
        }
        anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());
        // getWidth returns the width passed to the constructor, which is WRAP_CONTENT (-2) from
        // NavigationImageView, so getWidth()/2 is -1; at density 2 on a 720px screen, x = 720 + 1
        // - 24 = 697.
        int xPos = screenWidth - (getWidth() / 2) - UIUtils.dip2px(context, 12f);
        // Integer math: at density 2 with top 64 and height 88, bottom is 152, 152*2/3 = 101, plus
        // 25 for 12.5dp gives y = 126.
        int yPos = anchorRect.bottom * 2 / 3 + UIUtils.dip2px(context, 12.5f);
        show(anchor, xPos, yPos);
    }


    /**
     * Reads actionItems directly, so it shows whatever the last show put there.
     */
    public class NavigationAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(NavigationPopup.this.context);
        Context context;

        @Override
        public int getCount() {
            return actionItems.size();
        }

        @Override
        public Object getItem(int position) {
            return actionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NavigationPopupItem item = actionItems.get(position);
            NavigationAdapter.ViewHolder holder;
            // Rows are recycled; the holder caches the four child views so findViewById runs only
            // for newly inflated rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_navigation_popup, null);
                holder = new NavigationAdapter.ViewHolder();
                holder.icon = (IconFontTextView) convertView.findViewById(R.id.icon);
                holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
                holder.redPointImage = (ImageView) convertView.findViewById(R.id.image_redpoint);
                holder.iftIcon = (ZenvelixImageView) convertView.findViewById(R.id.icon_ift);
                convertView.setTag(holder);
            } else {
                holder = (NavigationAdapter.ViewHolder) convertView.getTag();
            }

            // The prefix picks the renderer: "&#x" is a Unicode escape for the icon font,
            // "data:image/" an inline base64 image, "http" a remote image, and anything else
            // literal icon-font text.
            if(!TextUtils.isEmpty(item.iconFontText)) {
                if (item.iconFontText.startsWith("&#x")) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.iftIcon.setVisibility(View.GONE);
                    holder.icon.setText(com.taobao.trip.commonui.util.UIUtils.convertUnicode(item.iconFontText));
                } else if (item.iconFontText.startsWith("data:image/")) { //base64图片处理
                    holder.iftIcon.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.GONE);
                    // Decoding runs off the main thread, and a new task starts each time this row
                    // is bound.
                    new Base64AsyncTask(holder.iftIcon).execute(item.iconFontText);
                } else if(item.iconFontText.startsWith("http")) {
                    holder.iftIcon.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.GONE);
                    holder.iftIcon.setImageUrl(item.iconFontText);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.iftIcon.setVisibility(View.GONE);
                    holder.icon.setText(item.iconFontText);
                }
            }
            else {
                holder.icon.setText(" ");
            }

            holder.titleText.setText(item.mTitle);
            // The red dot follows isShowRedPoint at bind time, the flag that
            // NavigationImageView.updateBadge writes on default item 0.
            if (item.isShowRedPoint) {
                holder.redPointImage.setVisibility(View.VISIBLE);
            } else {
                holder.redPointImage.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            IconFontTextView icon;
            TextView titleText;
            ImageView redPointImage;
            ZenvelixImageView iftIcon;
        }
    }


    /**
     * Decodes a data-URI image in the background and sets it on the row's image view on the main
     * thread.
     */
    class Base64AsyncTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * A SoftReference, so the pending task does not keep the row view strongly reachable.
         */
        SoftReference<ImageView> mImageView;

        public Base64AsyncTask(ImageView imageView) {
            mImageView = new SoftReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            if (strings != null && !TextUtils.isEmpty(strings[0])) {
                try {
                    String imagesrc = strings[0];
                    // 7 is the length of "base64,", so decoding starts right after the marker.
                    String base64 = imagesrc.substring(imagesrc.indexOf("base64,") + 7);
                    // Base64.decode throws IllegalArgumentException on bad input, which is caught,
                    // and decodeByteArray returns null for bytes it cannot read; both end with a
                    // null result.
                    byte[] decode = Base64.decode(base64, Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);

                } catch (Exception e) {
                    // an undecodable image leaves the icon empty
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Nothing is set when decoding failed or the view has been collected.
            if (bitmap != null && mImageView != null && mImageView.get() != null) {
                mImageView.get().setImageBitmap(bitmap);
            }
        }
    }


    /**
     * Called after the row's own listener, with the item and its index in the combined list.
     */
    public interface OnItemOnClickListener {
        void onItemClick(NavigationPopupItem action, int position);
    }


}

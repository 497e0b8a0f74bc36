/*
 * Shows a focusable drop-down list of navigation items in a PopupWindow, built from two lists:
 * items appended with addItem, and a replaceable primary set from setItems or setSingleItem.
 * Nothing reaches the list until showAt copies the appended items, then the primary ones, into
 * visibleItems. The inner adapter draws rows from visibleItems, and the item click handler indexes
 * it. showBelow works out a position from the anchor's screen location and passes it to showAt.
 * The adapter chooses how to draw each icon from its prefix: an iconfont entity, a base64 data
 * image decoded off the main thread, a network image, or raw text.
 */
package mivevan.android.navbar.impl;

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

import com.taobao.phenix.intf.Phenix;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uikit.iconfont.IconFontUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 导航栏中的弹层组件
 */

public class NavigationPopup extends PopupWindow {

    private Context context;
    private ListView listView;

    private OnItemOnClickListener itemClickListener;
    /**
     * Read once in the constructor; showBelow measures the x offset back from this right edge.
     */
    private int screenWidth;
    private Rect anchorRect = new Rect();
    /**
     * Reused buffer that getLocationOnScreen fills; showBelow may then overwrite its top value.
     */
    private final int[] anchorLocation = new int[2];
    /**
     * Never reassigned, so showAtLocation always gets NO_GRAVITY and treats x and y as offsets
     * from the window's top-left corner.
     */
    private int gravity = Gravity.NO_GRAVITY;

    /**
     * Rebuilt on every showAt, with appended items first and primary items after them. The adapter
     * and the click handler index only this list.
     */
    private List<NavigationPopupItem> visibleItems = new ArrayList<>();
    private List<NavigationPopupItem> primaryItems = new ArrayList<>();
    /**
     * Appended items persist across shows. getItemAt indexes this list, which matches a visible
     * position only for the first addedItems.size() rows.
     */
    private List<NavigationPopupItem> addedItems = new ArrayList<>();
    private NavigationAdapter adapter;


    /**
     * Focusable plus outside-touchable lets a tap outside close the popup. The empty
     * BitmapDrawable background matters because PopupWindow needs a non-null background for
     * outside-touch dismissal on older platform versions. The screen width is captured once here.
     */
    public NavigationPopup(Context context, int width, int height) {
        this.context = context;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        screenWidth = UiUtils.getScreenWidth(this.context);

        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        View content = LayoutInflater.from(this.context).inflate(R.layout.d, null);
        setContentView(content);
        initListView();
    }

    private void initListView() {
        listView = getContentView().findViewById(R.id.M);
        adapter = new NavigationAdapter();
        listView.setAdapter(adapter);
        // The popup dismisses before running the item's own listener and then the external one,
        // both keyed by the position in visibleItems. Each visible item must carry a non-null
        // onClickListener, since it is called directly.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dismiss();
                visibleItems.get(position).onClickListener.onClick(view);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(visibleItems.get(position), position);
                }
            }
        });
    }

    /**
     * 设置单个Item
     */
    public void setSingleItem(NavigationPopupItem item) {
        // A null item is ignored; otherwise it replaces every primary item, so calling this twice
        // leaves only the second item.
        if (item != null) {
            primaryItems.clear();
            primaryItems.add(item);
        }
    }

    /**
     * 设置整个Item列表
     */
    public void setItems(List<NavigationPopupItem> items) {
        // Null or empty lists are ignored, so this method cannot clear the primary items; a
        // non-empty list replaces them by copying.
        if (items != null && items.size() > 0) {
            primaryItems.clear();
            primaryItems.addAll(items);
        }
    }

    /**
     * 添加单个item
     */
    public void addItem(NavigationPopupItem item) {
        // Nulls are skipped; duplicates are kept and each shows as its own row.
        if (item != null) {
            addedItems.add(item);
        }
    }

    /**
     * Indexes only the appended items and returns null for any index outside 0 to size minus one
     * instead of throwing.
     */
    public NavigationPopupItem getItemAt(int index) {
        if (index < 0 || index >= addedItems.size()) {
            return null;
        } else {
            return addedItems.get(index);
        }
    }

    /**
     * Returns the live list, so changes made through it appear at the next showAt.
     */
    public List<NavigationPopupItem> getAddedItems() {
        return addedItems;
    }

    /**
     * 设置点击监听
     */
    public void setOnItemClickListener(OnItemOnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void showBelow(View anchor) {
        anchor.getLocationOnScreen(anchorLocation);
        // A top at or above the screen edge is replaced by 32dp, plus the status bar height from
        // Lollipop on.
        if (anchorLocation[1] <= 0) {
            if (StatusBarUtils.isLollipopOrAbove()) {
                anchorLocation[1] = StatusBarUtils.getStatusBarHeight(context) + UiUtils.dip2px(context, 32);
            } else {
                anchorLocation[1] = UiUtils.dip2px(context, 32);
            }
        }
        anchorRect.set(anchorLocation[0], anchorLocation[1], anchorLocation[0] + anchor
                .getWidth(), anchorLocation[1] + anchor.getHeight());
        // x is half the popup width plus 12dp in from the right edge. Under WRAP_CONTENT,
        // getWidth() is -2; on a 1080px screen where 12dp is 36px, x = 1080 - (-1 + 36) = 1045.
        int x = screenWidth - (getWidth() / 2 + UiUtils.dip2px(context, 12));
        // y takes two thirds of the anchor bottom by integer division, then adds 12.5dp; a bottom
        // of 350 gives 233 before the offset.
        int y = anchorRect.bottom * 2 / 3 + UiUtils.dip2px(context, 12.5f);
        showAt(anchor, x, y);
    }

    public void showAt(View anchor, int x, int y) {
        // Cleared and refilled right before showing, so the rows match both lists at this moment,
        // with appended items first.
        visibleItems.clear();
        if (addedItems != null && addedItems.size() > 0) {
            visibleItems.addAll(addedItems);
        }
        if (primaryItems != null && primaryItems.size() > 0) {
            visibleItems.addAll(primaryItems);
        }
        showAtLocation(anchor, gravity, x, y);
    }

    /**
     * base64图片的解析
     */
    class Base64AsyncTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * A soft reference, so a pending decode does not keep the row's ImageView reachable;
         * onPostExecute skips the update once it is cleared.
         */
        SoftReference<ImageView> imageRef;

        public Base64AsyncTask(ImageView imageView) {
            imageRef = new SoftReference<ImageView>(imageView);
        }

        /**
         * Keeps only the text after the first "base64," marker. If the marker is absent, indexOf
         * gives -1 and decoding starts at index 6. Any exception yields null, and BitmapFactory
         * also returns null for bytes it cannot read.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            if (strings == null || TextUtils.isEmpty(strings[0])) {
                return null;
            }
            Bitmap bitmap = null;
            try {
                String url = strings[0];
                int index = url.indexOf("base64,") + "base64,".length();
                String picUrl = url.substring(index);
                byte[] bytes = Base64.decode(picUrl, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                return null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread and sets the bitmap only when decoding succeeded and the
            // view is still reachable.
            if (bitmap != null && imageRef != null && imageRef.get() != null) {
                imageRef.get().setImageBitmap(bitmap);
            }
        }
    }

    public class NavigationAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public NavigationAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return visibleItems.size();
        }

        @Override
        public Object getItem(int position) {
            return visibleItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            NavigationPopupItem item = visibleItems.get(position);
            ViewHolder viewHolder;
            // Only a freshly inflated row looks up its children and stores them in a ViewHolder
            // tag; recycled rows reuse that holder.
            if (view == null) {
                view = inflater.inflate(R.layout.e, null);
                viewHolder = new ViewHolder();
                viewHolder.iconView = view.findViewById(R.id.w);
                viewHolder.titleView = view.findViewById(R.id.L);
                viewHolder.checkView = view.findViewById(R.id.z);
                viewHolder.imageView = view.findViewById(R.id.x);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Prefix order decides the path. "&#x" is decoded to an iconfont character,
            // "data:image/" goes to the async base64 decoder, and "http" is loaded by Phenix.
            // Anything else is shown as literal text. Each path shows one of iconView and
            // imageView and hides the other.
            if (TextUtils.isEmpty(item.icon)) {
                // An empty icon only blanks the label and leaves both views' visibility as a
                // recycled row had it.
                viewHolder.iconView.setText(" ");
            } else {
                // 根据icon内容使用网络图片或base64图片或本地iconfont
                if (item.icon.startsWith("&#x")) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.iconView.setText(IconFontUtils.decodeUnicode(item.icon));
                } else if (item.icon.startsWith("data:image/")) {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setVisibility(View.GONE);
                    // Each bind starts a new task, so the image appears later, once decoding
                    // finishes off the main thread.
                    Base64AsyncTask base64Task = new Base64AsyncTask(viewHolder.imageView);
                    base64Task.execute(item.icon);
                } else if (item.icon.startsWith("http")) {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setVisibility(View.GONE);
                    Phenix.instance().load(item.icon).into(viewHolder.imageView);
                } else {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.iconView.setText(item.icon);
                }

            }

            viewHolder.titleView.setText(item.title);
            // The badge view is toggled on every bind, so a recycled row takes the current item's
            // flag.
            if (item.showBadge) {
                viewHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkView.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Caches one row's four child views so findViewById runs only when the row is inflated.
         */
        class ViewHolder {

            IconFontTextView iconView;
            TextView titleView;
            ImageView checkView;
            ImageView imageView;
        }
    }

}

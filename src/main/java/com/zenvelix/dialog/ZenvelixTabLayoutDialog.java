/*
 * Shows remotely loaded images in a dialog pinned to the bottom of the screen, either under one
 * title or behind a horizontal tab strip. The constructor inflates the layout at the screen height
 * minus 228 px, anchors the window to the bottom and makes the confirm button dismiss the dialog.
 * updateData then picks single-title or tabbed mode by list size, and generateContentView builds
 * each image view, fetching the image asynchronously and resizing the view when the bitmap
 * arrives. tabLayout is assigned only in setupTabs, so selectTab needs updateData to have run
 * first with two or more items.
 */
package com.zenvelix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixTabLayoutDialog extends Dialog {


    private Context context;
    private View contentView;
    private HorizontalScrollView tabContainer;
    private ZenvelixSimpleTabLayout tabLayout;
    private View confirmButton;
    private FrameLayout contentContainer;

    public ZenvelixTabLayoutDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.common_ui_image_content_diaog, null);
        // Fixed 228 px margin below the full screen height, e.g. a 1920 px screen gives a 1692 px
        // tall content view.
        final int height = ScreenUtils.getScreenH(ZenvelixTabLayoutDialog.this.context) - 228;
        setContentView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // setContentView has to come before init, because bindViews looks its views up in the
        // inflated content.
        setDialogLayoutParams();
        init();
    }

    private void bindViews() {
        contentContainer = (FrameLayout) findViewById(R.id.fl_container);
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZenvelixTabLayoutDialog.this.dismiss();
            }
        });
    }

    /**
     * Only items with a non-empty contentUrl get a tab, so positions can shift: [A with url, B
     * without, C with url] yields two tabs with C at position 1.
     */
    private void setupTabs(List<TabData> data) {
        tabContainer = (HorizontalScrollView) findViewById(R.id.tab_container);
        tabContainer.setVisibility(View.VISIBLE);
        tabLayout = (ZenvelixSimpleTabLayout) findViewById(R.id.tb);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setIndicatorWidth(UIUtils.dip2px(45.0F));
        tabLayout.setTabMargin(UIUtils.dip2px(30.0F));
        tabLayout.setTabTextSize(UIUtils.dip2px(14.0F));
        // Together with the selected listener below, this keeps only the active tab title bold.
        tabLayout.setOnTabReleasedListener(new ZenvelixSimpleTabLayout.OnTabReleasedListener() {
            @Override
            public void onTabReleased(TextView tab, int position) {
                tab.setTypeface(Typeface.DEFAULT);
            }
        });
        tabLayout.setOnTabSelectedListener(new ZenvelixSimpleTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TextView tab, int position) {
                tab.setTypeface(Typeface.DEFAULT_BOLD);
            }
        });

        List<ZenvelixSimpleTabLayout.Tab> tabs = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            TabData tabData = data.get(i);
            if (!TextUtils.isEmpty(tabData.getContentUrl())) {
                ZenvelixSimpleTabLayout.Tab tab = new ZenvelixSimpleTabLayout.Tab(tabData.getTitle());
                View view = generateContentView(tabData);
                tab.setPageView(view);
                tabs.add(tab);
                // Every page view goes into the same FrameLayout, stacked on top of each other.
                // Each call adds views without removing earlier ones.
                contentContainer.addView(view);
            }
        }

        tabLayout.setTabs(tabs);
    }

    /**
     * Hides the split view and shows a standalone title instead of the tab strip, so tabLayout
     * stays null in this mode. contentUrl is not checked here.
     */
    private void showSingleTab(TabData tabData){
        findViewById(R.id.split).setVisibility(View.GONE);
        TextView tabTitle = (TextView) findViewById(R.id.order_gift_single_tab_title);
        tabTitle.setVisibility(View.VISIBLE);
        tabTitle.setText(tabData.getTitle());
        View view = generateContentView(tabData);
        contentContainer.addView(view);
    }

    @NonNull
    public View generateContentView(TabData tabData) {
        final ZenvelixImageView imageView = new ZenvelixImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Phenix.instance().with(context)
                .load(tabData.getContentUrl())
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        BitmapDrawable drawable = event.getDrawable();
                        // Skips null or recycled bitmaps, leaving the view empty.
                        if (drawable != null && event.getDrawable().getBitmap() != null && !event.getDrawable().getBitmap().isRecycled()) {
                            // scale the image to the screen width, keeping its aspect ratio
                            int screenW = ScreenUtils.getScreenW(context);
                            int intrinsicWidth = drawable.getIntrinsicWidth();
                            // Scales the height to the screen width and keeps the aspect ratio,
                            // e.g. a 540x360 image on a 1080 px wide screen gives 1080*360/540 =
                            // 720.
                            int screenH = (screenW * drawable.getIntrinsicHeight()) / intrinsicWidth;
                            drawable.setBounds(0, 0, screenW, screenH);
                            imageView.setImageBitmap(drawable.getBitmap());
                            // Replaces the view's layout params so the FrameLayout reserves
                            // exactly the scaled height.
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenH));
                        }
                        return false;
                    }
                })
                .fetch();
        return imageView;
    }

    public void init() {
        bindViews();
    }

    /**
     * No null check, unlike showAndSelectTab; in single-title mode or before updateData, tabLayout
     * is null here.
     */
    public void selectTab(int index) {
        tabLayout.selectTab(index);
    }

    /**
     * Clears the decor padding and sets a full-width, bottom-gravity window so the sheet spans the
     * screen edge to edge.
     */
    protected void setDialogLayoutParams() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.gravity = Gravity.BOTTOM;
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.onWindowAttributesChanged(p);
        }
    }

    /**
     * In single-title mode tabLayout is null, so the dialog just shows without selecting anything.
     */
    public void showAndSelectTab(int index){
        if (tabLayout != null) {
            tabLayout.selectTab(index);
        }
        show();
    }

    /**
     * A null or empty list returns without touching any view, leaving the dialog with only its
     * inflated layout.
     */
    public void updateData(List<TabData> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (data.size() == 1) {
            showSingleTab(data.get(0));
        } else {
            setupTabs(data);
        }
    }

    /**
     * Holds a title and image URL for each tab. setupTabs drops any item without a URL.
     */
    public static class TabData {
        public String title;
        public String contentUrl;

        public String getContentUrl() {
            return contentUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

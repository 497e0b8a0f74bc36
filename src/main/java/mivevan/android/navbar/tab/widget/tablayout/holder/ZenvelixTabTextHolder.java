package mivevan.android.navbar.tab.widget.tablayout.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import mivevan.android.navbar.base.tab.ITabText;
import mivevan.android.navbar.tab.R;
import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout.Tab;

/**
 * A text tab: the label centred in a slot padded on both sides. The label is the tab's content
 * view, so the indicator can span the text alone.
 */
public class ZenvelixTabTextHolder extends ZenvelixBaseTabHolder {

    private final FrameLayout tabView;
    private final TextView textView;
    private ITabText tabData;

    public ZenvelixTabTextHolder(Context context, Tab tab, int position) {
        super(context, tab, position);
        tabView = new FrameLayout(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dimenTabPadding);
        tabView.setPadding(padding, 0, padding, 0);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setSingleLine();
        tabView.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tab.setCustomView(tabView);
        tab.setContentView(textView);
    }

    public void setTabData(ITabText tabData) {
        this.tabData = tabData;
    }

    public ITabText getTabData() {
        return tabData;
    }

    @Override
    public void bindView() {
        if (tabData != null) {
            textView.setText(tabData.getTabText(getPosition()));
            tabView.setVisibility(tabData.isTabVisible(getPosition()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View getTabView() {
        return tabView;
    }

    public TextView getTextView() {
        return textView;
    }
}

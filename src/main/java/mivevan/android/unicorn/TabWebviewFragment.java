package mivevan.android.unicorn;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import mivevan.android.unicorn.interfaces.ITitleBar;

/**
 * The page of one tab: a bottom tab of ActWebviewActivity, or a top tab of TopbarWebviewFragment.
 * Inside a TopbarWebviewFragment the page scrolls the shared header and uses it as its title bar,
 * and keeps the header offset it reached so that switching back restores it.
 */
public class TabWebviewFragment extends BaseWebviewFragment {
    private float titleBarRangeOffset;

    public TabWebviewFragment() {
    }

    public TabWebviewFragment(String url, boolean isShowTitle) {
        super(url, isShowTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment parent = getParentFragment();
        if (parent instanceof TopbarWebviewFragment) {
            setOnScrollChangeListener((TopbarWebviewFragment) parent);
        }
        loadWebviewUrl(mCurrentUrl);
    }

    @Override
    public ITitleBar getTitleBar() {
        Fragment parent = getParentFragment();
        if (parent instanceof TopbarWebviewFragment) {
            return ((TopbarWebviewFragment) parent).getTitlebar();
        }
        return super.getTitleBar();
    }

    public float getTitleBarRangeOffset() {
        return titleBarRangeOffset;
    }

    public void setTitleBarRangeOffset(float titleBarRangeOffset) {
        this.titleBarRangeOffset = titleBarRangeOffset;
    }
}

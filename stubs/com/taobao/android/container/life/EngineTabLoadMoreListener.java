// Stand-in for the tab load-more listener of the outside DinamicX container.
package com.taobao.android.container.life;

import com.taobao.android.container.loadmore.IDXCLoadMoreController;

public interface EngineTabLoadMoreListener {
    boolean isEnableLoadMoreWithTabIndex(int tabIndex);

    void onLoadMoreWithTabIndex(int tabIndex, IDXCLoadMoreController controller);

    boolean isShowBottomView();
}

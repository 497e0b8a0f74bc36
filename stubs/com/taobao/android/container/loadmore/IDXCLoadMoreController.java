// Stand-in for the load-more state of a tab list of the outside DinamicX container (1 loading, 2 done, 3 failed).
package com.taobao.android.container.loadmore;

public interface IDXCLoadMoreController {
    void setState(int state);
}

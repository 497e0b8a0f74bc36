// Stand-in for the scroll wrapper of the outside DinamicX container: the engine hands it its list and, as tabs
// change, the current tab's list.
package com.taobao.android.container;

import android.view.ViewGroup;

public interface IContainerWrapper {
    void setRoot(ViewGroup root);

    void setCurrentChild(ViewGroup child);
}

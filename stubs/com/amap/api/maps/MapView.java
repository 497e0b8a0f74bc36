/* Stand-in for the AMap map SDK (outside code, not rebuilt here): a plain view that holds its map. */
package com.amap.api.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }
}

package com.zenvelix.map.api.route;

public interface TripAddRouteOverlayListener {
    void onRouteSearchFailed(int errorCode);

    void onRouteSearchSucceed(TripRouteOverlay overlay);
}

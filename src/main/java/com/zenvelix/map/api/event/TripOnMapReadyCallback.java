package com.zenvelix.map.api.event;

import com.zenvelix.map.api.ZenvelixMap;

public interface TripOnMapReadyCallback {
    void onMapReady(ZenvelixMap zenvelixMap);
}

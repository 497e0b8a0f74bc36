package com.zenvelix.map.api.event;

import com.zenvelix.map.api.position.LatLng;

public interface TripOnMapClickListener {
    void onMapClick(LatLng latLng);
}

package com.taobao.trip.commonbusiness.commonmap.utils;

import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapDataDiffUtils {
    public static final String TAG = "MapDataDiffUtils";
    public static final String LIST_ADD = "ADD";
    public static final String LIST_DEL = "DEL";

    /**
     * Compares new markers with the current ones.
     *
     * @param sourceDataList new markers
     * @param targetDataList current markers
     * @return markers to add under LIST_ADD and markers to remove under LIST_DEL
     */
    public static Map<String, List<MarkerData>> getDiffMarkerList(List<MarkerData> sourceDataList, Set<MarkerData> targetDataList) {
        Map<String, List<MarkerData>> result = new HashMap<>();
        //markers to add.
        List<MarkerData> dataList = new ArrayList<>();
        List<MarkerData> deletes = new ArrayList<>();
        String curData;
        //current markers keyed by marker key.
        Map<String, MarkerData> curDataList = new HashMap<>();
        //step1. put all current data into map.
        if (CollectionUtils.isNotEmpty(targetDataList)) {
            for (MarkerData markerData : targetDataList) {
                if (markerData.getLatLng() != null) {
                    curData = markerData.getKey();
                    // With duplicate keys among current markers only the last is kept, so earlier
                    // duplicates are never reported for deletion.
                    curDataList.put(curData, markerData);
                }
            }
        }
        //step2. compare the new Marker data with current data, find the new markers.
        if (CollectionUtils.isNotEmpty(sourceDataList)) {
            for (MarkerData markerData : sourceDataList) {
                if (markerData.getLatLng() != null) {
                    curData = markerData.getKey();
                    // Removing matched keys leaves only stale markers for the delete step. A key
                    // repeated in the new list is removed on its first occurrence and added on its
                    // second.
                    if (curDataList.containsKey(curData)) {
                        curDataList.remove(curData);
                    } else {
                        dataList.add(markerData);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(dataList)) {
                result.put(LIST_ADD, dataList);
            }
        }
        // delete not in the list
        if (!curDataList.isEmpty()) {
            for (String key : curDataList.keySet()) {
                deletes.add(curDataList.get(key));
            }
            if (CollectionUtils.isNotEmpty(deletes)) {
                result.put(LIST_DEL, deletes);
            }
        }
        return result;
    }


}

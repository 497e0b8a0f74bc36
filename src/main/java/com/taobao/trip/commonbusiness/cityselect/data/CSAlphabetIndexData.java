package com.taobao.trip.commonbusiness.cityselect.data;

import android.text.TextUtils;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the A-Z index: the text shown and the list position its section starts at.
 */
public class CSAlphabetIndexData {
    public String indexText;
    public int scrollIndex;

    /**
     * Indexes every section head (the first row of a split section) that has a short title, in
     * list order, and hands the index to the alphabet-index rows through their localTag.
     */
    public static List<CSAlphabetIndexData> processAlphabetIndex(List<CityListResponseData.CitySectionData> sections) {
        List<CSAlphabetIndexData> indexList = new ArrayList<>();
        if (sections == null) {
            return indexList;
        }
        for (int i = 0; i < sections.size(); i++) {
            CityListResponseData.CitySectionData section = sections.get(i);
            if (section != null && section.realLine <= 0 && !TextUtils.isEmpty(section.shortTitle)) {
                CSAlphabetIndexData data = new CSAlphabetIndexData();
                data.indexText = section.shortTitle;
                data.scrollIndex = i;
                indexList.add(data);
            }
        }
        for (CityListResponseData.CitySectionData section : sections) {
            if (section != null && TextUtils.equals("alphabetIndex", section.businessType) && section.realLine <= 0) {
                section.localTag = indexList;
            }
        }
        return indexList;
    }
}

/*
 * Models a city-list response and reshapes it for display. setItems reads the first item and, by
 * its type, fills either data (renderType "list") or multiSectionData (renderType "multiList");
 * isLegal then checks that the matching list is non-empty. dealCityData splits every section into
 * fixed-width rows, four entries for data and three for each group, replacing list contents in
 * place. Only after that are realLine, realPosition and isLastLine meaningful. CitySectionData's
 * setters turn upper-case type codes into the lowercase render and business types read by getType.
 */
package com.taobao.trip.commonbusiness.cityselect.data.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CityListResponseData implements Serializable {

    private static final long serialVersionUID = 3771127440337069207L;

    public String version;
    public String renderType;
    public List<CitySectionData> data;
    public List<MultiCitySectionData> multiSectionData;
    public Ext ext;
    public boolean notModified = false;
    private List<ItemDate> items;
    public String shadeText;
    public Boolean showIndex = false;

    public static class MultiCitySectionData implements Serializable {

        private static final long serialVersionUID = 8986835682194868498L;
        public String title;
        private String sections;
        public List<CitySectionData> data;
        public boolean showIndex;
        public Map<String, Object> extData;

        /**
         * Parses the JSON text straight into data; the sections field is never written, so data is
         * the only holder of the parsed sections.
         */
        public void setSections(String sections) {
            data = JSON.parseObject(sections, new TypeReference<List<CitySectionData>>() {
            });
        }
    }

    public static class ItemDate implements Serializable {
        public String title;
        public String type;
        public String data;
        public boolean showCatalog;
    }

    public static class CitySectionData implements Serializable {

        private static final long serialVersionUID = -5040055105196166200L;
        public String title;
        public String shortTitle;
        public String businessType;
        public Object localTag;
        public List<CityEntryData> data;
        public boolean deleteDomesticWordZg;
        public String renderType;
        public String type;
        public int maxLine = -1;
        // realLine、realPosition 需要调用 CityListResponseData.dealCityData() 后才有效
        public int realLine = -1;// 拆分后所在的行
        public int realPosition = -1;// 原分组的位置
        // 当前行是否包含该分组的最后一项
        public boolean isLastLine = false;

        public boolean showStick = false;
        public String showStickTitle;

        public String getRenderType() {
            return renderType;
        }

        /**
         * Returns businessType unless it is null, empty or exactly "alphabet", then renderType,
         * then "". For example, businessType "alphabet" with renderType "list" gives "list".
         */
        public String getType() {
            if (businessType != null && !TextUtils.isEmpty(businessType) && !TextUtils.equals(businessType, "alphabet")) {
                return businessType;
            }
            if (!TextUtils.isEmpty(renderType)) {
                return renderType;
            }
            return "";
        }


        /**
         * Only the exact values "GRID" and "LIST" are lowercased; any other value, such as "Grid",
         * is stored unchanged. A null argument throws NullPointerException.
         */
        public void setRenderType(String renderType) {
            this.renderType = renderType;
            if (renderType.equals("GRID")) {
                this.renderType = renderType.toLowerCase();
            }
            if (renderType.equals("LIST")) {
                this.renderType = renderType.toLowerCase();
            }
        }

        /**
         * businessType starts as the lowercased type, then four codes override it: REGION gives
         * countryGrid and also sets renderType, ALPHABET_IDX gives alphabetIndex, HOT_CITY gives
         * grid and VISA gives imageGrid. For example, "ALPHABET" becomes "alphabet", which getType
         * skips. A later setRenderType replaces the countryGrid renderType. A null type throws
         * NullPointerException.
         */
        public void setType(String type) {
            this.type = type;
            businessType = type.toLowerCase();
            if (TextUtils.equals(type, "REGION")) {
                businessType = "countryGrid";
                renderType = "countryGrid";
            }
            if (TextUtils.equals(type, "ALPHABET_IDX")) {
                businessType = "alphabetIndex";
            }
            if (TextUtils.equals(type, "HOT_CITY")) {
                businessType = "grid";
            }
            if (TextUtils.equals(this.type, "VISA")) {
                businessType = "imageGrid";
            }
        }
    }

    public static class Ext implements Serializable {
        public boolean deleteDomesticWordZg;
    }

    /**
     * Meant to run once: a second call splits the already split rows again, giving each realLine 0
     * and a realPosition equal to its index in the row list.
     */
    public void dealCityData() {
        if (data != null) {
            dealListData(data, 4);
        }

        if (multiSectionData != null) {
            for (int i = 0; i < multiSectionData.size(); i++) {
                MultiCitySectionData sectionData = multiSectionData.get(i);
                if (sectionData != null) {
                    if (sectionData.data != null) {
                        dealListData(sectionData.data, 3);
                    }
                }
            }
        }
    }

    public void dealListData(List<CitySectionData> section, int line) {
        try {
            if (section != null && line >= 1) {
                List<CitySectionData> newDatas = new ArrayList<CitySectionData>();
                for (int i = 0; i < section.size(); i++) {
                    CitySectionData sectionData = section.get(i);
                    if (sectionData != null) {
                        List<CityEntryData> dataList = sectionData.data;
                        if (dataList == null || dataList.size() == 0 || TextUtils.equals("countryGrid", sectionData.renderType)) {
                            newDatas.add(sectionData);
                            continue;
                        }
                        int size = dataList.size();
                        int pages = (int) Math.ceil(((double) size) / ((double) line));
                        for (int j = 0; j < pages; j++) {
                            CitySectionData data = new CitySectionData();
                            // Only the first row carries title, shortTitle and localTag; every row
                            // keeps the section title in showStickTitle.
                            if (j == 0) {
                                data.title = sectionData.title;
                                data.shortTitle = sectionData.shortTitle;
                                data.localTag = sectionData.localTag;
                            }
                            data.showStick = sectionData.showStick;
                            data.showStickTitle = sectionData.title;
                            data.maxLine = sectionData.maxLine;
                            data.renderType = sectionData.renderType;
                            data.type = sectionData.type;
                            data.businessType = sectionData.businessType;
                            data.realLine = j;
                            // Index in the original section list, counting null sections that were
                            // dropped.
                            data.realPosition = i;
                            data.data = new ArrayList<CityEntryData>();
                            // Taken from the response-level ext, not from the source section, and
                            // only for alphabet rows; other rows keep false.
                            if ("alphabet".equalsIgnoreCase(data.businessType) && ext != null) {
                                data.deleteDomesticWordZg = ext.deleteDomesticWordZg;
                            }
                            int start = j * line;
                            int end = start + line;
                            for (int z = start; z < end; ++z) {
                                // z == size - 1 falls only in the final row, so only that row gets
                                // isLastLine.
                                if (z == dataList.size() - 1) {
                                    data.isLastLine = true;
                                }
                                if (z < size) {
                                    CityEntryData item = dataList.get(z);
                                    // A null entry is skipped but still uses its slot, leaving
                                    // that row short; each kept entry records its index z within
                                    // the section.
                                    if (item != null) {
                                        item.realPosition = z;
                                        data.data.add(item);
                                    }

                                }
                            }
                            newDatas.add(data);
                        }
                    }
                }
                // Reached only when the loop finishes. On an exception the catch logs the message
                // and the list keeps its previous contents, though some entries may already hold
                // new realPosition values.
                section.clear();
                section.addAll(newDatas);
            }
        } catch (Throwable e) {
            UniApi.getLogger().d("CityListResponseData", e.getMessage());
        }
    }

    public boolean isLegal() {
        if (TextUtils.equals("list", renderType)) {
            return data != null && data.size() > 0;
        }

        if (TextUtils.equals("multiList", renderType)) {
            return multiSectionData != null && multiSectionData.size() > 0;
        }

        return false;
    }

    /**
     * showIndex becomes true even for an empty list, and only the first item is read. DOMESTIC
     * parses its data as a JSON array and takes the "sections" string of the first object. INTER
     * parses data directly as a list of groups. Other types change nothing more. renderType is set
     * before parsing, so a parse failure, caught and printed, leaves the new renderType with the
     * old list. A null list also throws into the catch.
     */
    public void setItems(List<ItemDate> items) {
        try {
            showIndex = true;
            if (items.size() == 0) return;

            if (items.get(0).type.equals("DOMESTIC")) {
                renderType = "list";
                String datas = items.get(0).data;

                JSONArray tabs = JSON.parseArray(datas);
                if (datas.length() >= 1) {
                    JSONObject content = tabs.getJSONObject(0);
                    if (content.containsKey("sections")) {
                        List<CitySectionData> sectionList = JSON.parseObject(content.getString("sections"), new TypeReference<List<CitySectionData>>() {
                        });
                        if (sectionList != null) {
                            data = sectionList;
                        }
                    }
                }
            } else if (items.get(0).type.equals("INTER")) {
                renderType = "multiList";
                List<MultiCitySectionData> multiCitySectionDataList = JSON.parseObject(items.get(0).data, new TypeReference<List<MultiCitySectionData>>() {
                });
                if (multiCitySectionDataList != null) {
                    multiSectionData = multiCitySectionDataList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

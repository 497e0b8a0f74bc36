/*
 * Holds one selectable entry of a city or destination picker (codes, names, image links,
 * coordinates, POI fields and tag badges) and builds highlighted display text for local search.
 * Several setters write two fields at once: setName also sets title, setTags also sets
 * tipsDataList, and setPoiType also sets searchPoiType. Several getters fall back from one field
 * of a pair to the other, so the pairs match only when data goes through these setters. The
 * Spanned title, info and subtitle are snapshots, null until a setLocalSearchKeyword method runs.
 * They must be rebuilt after title, info, subTitle or point change.
 */
package com.taobao.trip.commonbusiness.cityselect.data.net;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CityEntryData implements Serializable{
    private static final long serialVersionUID = -1463930121634227915L;

    private String code;
    private String displayName;
    private String iataCode;
    private String imgUrl;
    private String name;
    private String imageUrl;
    private String info;
    private String tag;
    private String point;
    private String topicType;
    private String divisionId;
    private List<CityTipsData> tags;


    private String subTitle;
    private int force;
    private String jumpUrl;
    private String keyDisplayName;

    private int searchPoiType;

    private boolean isSearchNoResultTipItem;

    private double longitude, latitude;
    private String title;
    private String poiId;
    private String poiName;
    private int poiType;

    /**
     * Defaults to true, so an entry stays clickable unless setEnableClick(false) is called.
     */
    private boolean enableClick = true;

    /**
     * Scans tipsDataList in order and returns the first non-null tip whose parsed type is
     * UPPER_LEFT_CORNER. Returns null when the list is null or empty, or has no such tip. A tip
     * sent as "UPPER_LEFT_CORNER" or as "1" matches, since CityTipsData.getType maps both to 1.
     */
    public CityTipsData getPropertys() {
        if (tipsDataList != null && tipsDataList.size() > 0) {
            for (CityTipsData item : tipsDataList) {
                if (item != null) {
                    if (item.getType() == CityTipsData.UPPER_LEFT_CORNER) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first tip whatever its type, or null if that element is null; unlike the two
     * neighbouring getters it does no type filtering.
     */
    public CityTipsData getRightTag() {
        if (tipsDataList != null && tipsDataList.size() > 0) {
            return tipsDataList.get(0);
        }
        return null;
    }

    /**
     * Returns the first non-null tip whose type is 2, 3 or 4. A tip named anything other than
     * UPPER_LEFT_CORNER, or numbered outside 2 to 4, never matches, because unknown names map to
     * NORMAL.
     */
    public CityTipsData getBenefits() {
        if (tipsDataList != null && tipsDataList.size() > 0) {
            for (CityTipsData item : tipsDataList) {
                if (item != null) {
                    if (item.getType() == CityTipsData.CITY_LIST_RIGHT || item.getType() == CityTipsData.CITY_LILST_RIGHT_BORDER || item.getType() == CityTipsData.IMAGE_AND_TEXT) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Source list for the three tip getters above; setTags and setTipsDataList both replace it,
     * and setTags makes tags point at the same list.
     */
    private List<CityTipsData> tipsDataList;

    /**
     * 来源页面
     */
    private int fromPage;

    public int getFromPage() {
        return fromPage;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    public List<CityTipsData> getTipsDataList() {
        return tipsDataList;
    }

    public void setTipsDataList(List<CityTipsData> tipsDataList) {
        this.tipsDataList = tipsDataList;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Spanned getInfoSpanned() {
        return infoSpanned;
    }

    public Spanned getTitleSpanned() {
        return titleSpanned;
    }

    public Spanned getSubTitleSpanned() {
        return subTitleSpanned;
    }

    /**
     * Built only by the setLocalSearchKeyword methods; null before either runs, or when the
     * matching source text is null or empty.
     */
    private Spanned infoSpanned;
    private Spanned titleSpanned;
    private Spanned subTitleSpanned;
    public List<String> wordSegmentationList;//分词后的关键字
    public String keyWord;

    public Map<String, Object> extraData;
    private Map<String,Object> transData;

    public boolean isHideRightIcon;//是否隐藏右侧图标

    /**
     * Index of this entry inside its section's original data list, written by
     * CityListResponseData.dealListData when it splits sections into rows; stays 0 otherwise.
     */
    public int realPosition;
    public JSONObject trackArgs;


    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getRegion() {
        return region;
    }

    public int getSearchPoiType() {
        return searchPoiType;
    }

    public void setSearchPoiType(int searchPoiType) {
        this.searchPoiType = searchPoiType;
    }

    public boolean isSearchNoResultTipItem() {
        return isSearchNoResultTipItem;
    }

    public void setSearchNoResultTipItem(boolean searchNoResultTipItem) {
        isSearchNoResultTipItem = searchNoResultTipItem;
    }

    public boolean isEnableClick() {
        return enableClick;
    }

    public void setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public Map<String, Object> getTransData() {
        return transData;
    }

    public void setTransData(Map<String, Object> transData) {
        this.transData = transData;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    private int region = 0;

    /**
     * Alias of setCode; the int overload in DestinationSuggestData calls this one with the decimal
     * string.
     */
    public void setCityCode(String cityCode) {
        this.code = cityCode;
    }

    public String getKeyDisplayName() {
        return keyDisplayName;
    }

    public void setKeyDisplayName(String keyDisplayName) {
        this.keyDisplayName = keyDisplayName;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<CityTipsData> getTags() {
        return tags;
    }

    public void setTags(List<CityTipsData> tags) {
        this.tags = tags;
        this.tipsDataList = tags;
    }

    public String getTopicType() {
        return topicType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getTitle() {
        // Prefers title, then name, and returns "" rather than null when both are null or empty.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return "";
    }

    public void setName(String text) {
        // Overwrites title too, so a title set before setName is lost; call setTitle afterwards to
        // keep a separate title.
        this.name = text;
        this.title = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private boolean isAddressLocation;

    public boolean isAddressLocation() {
        return isAddressLocation;
    }

    public void setAddressLocation(boolean addressLocation) {
        isAddressLocation = addressLocation;
    }

    public String getImageUrl() {
        // Prefers imageUrl, then imgUrl, and returns "" when both are null or empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }
        return "";
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public int getPoiType() {
        return poiType;
    }

    public void setPoiType(int poiType) {
        this.poiType = poiType;
        // Keeps searchPoiType equal to the POI type; a later setSearchPoiType can still change it
        // on its own.
        this.searchPoiType = poiType;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getName() {
        return this.name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 设置搜索关键字
     *
     * @param keyWord 搜索关键字
     */
    public void setLocalSearchKeyword(String keyWord) {
        // Only the title gets keyword highlighting. Info is parsed as HTML with no highlight and
        // no point. The subtitle gets the orange point prefix but no highlight. The title field is
        // read directly, not getTitle(), which works for name-only entries because setName copies
        // name into title.
        this.keyWord = keyWord;
        titleSpanned = convertTextToSpanned(title, keyWord, false);
        infoSpanned = convertTextToSpanned(info, keyWord, false, false);
        subTitleSpanned = convertTextToSpanned(subTitle, keyWord, true, false);
    }

    /**
     * 设置搜索关键字
     *
     * @param keywords 关键字列表
     */
    public void setLocalSearchKeywords(String totalKeyword, List<String> keywords) {
        // Same per-field treatment as setLocalSearchKeyword, but highlighting uses the segmented
        // list; totalKeyword is only stored for getKeyWord.
        this.wordSegmentationList = keywords;
        this.keyWord = totalKeyword;
        titleSpanned = convertTextToSpanned(title, keywords, false);
        infoSpanned = convertTextToSpanned(info, wordSegmentationList, false, false);
        subTitleSpanned = convertTextToSpanned(subTitle, wordSegmentationList, true, false);
    }


    /**
     * 根据搜索关键字，显示高亮
     *
     * @param text    标题
     * @param keyWord 搜索关键字
     * @return 带高亮的标题
     */
    private Spanned convertTextToSpanned(String text, String keyWord, boolean needShowPoint) {
        return convertTextToSpanned(text, keyWord, needShowPoint,true);
    }

    /**
     * Returns null for null or empty text. With needShowPoint set and a non-empty point, the point
     * is wrapped in an orange font tag and prepended. With needColor false, the HTML-parsed text
     * is returned. Otherwise every literal, case-sensitive occurrence of keyWord is wrapped in the
     * same tag, and Pattern.quote and quoteReplacement keep regex characters and '$' literal. For
     * example, "Shanghai" with keyWord "hai" becomes "Shang<font color='#FF7300'>hai</font>"
     * before parsing.
     */
    private Spanned convertTextToSpanned(String text, String keyWord, boolean needShowPoint,boolean needColor) {
        String realText = text;
        try {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            if (!TextUtils.isEmpty(point) && needShowPoint) {
                String textColor = "<font color='" + "#FF7300" + "'>" + point + "</font>";
                realText = textColor + text;
            }

            if (!needColor) {
                return Html.fromHtml(realText);
            }

            if (!TextUtils.isEmpty(keyWord)) {
                String textColor = "<font color='" + "#FF7300" + "'>" + keyWord + "</font>";
                return Html.fromHtml(realText.replaceAll(Pattern.quote(keyWord), Matcher.quoteReplacement(textColor)));
            }


        } catch (Throwable e) {
            UniApi.getLogger().warn("CitySelect", e);
        }
        // Reached when keyWord is empty or a caught error was logged; the text is wrapped without
        // HTML parsing, so any prepended font tag stays as literal characters.
        return realText != null ? new SpannableString(realText) : null;
    }


    private Spanned convertTextToSpanned(String text, List<String> keywords, boolean needShowPoint) {
        return convertTextToSpanned(text, keywords, needShowPoint,true);
    }

    /**
     * 根据搜索关键字，显示高亮
     * 规则：只有第一个关键字命中时，才高亮所有关键字。
     *
     * @param text     标题
     * @param keywords 搜索关键字
     * @return 带高亮的标题
     */
    private Spanned convertTextToSpanned(String text, List<String> keywords, boolean needShowPoint,boolean needColor) {
        String realText = text;
        try {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            if (!TextUtils.isEmpty(point) && needShowPoint) {
                String textColor = "<font color='" + "#FF7300" + "'>" + point + "</font>";
                realText = textColor + text;
            }


            if (!needColor) {
                return Html.fromHtml(realText);
            }


            // The flag records whether keywords[0] occurs in the text; later keywords are wrapped
            // only once it is set. For example, "Hangzhou" with ["Hang", "zhou"] highlights both
            // parts, while ["Xi", "zhou"] highlights nothing. A null list throws and lands in the
            // catch, returning the unparsed text, while an empty list returns the parsed text
            // unchanged.
            boolean colorcolor = false;
            for (int i = 0; i < keywords.size(); i++) {
                String key = keywords.get(i);
                //如果头部符合
                if (i == 0 && realText.contains(key)) {
                    String textColor = "<font color='" + "#FF7300" + "'>" + key + "</font>";
                    realText = realText.replaceAll(Pattern.quote(key), Matcher.quoteReplacement(textColor));
                    colorcolor = true;
                } else {
                    if (colorcolor) {
                        String textColor = "<font color='" + "#FF7300" + "'>" + key + "</font>";
                        realText = realText.replaceAll(Pattern.quote(key), Matcher.quoteReplacement(textColor));
                    }
                }
            }
            return Html.fromHtml(realText);

        } catch (Throwable e) {
            UniApi.getLogger().warn("CitySelect", e);
        }
        return realText != null ? new SpannableString(realText) : null;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public String getKeyWord() {
        return keyWord;
    }


    /**
     * Two entries are equal when code and title match, with two nulls counting as equal, and every
     * other field is ignored. A DestinationSuggestData equals a plain entry with the same code and
     * title. Other objects fall back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CityEntryData) {
            CityEntryData detination = (CityEntryData) obj;
            if (TextUtils.equals(code, detination.code)
                    && TextUtils.equals(title, detination.title)) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(obj);
        }
    }


    /**
     * Copies only title, region, iataCode, code, divisionId, searchPoiType, point and the two
     * maps, leaving name, info, tips, coordinates and the rest at defaults. The maps are the same
     * instances as in the source, so changing one map's contents shows in both. Calling it on a
     * subclass still yields a plain CityEntryData.
     */
    @Override
    @NonNull
    public CityEntryData clone() {
        CityEntryData data = new CityEntryData();
        data.setTitle(title);
        data.setRegion(region);
        data.setIataCode(iataCode);
        data.setCode(code);
        data.setDivisionId(divisionId);
        data.setSearchPoiType(searchPoiType);
        data.setPoint(point);
        data.setTransData(transData);
        data.setExtraData(getExtraData());
        return data;
    }
}

/*
 * Holds one cached entry: its id, a type derived from the id, the display and full data, extra
 * info, save time and a per-entry Option; create builds entries with the default Option, and copy
 * makes a shallow duplicate.
 */
package com.zenvelix.android.performancev2.data.vo;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.config.Option;

import java.io.Serializable;
import java.util.Map;

public class ItemVO implements Serializable {
    // 一级id
    public String id;
    // 二级type
    public String type;
    // 本地用于缓存展示用的数据
    public Object data;
    // 本地用于保存完整的数据，区别于data，可以根据不同业务略有差别，多数情况下和data一样
    public Object fullData;
    // 专用于web页面打开时注入的数据拷贝
    public Object fullWebData;
    // 其他一些额外配置的信息
    public Map<String, Object> extraInfo;
    // 数据保存到本地的时间
    public long updateTime;
    // 单条缓存的配置
    public Option option;

    public ItemVO(String id) {
        this.id = id;
    }

    /**
     * 根据一级id创建，并从id中解析出type（最后一个"_"之前的部分）
     *
     * @param id id
     */
    public static ItemVO create(String id) {
        ItemVO vo = null;
        // The type is everything before the last underscore: "a_b_c" splits into a, b and c, the
        // loop appends "a_" and "b_", and the trailing underscore is dropped to give "a_b". An id
        // like "abc_" splits into one part, so it gets no type.
        if (!TextUtils.isEmpty(id) && id.contains("_")) {
            String[] ids = id.split("_");
            if (ids.length > 1) {
                StringBuilder type = new StringBuilder();
                for (int i = 0; i < ids.length - 1; i++) {
                    type.append(ids[i]).append("_");
                }
                if (type.length() > 0) {
                    type.deleteCharAt(type.length() - 1);
                }
                vo = new ItemVO(id);
                vo.type = type.toString();
                vo.option = Option.defaultOption();
                return vo;
            }
        }
        vo = new ItemVO(id);
        vo.option = Option.defaultOption();
        return vo;
    }

    /**
     * Only field references are copied, so data, fullData, extraInfo and option are shared between
     * the two objects.
     */
    public ItemVO copy() {
        ItemVO vo = new ItemVO(id);
        vo.type = type;
        vo.data = data;
        vo.fullData = fullData;
        vo.fullWebData = fullWebData;
        vo.extraInfo = extraInfo;
        vo.updateTime = updateTime;
        vo.option = option;
        return vo;
    }

}

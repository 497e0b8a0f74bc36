// Stand-in for fastjson's com.alibaba.fastjson.JSONObject (outside JSON library): a Map<String, Object>
// (insertion-ordered) with fastjson's typed getters; a value is cast as fastjson casts it (numbers from
// text, objects and arrays from their JSON text).
package com.alibaba.fastjson;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {
    private final Map<String, Object> map;

    public JSONObject() {
        map = new LinkedHashMap<>();
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map == null ? new LinkedHashMap<>() : map;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> other) {
        map.putAll(other);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object other) {
        return map.equals(other instanceof JSONObject ? ((JSONObject) other).map : other);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<>(map));
    }

    public JSONObject getJSONObject(String key) {
        return toJSONObject(map.get(key));
    }

    public JSONArray getJSONArray(String key) {
        return toJSONArray(map.get(key));
    }

    public String getString(String key) {
        return toStringValue(map.get(key));
    }

    public Boolean getBoolean(String key) {
        return toBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = toBoolean(map.get(key));
        return value != null && value;
    }

    public Integer getInteger(String key) {
        Number value = toNumber(map.get(key));
        return value == null ? null : value.intValue();
    }

    public int getIntValue(String key) {
        Number value = toNumber(map.get(key));
        return value == null ? 0 : value.intValue();
    }

    public Long getLong(String key) {
        Number value = toNumber(map.get(key));
        return value == null ? null : value.longValue();
    }

    public long getLongValue(String key) {
        Number value = toNumber(map.get(key));
        return value == null ? 0L : value.longValue();
    }

    public float getFloatValue(String key) {
        Number value = toNumber(map.get(key));
        return value == null ? 0f : value.floatValue();
    }

    public Double getDouble(String key) {
        Number value = toNumber(map.get(key));
        return value == null ? null : value.doubleValue();
    }

    public double getDoubleValue(String key) {
        Number value = toNumber(map.get(key));
        return value == null ? 0d : value.doubleValue();
    }

    @SuppressWarnings("unchecked")
    static JSONObject toJSONObject(Object value) {
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return parseObject((String) value);
        }
        return (JSONObject) toJSON(value);
    }

    @SuppressWarnings("unchecked")
    static JSONArray toJSONArray(Object value) {
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            return new JSONArray((List<Object>) value);
        }
        if (value instanceof String) {
            return parseArray((String) value);
        }
        return (JSONArray) toJSON(value);
    }
}

// Stand-in for fastjson's com.alibaba.fastjson.TypeReference (outside JSON library): an anonymous
// subclass captures the generic type that JSON.parseObject(text, reference) maps to.
package com.alibaba.fastjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReference<T> {
    protected final Type type;

    protected TypeReference() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}

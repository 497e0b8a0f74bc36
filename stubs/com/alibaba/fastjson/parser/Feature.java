// Stand-in for fastjson's com.alibaba.fastjson.parser.Feature (outside JSON library): parser switches
// as bits of a mask (JSON.DEFAULT_PARSER_FEATURE).
package com.alibaba.fastjson.parser;

public enum Feature {
    UseBigDecimal;

    public final int mask = 1 << ordinal();

    public int getMask() {
        return mask;
    }

    public static boolean isEnabled(int features, Feature feature) {
        return (features & feature.mask) != 0;
    }
}

// Stand-in for fastjson's com.alibaba.fastjson.parser.DefaultJSONParser (outside JSON library):
// parses the text it is given.
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class DefaultJSONParser {
    private final String input;

    public DefaultJSONParser(String input) {
        this.input = input;
    }

    public JSONObject parseObject() {
        return JSON.parseObject(input);
    }
}

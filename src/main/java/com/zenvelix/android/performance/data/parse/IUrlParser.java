package com.zenvelix.android.performance.data.parse;

import java.util.HashMap;
import java.util.HashSet;

/** A biz's url paths to look for in a response, each with the query keys to take as prefetch params. */
public interface IUrlParser {
    HashMap<String, HashSet<String>> registerUrlParse();
}

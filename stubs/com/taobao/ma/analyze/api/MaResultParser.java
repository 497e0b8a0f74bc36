// Stand-in for the code-scan SDK's result parser: turns a decoded code into an MaResult of one kind, or
// null when the code is not of that kind.
package com.taobao.ma.analyze.api;

import com.google.zxing.Result;
import com.taobao.ma.common.result.MaResult;

public interface MaResultParser {
    MaResult parse(Result decoded);
}

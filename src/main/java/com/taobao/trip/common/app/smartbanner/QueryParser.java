/*
 * Turns a query string into a name-to-value map, handing each value to the interceptors in list
 * order (just one UrldecodeInterceptor, added by the constructor) before it is stored.
 */
package com.taobao.trip.common.app.smartbanner;

import com.taobao.trip.common.app.evocation.ParameterInterceptor;
import com.taobao.trip.common.app.evocation.UrldecodeInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryParser {

    private List<ParameterInterceptor> interceptors
            = new ArrayList<ParameterInterceptor>(1);

    public QueryParser() {
        interceptors.add(new UrldecodeInterceptor());
    }

    public Map<String, String> parseQuery(String query) {
        Map<String, String> parameters = new HashMap<String, String>();
        if (query != null) {
            // The regex is a character class, so '&', ',' and '?' all separate pairs; "a=1,b=2?c"
            // gives "a=1", "b=2" and "c".
            String paramStrArray[] = query.split("[&,?]");
            for (String pStr : paramStrArray) {
                String param[] = pStr.split("=");
                // Pieces with no '=' (like "c") are dropped, and so is "k=", because split removes
                // the trailing empty string; for "x=1=2" only "1" is kept as the value.
                if (param.length >= 2) {
                    String name = param[0], value = param[1];
                    if (interceptors != null) { //加入拦截器
                        for(ParameterInterceptor interceptor : interceptors){
                            if(interceptor != null){
                                value = interceptor.intercept(name,value);
                            }
                        }
                    }
                    // A repeated name overwrites the earlier value, so the last one wins.
                    parameters.put(name, value);
                }
            }
        }
        return parameters;

    }
}

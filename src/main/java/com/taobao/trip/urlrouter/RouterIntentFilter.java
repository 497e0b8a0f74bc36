/*
 * One step of a RouterChain; the step passes the intent on by calling chain.doFilter itself.
 */
package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;

public interface RouterIntentFilter {

    /**
     * 如果返回false。说明过滤没有通过。不用继续过滤。
     * @return 继续过滤还是中断
     */
    boolean filter(Context context, Intent intent, RouterChain chain);
}

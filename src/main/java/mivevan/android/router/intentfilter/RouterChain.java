/*
 * Runs intent filters in the order they were added. Each filter passes the request on by calling
 * proceed, and proceed returns true once every filter has passed. The index is never reset, so one
 * chain serves a single navigation.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.router.ZenvelixNavigator;

import java.util.ArrayList;
import java.util.List;

public class RouterChain {
    private int index = 0;
    private List<RouterIntentFilter> filters = new ArrayList<>();
    private long lastTime = 0;

    private Logger logger;

    private static final String logTag = ZenvelixNavigator.class.getSimpleName();

    public RouterChain(){
        logger = GetIt.getInstance(Logger.class);
    }

    public void addFilter(RouterIntentFilter filter){
        filters.add(filter);
    }

    /**
     * Each call logs how long the previous filter took, from its start until now. Example with
     * three filters: the fourth call finds index 3, logs the last filter and returns true. An
     * empty chain returns true without logging.
     */
    public boolean proceed(Context context, Intent intent){
        if(index < filters.size()) {
            if(index>0){
                logger.d(logTag, String.format("doFilter: %s, realTime: %d",
                        filters.get(index-1).getClass().getSimpleName(),
                        System.currentTimeMillis() - lastTime));
            }
            lastTime = System.currentTimeMillis();
            return filters.get(index++).doFilter(context, intent, this);
        }
        if(lastTime >0 && filters.size()>0){
            logger.d(logTag, String.format("doFilter: %s, realTime: %d",
                    filters.get(filters.size()-1).getClass().getSimpleName(),
                    System.currentTimeMillis() - lastTime));
        }
        return true;
    }
}

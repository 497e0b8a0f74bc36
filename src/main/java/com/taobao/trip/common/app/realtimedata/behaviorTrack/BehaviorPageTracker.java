/*
 * Keeps page enter, page leave and page-property updates in step with the real-time behaviour
 * layer, using a page identifier cut down to its first four dot-separated segments. When
 * properties arrive before the page identifier is known, they are held in the pending fields. They
 * are then replayed by the next page enter whose trimmed identifier matches. `RealTimeStrategy`'s
 * current page scene is shared state: enter sets it and leave clears it.
 */
package com.taobao.trip.common.app.realtimedata.behaviorTrack;

import android.text.TextUtils;

import com.taobao.android.behavir.BehaviR;
import com.taobao.trip.common.app.realtimedata.RealTimeStrategy;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class BehaviorPageTracker {

    /**
     * Trimmed "spm-cnt" value and its property map, saved when a property update comes without an
     * identifier; both are reset after each accepted page enter.
     */
    private String pendingSpm="";
    private Map<String,String> pendingProperties=null;

    /**
     * Cuts the string just before its fourth dot, so "a.b.c.d.e" becomes "a.b.c.d"; strings with
     * fewer than four dots, empty strings and null are returned unchanged.
     */
    private String trimSpm(String spm){
        if(!TextUtils.isEmpty(spm)){
            int count = 0;
            for(int i=0;i<spm.length();i++){
                if('.' == spm.charAt(i)){
                    count++;
                    if(count>=4){
                        spm = spm.substring(0,i);
                        break;
                    }
                }
            }
        }
        return spm;
    }

    public void trackBehaviorUpdatePageProperties(Object page, String spm, Map<String, String> properties){
        try {
            if (!TextUtils.isEmpty(spm)) {
                spm=trimSpm(spm);
                BehaviR.getInstance().updateScene(spm, page, properties);
            }else{
                // With no identifier, the update is deferred rather than sent; a null map leaves
                // any earlier pending update in place.
                if(properties!=null) {
                    pendingSpm= trimSpm(properties.get("spm-cnt"));
                    pendingProperties=properties;
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("BehaviorPageTracker",e.getMessage());
        }
    }

    public void trackPageEnter(Object page, String oldSpm, String spm, Map pageProperties){
        try {
            spm=trimSpm(spm);
            if (!TextUtils.isEmpty(spm)) {
                // Repeated enters for the scene already recorded as current are ignored, so only a
                // change of page is committed.
                if(!TextUtils.equals(spm,RealTimeStrategy.getInstance().getCurPageScene())) {
                    // The raw Map argument selects the Map overload of `commitPageEnter`, not the
                    // varargs one.
                    BehaviorUserTrack.commitPageEnter(spm, spm, page, pageProperties);
                    RealTimeStrategy.getInstance().setCurPageScene(spm);
                    if(!TextUtils.isEmpty(pendingSpm)){
                        if(spm.equals(pendingSpm)){
                            trackBehaviorUpdatePageProperties(page,pendingSpm,pendingProperties);
                        }
                    }
                    // Pending data is discarded after every accepted enter, whether or not it
                    // matched, so it can only attach to the very next page.
                    pendingSpm="";
                    pendingProperties=null;
                }
            }
        }catch(Exception e){
            UniApi.getLogger().e("BehaviorPageTracker",e.getMessage());
        }

    }

    public void trackPageLeave(Object page, String oldSpm, String spm, Map pageProperties){
        try {
            spm = trimSpm(spm);
            if (!TextUtils.isEmpty(spm)) {
                BehaviorUserTrack.commitPageLeave(spm, spm, page, pageProperties);
                RealTimeStrategy.getInstance().setCurPageScene(null);
            }
        }catch(Exception e){
            UniApi.getLogger().e("BehaviorPageTracker",e.getMessage());
        }
    }
}

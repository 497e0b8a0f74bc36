/*
 * Launch task that only calls PushService.getInstance and discards the returned instance; no other
 * push configuration happens here.
 */
package mivevan.android.launcher.inittask;

import android.content.Context;

import com.taobao.trip.commonservice.evolved.push.PushService;

import mivevan.android.launchman.inittask.InitTask;

public class PushInitTask implements InitTask {


    @Override
    public void execute(Context context) {
        PushService.getInstance();
    }
}

package com.taobao.trip.usercenter.ui.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mivevan.android.uniapi.UniApi;

/** Opens the app store's page of an app, where the user updates it. */
public class FliggyAppUpdateDelegate {

    public void launchAppDetailPage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            UniApi.getLogger().e("AppUpdate", "no app store for " + packageName, e);
        }
    }
}

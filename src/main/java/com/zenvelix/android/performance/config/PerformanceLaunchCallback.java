/*
 * At app launch, chooses which experiment ConfigCenter.isABTestEnable reads by writing the static
 * EXP_NAME/EXP_ID: the release pair in the RELEASE environment and the AB_PRE pair otherwise. It
 * then requests that experiment and a second fixed one asynchronously, with callbacks that ignore
 * both success and failure.
 */
package com.zenvelix.android.performance.config;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.commonbusiness.mendel.MendelABManager;
import com.taobao.trip.commonbusiness.mendel.MendelBeanData;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class PerformanceLaunchCallback extends AppLaunchedCallback {

    @Override
    public void execute(Context context) {

        // The identifiers are set before the request so that the fetch and later isABTestEnable
        // lookups use the same pair.
        if (UniApi.getEnvironment().getEnvConstant() == EnvConstant.RELEASE) {
            ConfigCenter.EXP_NAME = ConfigCenter.AB_RELEASE_EXP_GROUP_NAME;
            ConfigCenter.EXP_ID = ConfigCenter.AB_RELEASE_EXP_ID;
        } else {
            ConfigCenter.EXP_NAME = ConfigCenter.AB_PRE_EXP_GROUP_NAME;
            ConfigCenter.EXP_ID = ConfigCenter.AB_PRE_EXP_ID;
        }
        MendelABManager.getInstance().requestABInfoAsync(ConfigCenter.EXP_NAME, ConfigCenter.EXP_ID, new MendelABManager.ICallBack() {
            @Override
            public void callBackSuccess(Map<String, MendelBeanData> map) {

            }

            @Override
            public void callBackFailue(int i, String s) {

            }
        });
        // This experiment's group name and id are fixed here and not kept in ConfigCenter, so
        // isABTestEnable never reads it.
        MendelABManager.getInstance().requestABInfoAsync("zenvelix_buy_hotel_pre_request", "433", new MendelABManager.ICallBack() {
            @Override
            public void callBackSuccess(Map<String, MendelBeanData> map) {

            }

            @Override
            public void callBackFailue(int i, String s) {

            }
        });
    }
}

package com.taobao.trip.commonservice.utils;

import mivevan.android.fusion.FusionMessage;

/**
 * A FusionMessage that carries its own work: it names no service, so FusionBus runs it as a
 * Runnable on its executor. The work reads what it was created with from mParams.
 */
public abstract class FusionMessageTask extends FusionMessage implements Runnable {

    protected Object[] mParams;

    public FusionMessageTask(Object... params) {
        mParams = params;
    }
}

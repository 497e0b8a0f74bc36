// Stand-in for com.taobao.phenix.compat.TBScheduler4Phenix (outside image loader): would run image
// work on the app's scheduler; the stand-in decodes on the calling thread and answers on the main thread.
package com.taobao.phenix.compat;

public class TBScheduler4Phenix {
    public static void setupScheduler(boolean useNewThreadModel, boolean enableScheduleWorker) {
    }
}

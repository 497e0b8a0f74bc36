package com.taobao.update;

class UpdateManager$3 implements Runnable {
    Config config;
    UpdateManager manager;

    @Override
    public void run() {
        // Always silent with the default monitor; force mode is added only when autoUpdate is set.
        UpdateBuilder builder = new UpdateBuilder(config).enableSilentMode().setMonitor(null);
        if (config.autoUpdate) {
            builder.enableForceMode();
        }
        manager.updateSDK = new UpdateSDK(builder);
        manager.updateSDK.init(builder);
    }
}

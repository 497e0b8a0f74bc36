/* Stand-in for the mtop gateway SDK (outside code): plain settings holder, the gateway itself is MtopBuilder.syncRequest. */
package mtopsdk.mtop.global;

import mtopsdk.common.config.MtopConfigListener;

public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();
    private MtopConfigListener mtopConfigListener;
    private boolean globalSpdySwitchOpen = true;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public void setMtopConfigListener(MtopConfigListener listener) {
        this.mtopConfigListener = listener;
    }

    public boolean isGlobalSpdySwitchOpen() {
        return globalSpdySwitchOpen;
    }

    public MtopConfigListener getMtopConfigListener() {
        return mtopConfigListener;
    }
}

/*
 * Receives pushed payloads and uses them to validate a master config. onData and onResponse both
 * decode the bytes and schedule work on the global executor. There, only if the config manager is
 * not yet enabled, the payload is parsed as MasterConfig and validated with the source tag "accs".
 * The other listener callbacks do nothing.
 */
package mivevan.android.fcache.sync;

import com.alibaba.fastjson.JSON;
import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.log.FLog;

public class FCacheAccsDataRecv extends AccsAbstractDataListener {
    private void handleData(byte[] bytes) {
        try {
            // Decodes with the platform default charset. The try covers only decoding, logging and
            // scheduling; parsing and validation run later on the executor thread, outside it.
            String payload = new String(bytes);
            FLog.debug("recvAccsData", payload);
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ConfigManager configManager = FCache.getConfigManager();
                    if (!configManager.isEnabled()) {
                        configManager.validate(JSON.parseObject(payload, MasterConfig.class), "accs");
                    }
                }
            });

        } catch (Throwable e) {
            FLog.errorWithException("recvAccsData", e.getMessage(), e);
        }
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
        handleData(bytes);
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
        handleData(bytes);
    }

    @Override
    public void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
    }
}

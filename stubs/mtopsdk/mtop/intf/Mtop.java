/* Stand-in for the mtop gateway SDK (outside code, its server cannot be had): see MtopBuilder.syncRequest. */
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.config.MtopConfigListener;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.global.SwitchConfig;

/** One gateway client per instance id; builds requests. */
public class Mtop {
    private static final Map<String, Mtop> INSTANCES = new HashMap<String, Mtop>();

    private final String instanceId;
    private final Context context;
    private final MtopConfig mtopConfig = new MtopConfig();
    private String ttid;
    private EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private String longitude;
    private String latitude;

    private Mtop(String instanceId, Context context) {
        this.instanceId = instanceId;
        this.context = context;
    }

    public static Mtop instance(Context context) {
        return instance(null, context, null);
    }

    public static Mtop instance(Context context, String ttid) {
        return instance(null, context, ttid);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static synchronized Mtop instance(String instanceId, Context context, String ttid) {
        String key = instanceId == null ? "INNER" : instanceId;
        Mtop mtop = INSTANCES.get(key);
        if (mtop == null) {
            mtop = new Mtop(key, context);
            INSTANCES.put(key, mtop);
            MtopConfigListener listener = SwitchConfig.getInstance().getMtopConfigListener();
            if (listener != null) {
                listener.onMtopCreated(context);
            }
        }
        if (ttid != null) {
            mtop.ttid = ttid;
        }
        return mtop;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public MtopBuilder build(IMTOPDataObject input, String ttid) {
        return new MtopBuilder(this, input, ttid);
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public Mtop registerTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public String getTtid() {
        return ttid;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        this.envMode = envMode;
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    public Mtop setCoordinates(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        return this;
    }
}

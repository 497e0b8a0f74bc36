/*
 * Stand-in for the security guard SDK (com.taobao.wireless.security.sdk). The SDK's native
 * stores and ciphers can't be had: initializing succeeds, the security body only remembers its
 * app key, the static data store holds nothing, and there is no dynamic data cipher or other
 * component or signer (callers take their null branch).
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.ArrayList;
import java.util.List;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;
    private static final Initializer INITIALIZER = new Initializer();

    private final SecurityBody securityBody = new SecurityBody();
    private final IStaticDataStoreComponent staticDataStore = new IStaticDataStoreComponent() {
        @Override
        public String getExtraData(String key) {
            return null;
        }
    };

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public static IInitializeComponent getInitializer() {
        return INITIALIZER;
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return securityBody;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticDataStore;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return null;
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return null;
    }

    public <T> T getInterface(Class<T> componentClass) {
        return null;
    }

    private static class Initializer implements IInitializeComponent {
        private final List<IInitFinishListener> listeners = new ArrayList<>();
        private boolean initialized;

        @Override
        public synchronized int initialize(Context context) {
            initialized = true;
            for (IInitFinishListener l : listeners) {
                l.onSuccess();
            }
            listeners.clear();
            return 0;
        }

        @Override
        public synchronized void registerInitFinishListener(IInitFinishListener listener) {
            if (initialized) {
                listener.onSuccess();
            } else {
                listeners.add(listener);
            }
        }
    }

    private static class SecurityBody implements ISecurityBodyComponent {
        private String appKey;

        @Override
        public boolean initSecurityBody(String appKey) {
            this.appKey = appKey;
            return appKey != null;
        }
    }
}

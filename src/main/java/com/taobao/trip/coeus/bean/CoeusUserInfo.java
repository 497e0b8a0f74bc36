package com.taobao.trip.coeus.bean;

/**
 * Who connects to the dev-tools socket: the app, the device and the login, sent as the login
 * message.
 */
public class CoeusUserInfo {
    /** What the connection is for. */
    public enum ZenvelixCoeusLoginType {
        ZenvelixCoeusLoginTypeSandbox(1),
        ZenvelixCoeusLoginTypeDeubugger(2);

        private final int type;

        ZenvelixCoeusLoginType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** The socket settings the app reports. */
    public static class SocketConfig {
        public int heartbeatInterval = 3000;
    }

    public String bundleId;
    public String version;
    public String battery;
    public String systemType;
    public String networkType;
    public String systemVersion;
    public String appName;
    public String appEnv;
    public String nickname;
    public String device;
    public String carrier;
    public String build;
    public String utdid;
    public String loginTime;
    public int appStatus;
    public int loginType;
    public String coeusVersion;
    public SocketConfig socketConfig;
}

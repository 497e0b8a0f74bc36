/*
 * Caches the logged-in user's session values (session id, tokens, nick, names, expiry time) read
 * from the "userinfo" shared preferences, decrypting most of them through the security guard's
 * dynamic data encryption. Each getter opens the preferences on demand and returns its cached
 * field if set; otherwise it loads and caches the stored value. The constructor and refreshCookies
 * call every getter through loadSessionFields to fill the cache. The singleton keeps the first
 * Context it receives, and when decryption fails the stored text itself becomes the value.
 */
package mivevan.android.appcompat.session;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

import java.util.ArrayList;

public class SessionManager implements ISession {
    private static SessionManager instance;
    private static SecurityGuardManager securityGuardManager;
    private Context context;
    private String eCode;
    private String autoLogin;
    private String sessionId;
    private String nick;
    private String username;
    private String userId;
    private String ssoToken;
    private long sessionExpireTime;
    private SharedPreferences prefs;

    private SessionManager(Context context) {
        new ArrayList();
        this.context = context;
        new ArrayList();
        loadSessionFields();
    }

    /**
     * Later calls ignore their context argument; only the first one is kept, and with a null first
     * context every getter can only return what is cached.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Called only to fill the cached fields; the returned values are dropped.
     */
    private void loadSessionFields() {
        getSessionId();
        getECode();
        getAutoLogin();
        getNick();
        getSessionExpireTime();
        getSsoToken();
        getUserId();
        getUsername();
    }

    /**
     * With a null context the preferences are never opened, and each getter falls back to its
     * cached field.
     */
    private void ensurePrefs() {
        if (this.context != null && this.prefs == null) {
            this.prefs = this.context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns the input unchanged when it is empty, when no security guard can be obtained, when
     * the component is missing or when decryption throws; otherwise it returns the decrypted text.
     */
    public String decrypt(String data) {
        if (!TextUtils.isEmpty(data)) {
            // The manager is static, so it is created once from the application context and
            // shared.
            if (securityGuardManager == null && this.context != null) {
                securityGuardManager = SecurityGuardManager.getInstance(this.context.getApplicationContext());
            }
            if (securityGuardManager != null) {
                try {
                    IDynamicDataEncryptComponent dynamicDataEncryptComp = securityGuardManager.getDynamicDataEncryptComp();
                    if (dynamicDataEncryptComp != null) {
                        data = dynamicDataEncryptComp.dynamicDecrypt(data);
                    }
                } catch (Exception e) {
                }
            }
        }
        return data;
    }

    /**
     * An empty stored value returns null without caching anything, so the next call reads the
     * preferences again; the other string getters follow the same pattern.
     */
    public String getECode() {
        ensurePrefs();
        if (TextUtils.isEmpty(this.eCode) && this.prefs != null) {
            String encryptedEcode = this.prefs.getString("ecode", "");
            if (TextUtils.isEmpty(encryptedEcode)) {
                return null;
            }
            this.eCode = decrypt(encryptedEcode);
        }
        return this.eCode;
    }

    public String getAutoLogin() {
        ensurePrefs();
        if (TextUtils.isEmpty(this.autoLogin) && this.prefs != null) {
            String v = this.prefs.getString("auto_login", "");
            if (TextUtils.isEmpty(v)) {
                return null;
            }
            this.autoLogin = decrypt(v);
        }
        return this.autoLogin;
    }

    /**
     * Unlike ecode, nick is stored as plain text and cached without decrypt.
     */
    public String getNick() {
        ensurePrefs();
        if (TextUtils.isEmpty(this.nick) && this.prefs != null) {
            String v = this.prefs.getString("nick", "");
            if (TextUtils.isEmpty(v)) {
                return null;
            }
            this.nick = v;
        }
        return this.nick;
    }

    /**
     * Matches this process's pid against the running processes; returns null when nothing matches,
     * the manager is missing or any exception occurs, for example with a null context.
     */
    public String getCurrentProcessName() {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A stored value of 0 or less counts as unset, so the preferences are read again on each call
     * until a positive time is cached.
     */
    public long getSessionExpireTime() {
        ensurePrefs();
        if (this.sessionExpireTime <= 0 && this.prefs != null) {
            this.sessionExpireTime = this.prefs.getLong("sessionExpiredTime", 0);
        }
        return this.sessionExpireTime;
    }

    /**
     * Reads the "sid" key, which is decrypted before caching.
     */
    public String getSessionId() {
        ensurePrefs();
        if (TextUtils.isEmpty(this.sessionId) && this.prefs != null) {
            String sid = this.prefs.getString("sid", "");
            if (TextUtils.isEmpty(sid)) {
                return null;
            }
            this.sessionId = decrypt(sid);
        }
        return this.sessionId;
    }

    public String getSsoToken() {
        ensurePrefs();
        if (TextUtils.isEmpty(this.ssoToken) && this.prefs != null) {
            String token = this.prefs.getString("ssoToken", "");
            if (TextUtils.isEmpty(token)) {
                return null;
            }
            this.ssoToken = decrypt(token);
        }
        return this.ssoToken;
    }

    public String getUserId() {
        ensurePrefs();
        if (TextUtils.isEmpty(this.userId) && this.prefs != null) {
            String storedUserId = this.prefs.getString("userId", "");
            if (TextUtils.isEmpty(storedUserId)) {
                return null;
            }
            this.userId = decrypt(storedUserId);
        }
        return this.userId;
    }

    /**
     * Like nick, the username is cached as stored, without decrypt.
     */
    public String getUsername() {
        ensurePrefs();
        if (TextUtils.isEmpty(this.username) && this.prefs != null) {
            String uname = this.prefs.getString("username", "");
            if (TextUtils.isEmpty(uname)) {
                return null;
            }
            this.username = uname;
        }
        return this.username;
    }

    /**
     * Drops the cached session values (the cookies carry them) and reads them again from the
     * stored session.
     */
    public void refreshCookies() {
        // Clearing every field is needed because each getter reads storage only while its field is
        // empty; without this, loadSessionFields would keep the old values.
        eCode = null;
        autoLogin = null;
        sessionId = null;
        nick = null;
        username = null;
        userId = null;
        ssoToken = null;
        sessionExpireTime = 0;
        loadSessionFields();
    }
}

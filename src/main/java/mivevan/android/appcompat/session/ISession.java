package mivevan.android.appcompat.session;

/**
 * The login session kept on the device (SessionManager).
 */
public interface ISession {
}

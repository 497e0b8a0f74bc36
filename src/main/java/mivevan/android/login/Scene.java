package mivevan.android.login;

/**
 * Account pages the login service opens by scene (Login.navByScene).
 */
public enum Scene {
    CHANGE_MOBILE,
    CHANGE_PASSWORD
}

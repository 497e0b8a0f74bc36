package mivevan.android.fusion.mtop.msg;

/**
 * How an mtop request is signed: normally, or with the user's ecode.
 */
public enum SignitureType {
    SIGN_TYPE_NORMAL,
    SIGN_TYPE_ECODE
}

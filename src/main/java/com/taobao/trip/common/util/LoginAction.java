package com.taobao.trip.common.util;

/**
 * The login broadcasts: each constant's name is the broadcast action.
 */
public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGOUT
}

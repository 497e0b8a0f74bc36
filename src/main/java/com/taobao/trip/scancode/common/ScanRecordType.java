package com.taobao.trip.scancode.common;

/**
 * The kinds of scan records; a record's row type is its ordinal.
 */
public enum ScanRecordType {
    BASE_TYPE
}

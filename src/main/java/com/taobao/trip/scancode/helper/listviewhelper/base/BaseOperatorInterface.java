package com.taobao.trip.scancode.helper.listviewhelper.base;

/**
 * The operations that a scan list's rows may ask of the page holding the list.
 */
public interface BaseOperatorInterface {
}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.trip.push;

public class PushNav{

}

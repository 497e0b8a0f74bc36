/*
 * Holds the literal text "(null)" as a constant shared across the router package.
 */
package com.taobao.trip.dynamicrouter

const val nullStr = "(null)"

/*
 * Declares an empty WVARTrackData class with no members.
 */
package com.tmall.android.arscan.windvane;

public class WVARTrackData {
}

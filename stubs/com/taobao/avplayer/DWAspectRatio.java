/*
 * Stand-in for the aspect-ratio setting of the outside video player SDK (com.taobao.avplayer):
 * how a video fills its view.
 */
package com.taobao.avplayer;

public enum DWAspectRatio {
    DW_FIT_CENTER,
    DW_CENTER_CROP,
    DW_FIT_X_Y
}

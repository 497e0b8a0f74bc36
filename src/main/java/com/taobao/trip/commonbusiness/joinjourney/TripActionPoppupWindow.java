/*
 * Shows a focusable, wrap-content popup beside an anchor view, placed by one horizontal and one
 * vertical alignment. Callers set both alignments with setArrowPopupWindowType first, then call
 * showWindowBaseAnchorView, which measures the content and turns the alignments into drop-down
 * offsets from the anchor.
 */
package com.taobao.trip.commonbusiness.joinjourney;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvelix.commonui.utils.ScreenSizeUtils;

import mivevan.android.context.StaticContext;

/**
 * 出行计划弹框
 *
 */

public class TripActionPoppupWindow extends PopupWindow{

    /** 横向类型 */
    private HorizontalType mHorizontalType;
    /** 垂直类型 */
    private VerticalType mVerticalType;

    /**
     * Picks the x offset in showAnchored; LEFT and RIGHT line up using JoinJourneyView.PADDING_X
     * and half of ArrowView.DEFAULT_WIDTH.
     */
    public enum HorizontalType{
        TYPE_LEFT,TYPE_CENTER,TYPE_RIGHT
    }

    public enum VerticalType{
        TYPE_UP,TYPE_DOWN
    }

    public TripActionPoppupWindow(View roomOperation) {
        // The final true makes the window focusable, so it takes input while shown.
        super(roomOperation, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        enableOutsideTouch();
    }

    /**
     * 允许弹框外部的触摸事件
     */
    private void enableOutsideTouch() {
        setOutsideTouchable(true);
    }


    private void showAnchored(View anchor, View popupContent, int decorWidth, int startY) {
        // measure popup size
        popupContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Zero means the caller gave no width, so the unconstrained measured width is used for the
        // CENTER and RIGHT offsets.
        if(decorWidth == 0){
            decorWidth = popupContent.getMeasuredWidth();
        }
        int decorHeight = popupContent.getMeasuredHeight();

        int startx = 0;
        int starty = 0;
        // A null type, left if setArrowPopupWindowType was never called, makes this switch throw a
        // NullPointerException. Offsets are from the anchor's bottom-left corner; for CENTER with
        // a 200 px popup and a 100 px anchor, startx = -(100 - 50) = -50, which centres the popup
        // under the anchor.
        switch (mHorizontalType){
            case TYPE_LEFT:
                startx = anchor.getWidth() / 2 - JoinJourneyView.PADDING_X - ArrowView.DEFAULT_WIDTH / 2;
                break;
            case TYPE_CENTER:
                startx = - (decorWidth / 2 - anchor.getWidth()/2);
                break;
            case TYPE_RIGHT:
                startx = -(decorWidth - JoinJourneyView.PADDING_X - anchor.getWidth()/2 - ArrowView.DEFAULT_WIDTH/2);
                break;
        }
        switch (mVerticalType){
            case TYPE_DOWN:
                starty = ScreenSizeUtils.pxToIosUipxHeight(StaticContext.getContext(), 12)                                     // 相对原点的垂直偏移量
                        + startY;
                break;
            case TYPE_UP:
                // Moving up by the anchor height, the 12-unit gap and the popup height puts the
                // popup's bottom edge that gap above the anchor's top.
                starty =  -(anchor.getHeight() + ScreenSizeUtils.pxToIosUipxHeight(StaticContext.getContext(), 12)            // 相对原点的垂直偏移量
                        + decorHeight)
                        + startY;
                break;
        }
        showAsDropDown(anchor, startx, starty);
    }

    /**
     * 设置箭头、弹框的显示位置（左上，左中，左下，中上...）
     */
    public void setArrowPopupWindowType(VerticalType vt, HorizontalType ht){
        mVerticalType = vt;
        mHorizontalType = ht;
    }

    /**
     * 以anchorView为基准显示ContentView
     */
    public void showWindowBaseAnchorView(View anchorView,View contentView,int widthSpec,int startY){
        // A window that is already showing is dismissed and shown again, so it takes the new
        // anchor, content and offsets.
        if(isShowing()){
            dismiss();
            showAnchored(anchorView, contentView, widthSpec, startY);
        }else{
            showAnchored(anchorView, contentView, widthSpec, startY);
        }
    }
}

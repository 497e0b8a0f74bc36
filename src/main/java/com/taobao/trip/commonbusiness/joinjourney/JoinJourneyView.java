/*
 * Stacks a drawn arrow and the popup content vertically: the arrow goes above the content for the
 * *_DOWN types and below it otherwise. onMeasure takes the widest visible child and sums the
 * heights. onLayout then places the children top to bottom, the content flush left and the arrow
 * at a left, centred or right position chosen by the type.
 */
package com.taobao.trip.commonbusiness.joinjourney;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.commonui.utils.ScreenSizeUtils;

import mivevan.android.context.StaticContext;

public class JoinJourneyView extends ViewGroup {

    /**
     * Inset of the arrow from the left or right edge, converted from design units with the
     * application context.
     */
    public static int PADDING_X = ScreenSizeUtils.pxToIosUipxWidth(StaticContext.getContext(), 24);

    private JoinJourneyComponent.ArrowType mType;

    private Context mContext;

    private View contentView;


    public JoinJourneyView(Context context) {
        super(context);
    }

    public JoinJourneyView(Context context, View contentView, JoinJourneyComponent.ArrowType type){
        this(context);
        mType = type;
        mContext = context;
        this.contentView = contentView;
        initChildViews();
    }

    private void initChildViews(){
        ArrowView arrowView = new ArrowView(mContext);
        // DOWN types get an upward arrow added first, so it sits above the content; every other
        // type, null included, gets a downward arrow added after the content.
        if(mType == JoinJourneyComponent.ArrowType.LEFT_DOWN || mType == JoinJourneyComponent.ArrowType.CENTER_DOWN || mType == JoinJourneyComponent.ArrowType.RIGHT_DOWN){
            arrowView.setDirection(ArrowView.ArrowDirection.ARROW_UP);
        }else{
            arrowView.setDirection(ArrowView.ArrowDirection.ARROW_DOWN);
        }

        if(mType == JoinJourneyComponent.ArrowType.LEFT_DOWN || mType == JoinJourneyComponent.ArrowType.CENTER_DOWN || mType == JoinJourneyComponent.ArrowType.RIGHT_DOWN){
            addView(arrowView);
            addView(contentView);
        }else {
            addView(contentView);
            addView(arrowView);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Children are placed from y=0 in the order they were added, each starting where the
        // previous one's height ends; an arrow 12 high over content 40 high spans 0–12, and the
        // content spans 12–52.
        int top = 0;
        View child = null;
        final int childCount = getChildCount();
        for(int i=0;i < childCount;i++){
            child = getChildAt(i);
            if(child instanceof ArrowView){
                if(mType == JoinJourneyComponent.ArrowType.LEFT_UP || mType == JoinJourneyComponent.ArrowType.LEFT_DOWN) {
                    child.layout(l+PADDING_X,top,(l + PADDING_X + child.getMeasuredWidth()),(top + (child.getMeasuredHeight())));
                }else if(mType == JoinJourneyComponent.ArrowType.CENTER_UP || mType == JoinJourneyComponent.ArrowType.CENTER_DOWN){
                    // halfX is half this view's width, and the arrow starts DEFAULT_WIDTH/2 left
                    // of it; a width of 200 and an arrow of 24 give 88 to 112.
                    int halfX = (r - l)/2;
                 child.layout(halfX - ArrowView.DEFAULT_WIDTH/2,top,(halfX - ArrowView.DEFAULT_WIDTH/2 + ArrowView.DEFAULT_WIDTH ),(top + (child.getMeasuredHeight())));
                 }else if(mType == JoinJourneyComponent.ArrowType.RIGHT_UP || mType == JoinJourneyComponent.ArrowType.RIGHT_DOWN) {
                         // The arrow's right edge sits PADDING_X in from r.
                         child.layout((r - PADDING_X - ArrowView.DEFAULT_WIDTH),top,(r - PADDING_X -ArrowView.DEFAULT_WIDTH + ArrowView.DEFAULT_WIDTH),(top + (child.getMeasuredHeight())));
                     }
                    }
            else {
                child.layout(l,top,(l + child.getMeasuredWidth()),(top + (child.getMeasuredHeight())));
            }
           top += child.getMeasuredHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = 0;
        int width = 0;
        View child = null;
        int childCount = getChildCount();
        for(int i=0;i<childCount;i++){
            child = getChildAt(i);
            // GONE children add neither width nor height; the parent's specs are not applied to
            // the summed result.
            if(child.getVisibility() != View.GONE){
                measureChild(child,widthMeasureSpec,heightMeasureSpec);
                width = Math.max(child.getMeasuredWidth(),width);
                height += child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width,height);
    }

}

/*
 * Keeps one reusable dislike overlay per provider and shows it over a tapped card. init must run
 * first. It stores the container engine, page name and spm prefix, and registers a
 * DXFOptionEventHandler linked back to this provider, which later calls showFloatingView. That
 * method detaches the overlay from any earlier card, sizes it to the anchor, adds it as the
 * anchor's child and then fills it.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.DXCRootView;

public class JimGuessDislikeProvider {
    private ContainerEngine containerEngine;
    private JimGuessDislikeView mFloatingView;
    private String mPageName;
    private String mSpmAb;

    /**
     * Creates the overlay once and reuses it afterwards. Detaching it from its previous parent
     * first is required because an Android view can have only one parent, so addView would
     * otherwise throw.
     */
    private JimGuessDislikeView obtainFloatingView(Context context) {
        if (mFloatingView == null) {
            mFloatingView = new JimGuessDislikeView(context);
        }
        //noinspection ConstantConditions
        mFloatingView.setContainerEngine(containerEngine);
        if (mFloatingView.getParent() != null) {
            ViewParent parent = mFloatingView.getParent();
            mFloatingView.setVisibility(View.GONE);
            ((ViewGroup) parent).removeView(mFloatingView);
        }
        return mFloatingView;
    }

    public void init(ContainerEngine containerEngine, String pageName, String spmAb) {
        this.containerEngine = containerEngine;
        DXFOptionEventHandler eventHandler = new DXFOptionEventHandler();
        eventHandler.setProvider(this);
        this.containerEngine.registerEventHandler(DXFOptionEventHandler.DX_EVENT_FOPTION, eventHandler);
        this.mPageName = pageName;
        this.mSpmAb = spmAb;
    }


    public void showFloatingView(String id, JSONObject jumpJsObj, String dxcModelId, View anchorView) {
        if (anchorView == null) {
            return;
        }
        // The overlay is added as a child of the anchor, so only a DXCRootView anchor is used and
        // any other anchor is ignored.
        if (anchorView instanceof DXCRootView) {
            JimGuessDislikeView view = obtainFloatingView(anchorView.getContext());
            view.setPageNameAndSpmAb(mPageName, mSpmAb);
            // The overlay matches the anchor's current pixel size, so it covers the whole card.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(anchorView.getWidth(), anchorView.getHeight());
            ((DXCRootView) anchorView).addView(view, lp);
            view.show(id, jumpJsObj, dxcModelId);
        }
    }
}

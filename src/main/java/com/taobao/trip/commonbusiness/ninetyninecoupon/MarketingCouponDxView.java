/*
 * Adapts NinetyNineCouponView to the container engine. createView builds the view, getViewTypeId
 * uses the template name as the type key, and renderView passes the component's "items" array to
 * the view. Failures in type lookup and rendering are logged rather than thrown.
 */
package com.taobao.trip.commonbusiness.ninetyninecoupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.render.IDXCComponentRender;

import mivevan.android.uniapi.UniApi;

public class MarketingCouponDxView extends IDXCComponentRender {

    private NinetyNineCouponView mView;
    private Context mContext;

    public MarketingCouponDxView(ContainerEngine engine, Context context) {
        super(engine);
        this.mContext = context;
    }

    @Override
    public View createView(ViewGroup parent, String viewType, Object obj) {
        // Every call builds a fresh view; mView only keeps the most recent one.
        mView = new NinetyNineCouponView(mContext);
        return mView;
    }

    @Override
    public String getViewTypeId(DXCModel dxcModel) {
        try {
            return dxcModel.getTemplateItem().name;
        } catch (Throwable e) {
            UniApi.getLogger().warn("MarketingCouponDxView", e);
            // Any failure, such as a null model or a missing template item, falls back to an empty
            // type id.
            return "";
        }
    }

    @Override
    public void renderView(DXCModel dxcModel, View v, int itemType) {
        try {
            if (v instanceof NinetyNineCouponView) {
                NinetyNineCouponView couponView = (NinetyNineCouponView) v;
                JSONObject fields = dxcModel.getDMComponent().getFields();
                if (fields != null) {
                    // setData(JSONArray) reads only the first element of this array; a view of any
                    // other class is left untouched.
                    couponView.setData(fields.getJSONArray("items"));
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().error("MarketingCouponDxView", e);
        }
    }
}

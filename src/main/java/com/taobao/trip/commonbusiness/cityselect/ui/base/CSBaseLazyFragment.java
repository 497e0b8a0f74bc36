/*
 * Base fragment that delays its setup until it is first shown to the user, and lazily builds a
 * city-list request that carries the proxy's business type. setCSProxy must be called before
 * getRequest runs with an empty bizType.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.base;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSCityListNet;

public abstract class CSBaseLazyFragment extends Fragment {

    protected boolean isInit = false;

    protected BaseCSProxy mCSProxy = null;

    private CSCityListNet.CityListRequest request;

    protected CSCityListNet.CityListRequest getRequest() {
        if (request == null) {
            request = new CSCityListNet.CityListRequest();
        }
        // bizType is filled from the proxy only when it is empty, so a request passed in through
        // setRequest keeps its own bizType.
        if (TextUtils.isEmpty(request.bizType)) {
            request.bizType = mCSProxy.getBizType();
        }
        return request;
    }

    public void setCSProxy(BaseCSProxy csProxy) {
        mCSProxy = csProxy;
    }

    public void setRequest(CSCityListNet.CityListRequest request) {
        this.request = request;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isInit guard makes onLazyCreate run at most once, on the first visible hint; later
        // hide and show cycles do not repeat it.
        if (!isInit && getUserVisibleHint()) {
            isInit = true;
            onLazyCreate();
        }
    }
    protected abstract void onLazyCreate();
}

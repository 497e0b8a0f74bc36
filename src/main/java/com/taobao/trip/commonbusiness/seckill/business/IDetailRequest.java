package com.taobao.trip.commonbusiness.seckill.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The item detail requests (static and dynamic data): API, version, item, SKU, area, session.
 */
public interface IDetailRequest extends IMTOPDataObject {
    String getAPI_NAME();

    void setAPI_NAME(String apiName);

    String getVERSION();

    void setVERSION(String version);

    boolean isNEED_ECODE();

    void setNEED_ECODE(boolean needEcode);

    String getItemNumId();

    void setItemNumId(String itemNumId);

    String getSkuId();

    void setSkuId(String skuId);

    String getAreaId();

    void setAreaId(String areaId);

    String getSid();

    void setSid(String sid);

    String getJuId();

    void setJuId(String juId);
}

/*
 * Holds presale data: an integer type, a validity flag and a list of DynDataPresaleItem steps. It
 * does not implement IMTOPDataObject.
 */
package com.taobao.trip.commonbusiness.seckill.business.dyn;

import java.util.List;

public class DynDataPresale {
    /**
     * Null until set, since no default list is created; type is 0 and valid is false until set.
     */
    private List<DynDataPresaleItem> preSaleStepInfoList;
    private int type;
    private boolean valid;
    public List<DynDataPresaleItem> getPreSaleStepInfoList() {
        return preSaleStepInfoList;
    }
    public int getType() {
        return type;
    }
    public boolean isValid() {
        return valid;
    }
    public void setPreSaleStepInfoList(List<DynDataPresaleItem> preSaleStepInfoList) {
        this.preSaleStepInfoList = preSaleStepInfoList;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setValid(boolean valid) {
        this.valid = valid;
    }
    

}

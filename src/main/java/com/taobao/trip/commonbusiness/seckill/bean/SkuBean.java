package com.taobao.trip.commonbusiness.seckill.bean;

import java.io.Serializable;

/**
 * The SKU a flash-sale order buys: item, SKU id and quantity.
 */
public class SkuBean implements Serializable {
    private String id;
    private String itemId;
    private int quantity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}

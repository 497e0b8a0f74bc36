/*
 * Plain data holder for delivery details: a numeric fee type, a destination, a title and a list of
 * fee entries, exposed only through getters and setters and marked as an MTOP data object.
 */
package com.taobao.trip.commonbusiness.seckill.business.dyn;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynDataDelivery implements IMTOPDataObject {
    private long          deliveryFeeType = 0;
    /**
     * Starts empty rather than null; the getter returns this same list and the setter keeps the
     * caller's reference, so a null set here is later returned as null.
     */
    private List<DynDataDeliveryFees> deliveryFees    = new ArrayList<DynDataDeliveryFees>();
    private String        destination     = null;
    private String        title           = null;


    public long getDeliveryFeeType() {
        return deliveryFeeType;
    }

    public List<DynDataDeliveryFees> getDeliveryFees() {
        return deliveryFees;
    }

    public String getDestination() {
        return destination;
    }


    public String getTitle() {
        return title;
    }

    public void setDeliveryFeeType(long deliveryFeeType) {
        this.deliveryFeeType = deliveryFeeType;
    }

    public void setDeliveryFees(List<DynDataDeliveryFees> deliveryFees) {
        this.deliveryFees = deliveryFees;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

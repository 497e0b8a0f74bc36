package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's saved train passengers.
 */
public class PassengersListBean implements Serializable {
    private List<Passenger4MTOP> passengers;

    public List<Passenger4MTOP> getPassengers() {
        return passengers;
    }

    public void setPassengers(List<Passenger4MTOP> passengers) {
        this.passengers = passengers;
    }
}

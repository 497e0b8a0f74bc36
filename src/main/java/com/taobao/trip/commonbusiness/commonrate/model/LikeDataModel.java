package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;

/**
 * Data of the like and unlike answers (the list only needs the call to succeed).
 */
public class LikeDataModel implements Serializable {
}

package com.taobao.trip.commonbusiness.seckill.business.sta;

import java.io.Serializable;

/**
 * The seller's credit of the item detail answer (carried, not shown by the flash sale).
 */
public class StaticDataSellerCredit implements Serializable {
}

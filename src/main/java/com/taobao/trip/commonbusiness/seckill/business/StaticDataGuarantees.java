package com.taobao.trip.commonbusiness.seckill.business;

import java.io.Serializable;

/**
 * A guarantee of the item detail answer (carried, not shown by the flash sale).
 */
public class StaticDataGuarantees implements Serializable {
}

package com.taobao.trip.commonbusiness.seckill.business.sta;

import java.io.Serializable;

/**
 * The SKU cascade of the item detail answer (carried, not shown by the flash sale).
 */
public class CasCadeInfo implements Serializable {
}

package com.taobao.trip.commonbusiness.seckill.business.sta;

import java.io.Serializable;

/**
 * A property value of the item detail answer (carried, not shown by the flash sale).
 */
public class StaticDataPropsValues implements Serializable {
}

package com.taobao.trip.commonbusiness.seckill.business.sta;

import java.io.Serializable;

/**
 * A service unit of the item detail answer (carried, not shown by the flash sale).
 */
public class ServiceUnitItem implements Serializable {
}

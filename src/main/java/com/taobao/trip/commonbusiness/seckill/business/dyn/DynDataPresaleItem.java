package com.taobao.trip.commonbusiness.seckill.business.dyn;

import java.io.Serializable;

/**
 * A presale entry of the item's dynamic data (carried, not shown by the flash sale).
 */
public class DynDataPresaleItem implements Serializable {
}

package com.taobao.trip.commonbusiness.seckill.business;

import java.io.Serializable;

/**
 * A review in the item detail answer (carried, not shown by the flash sale).
 */
public class DetailCommentItem implements Serializable {
}

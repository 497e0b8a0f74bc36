package com.taobao.trip.commonbusiness.abtest;

import java.io.Serializable;
import java.util.List;

/**
 * Data of the checkabtest answer: the buckets of the asked group, one per experiment code.
 */
public class BucketListData implements Serializable {
    public List<BucketBean> bucketList;

    public static class BucketBean implements Serializable {
        public String abtestCode;
        public String bucketName;
    }
}

/*
 * Holds one process-wide BucketListData in a singleton that the nested holder class creates on
 * first access. ABTestLaunchedReceiver and CheckBucketManager write it, and the manager's lookups
 * read it.
 */
package com.taobao.trip.commonbusiness.abtest;

import java.util.ArrayList;
import java.util.List;

class CheckBucketCache {
    private BucketListData mBucketListData;

    public static CheckBucketCache getInstance() {
        return CheckBucketCacheHolder.INSTANCE;
    }

    /**
     * Returns a new list holding the cached beans, so adding to or removing from it leaves the
     * cache unchanged; the beans themselves are shared. Returns null when nothing is cached.
     * getBucketListData, by contrast, hands out the live object, which cacheBucketBean edits in
     * place.
     */
    public List<BucketListData.BucketBean> getBucketList() {
        if (mBucketListData != null && mBucketListData.bucketList != null) {
            List<BucketListData.BucketBean> list = new ArrayList<BucketListData.BucketBean>();
            list.addAll(mBucketListData.bucketList);
            return list;
        }
        return null;
    }

    public BucketListData getBucketListData() {
        return mBucketListData;
    }

    public void setBucketListData(BucketListData bucketListData) {
        this.mBucketListData = bucketListData;
    }

    private CheckBucketCache() {

    }

    private static class CheckBucketCacheHolder {
        private static final CheckBucketCache INSTANCE = new CheckBucketCache();
    }
}

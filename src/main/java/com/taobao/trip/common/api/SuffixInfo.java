package com.taobao.trip.common.api;

/**
 * A CDN size suffix that fits an image view, and how much larger than the view its area is;
 * the closest fit (smallest fill) sorts first.
 */
class SuffixInfo implements Comparable<SuffixInfo> {
    float fill;
    String suffix;

    @Override
    public int compareTo(SuffixInfo other) {
        return Float.compare(fill, other.fill);
    }
}

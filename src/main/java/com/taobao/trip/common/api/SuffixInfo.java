package com.taobao.trip.common.api;

/**
 * One CDN size that can stand in for an image: its suffix key and how many times the view's area
 * it holds; the smallest fill sorts first.
 */
class SuffixInfo implements Comparable<SuffixInfo> {
    float fill;
    String suffix;

    @Override
    public int compareTo(SuffixInfo other) {
        return Float.compare(fill, other.fill);
    }
}

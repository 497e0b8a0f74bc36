/*
 * Holds a count, a timestamp and an open flag for a switch. Updaters and the switch manager read
 * and write it as fastjson text in shared preferences. The no-argument constructor and setters let
 * the parser fill it in.
 */
package mivevan.android.launchman.switcher;

import java.io.Serializable;

/**
 * 数据结构体：
 * 1. 次数
 * 2. 时间戳
 * 3. 开关
 */
public class CountDownSwitchData implements Serializable {
    /**
     * count: 当前次数
     */
    private int count = 0;

    /**
     * timestamp
     */
    private long timestamp = 0;

    /**
     * 开关
     */
    private boolean open = false;

    public CountDownSwitchData(){
    }

    public CountDownSwitchData(int count, long timestamp, boolean open) {
        this.count = count;
        this.timestamp = timestamp;
        this.open = open;
    }

    /**
     * Copies the three fields into a new object; a null source throws NullPointerException.
     */
    public static CountDownSwitchData copy(CountDownSwitchData source){
        return new CountDownSwitchData(source.count,source.timestamp,source.open);
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isOpen() {
        return open;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

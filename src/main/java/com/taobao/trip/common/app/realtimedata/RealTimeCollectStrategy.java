/*
 * Decides whether real-time data is collected for a given block. Strategies come only from the
 * static factories: the NONE, PAGE_ALL and PAGE_ENTER_LEAVE factories return shared instances,
 * while each blocks strategy is new and holds its own list. isCollectData reads the type and the
 * enable flag together.
 */
package com.taobao.trip.common.app.realtimedata;

import java.util.List;

public class RealTimeCollectStrategy {
    public static final int BLOCKS = 2;
    public static final int NONE = 3;
    public static final int PAGE_ALL = 1;
    public static final int PAGE_ENTER_LEAVE = 4;
    /**
     * These shared instances go to every caller, so enableCollect on one of them changes it for
     * all holders.
     */
    private static final RealTimeCollectStrategy noneStrategy = new RealTimeCollectStrategy(NONE, null);
    private static final RealTimeCollectStrategy pageAllStrategy = new RealTimeCollectStrategy(PAGE_ALL, null);
    private static final RealTimeCollectStrategy pageEnterLeaveStrategy = new RealTimeCollectStrategy(PAGE_ENTER_LEAVE, null);
    private List<String> blocks;
    public boolean mIsEnable = true;
    private int type;

    private RealTimeCollectStrategy(int type, List<String> blocks) {
        this.type = type;
        this.blocks = blocks;
    }

    /**
     * True only for an enabled strategy that is PAGE_ALL, or BLOCKS with a list containing the
     * block; NONE and PAGE_ENTER_LEAVE always give false here. The strategy must not be null, as
     * it is dereferenced at once. Example: a blocks strategy over ["a","b"] collects "a" but not
     * "c".
     */
    public static boolean isCollectData(RealTimeCollectStrategy realTimeCollectStrategy, String block) {
        if (realTimeCollectStrategy.isEnable()) {
            int strategyType = realTimeCollectStrategy.getType();
            if (strategyType == PAGE_ALL) {
                return true;
            }
            if (strategyType == BLOCKS && realTimeCollectStrategy.getBlocks() != null && realTimeCollectStrategy.getBlocks().contains(block)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list is kept as given, not copied, so later changes to it change which blocks are
     * collected; a null list makes every block false.
     */
    public static RealTimeCollectStrategy newBlocksStrategy(List<String> list) {
        return new RealTimeCollectStrategy(BLOCKS, list);
    }

    public static RealTimeCollectStrategy newNoneStrategy() {
        return noneStrategy;
    }

    public static RealTimeCollectStrategy newPageAllStrategy() {
        return pageAllStrategy;
    }

    public static RealTimeCollectStrategy newPageEnterLeaveStrategy() {
        return pageEnterLeaveStrategy;
    }

    public void enableCollect(boolean mIsEnable) {
        this.mIsEnable = mIsEnable;
    }

    public List<String> getBlocks() {
        return this.blocks;
    }

    public int getType() {
        return this.type;
    }

    public boolean isEnable() {
        return this.mIsEnable;
    }
}

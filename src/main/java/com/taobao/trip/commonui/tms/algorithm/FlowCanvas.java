/*
 * Keeps a grid of cells for a flow layout as a flat Boolean list in row-major order, where true
 * means a cell is taken. Each row holds mColumn usable cells plus one boundary cell that holds the
 * opposite of the default value, so it is true after the constructor's init(false), and an area
 * that would run past a row's end fails on it. The constructor works out the column count, scale
 * factor and cell size, then init builds eight rows. occupyArea takes the first start in mFreePool
 * whose whole rectangle is false and marks it through refreashGridPool. get and set grow the list
 * by rows when an index lies past its end.
 */
package com.taobao.trip.commonui.tms.algorithm;

import android.content.Context;
import android.graphics.Point;

import com.taobao.trip.commonui.util.UIUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;

public class FlowCanvas extends ArrayList<Boolean>{

	private static final long serialVersionUID = -6932990817732368426L;
	/**
	 * Highest row index holding a taken cell. It is -1 until the first area is placed, so getRow
	 * reports 0.
	 */
	private int mRow = -1;
    private int mColumn;
    private Context mContext;
    private boolean mDefaultVal;
    private int mGridW = -1;
    private int mGridH = -1;
    public double mFactor;
    /**
     * Indices of usable cells not yet taken, in ascending order, because expandList appends them
     * in index order and removal keeps that order.
     */
    private ArrayList<Integer> mFreePool = null;
    /**
     * Cells per row, mColumn + 1, set in init. The last cell of each row is the boundary.
     */
    private int mBoundary;

    public FlowCanvas(Context context , int tmsWidth, int flowItemWidth ,int flowItemHeight) {
        mContext = context;
        if(flowItemWidth > 0 && tmsWidth > 0) {
            // For example, tmsWidth 640 and flowItemWidth 160 give 4 columns. A zero or negative
            // input leaves mColumn at 0, and the check below throws.
            mColumn = tmsWidth / flowItemWidth;
        }
        if(mColumn == 0) {
            throw new InvalidParameterException("cellWidth and baseW is invalid!");
        }
        int screenWidth = UIUtils.getScreenWidth(mContext);
        // With a 1080 px screen and 4 columns, columnWidth is 270 and mFactor is 270/160 = 1.6875,
        // so a 160 px item height makes mGridH 270.
        int columnWidth = screenWidth/mColumn;
        if(columnWidth > 0) {
            mFactor = (double)columnWidth/flowItemWidth;
        } else if(tmsWidth > 0) {
            mFactor = (double)screenWidth/tmsWidth;
        } else {
            throw new InvalidParameterException("cellWidth and baseW is invalid!");
        }

        mGridW = columnWidth;
        mGridH = (int)(flowItemHeight * mFactor);


        init(false);
    }

    /**
     * expand list of FlowCanvas
     * @param expectedDepth expected depth to expand, the exact expand depth may more than expected depth, 
     *    this for to fill full rows
     * @return false if OutOfMemory
     */
    private boolean expandList(int expectedDepth) {
        int beginDepth = this.size();
        while (beginDepth <= expectedDepth) {
            try {
                // This picks the last slot of each row: with 4 columns, indices 4, 9 and 14 are
                // boundaries.
                if (beginDepth%mBoundary == mColumn) {
                    // expand row boundary
                    this.add(!mDefaultVal);
                } else {
                    this.add(mDefaultVal);
                    // candidate element
                    mFreePool.add(beginDepth);
                }
                ++beginDepth;
            } catch (java.lang.OutOfMemoryError e) {
                // Cells added before the error stay in the list and in the pool.
                return false;
            }
        }
        return true;
    }
    
    /**
     * Marks each index taken, drops one matching entry per index from mFreePool, and raises mRow
     * to the row of the last index. occupyArea builds value row by row, so that last index lies in
     * the area's bottom row.
     */
    private void refreashGridPool(ArrayList<Integer> value) {
        for(Integer item : value) {
            this.set(item, true);
        }
        
        // remove from free gird pool;
        for(Integer item : value) {
            Iterator<Integer> iter = mFreePool.iterator();
            while(iter.hasNext()) {
                if(iter.next().intValue() == item) {
                    iter.remove();
                    break;
                }
            }
        }
        
        int depth = value.get(value.size()-1);
        int row = depth / mBoundary;
        if(mRow < row) {
            mRow = row;
        }
    }
    
    
    public double getFactor() {
        return mFactor;
    }
    
    public int getGridHeight() {
        return mGridH;
    }

    public int getGridWidth() {
        return mGridW;
    }
    
    /**
     * get current row count
     * 
     */
    public int getRow() {
    	// Turns the zero-based highest taken row into a row count.
    	return mRow + 1;
    }
    
    public void init(boolean def) {
        mBoundary = mColumn+1;
        mDefaultVal = def;
        mFreePool = new ArrayList<Integer>();
        // Grows the list up to index mBoundary*8-1, which is eight full rows: 40 cells when
        // mBoundary is 5.
        expandList(mBoundary*8-1);
    }
    
    /**
     * occupy a certain size'd area
     * @param xRange x axis area
     * @param yRange y axis area
     * @return point to mark the origin of this area
     */
    public Point occupyArea(int xRange, int yRange) {
        ArrayList<Integer> tmp = new ArrayList<Integer>();
        boolean match = false;
        
        // First fit: starts are tried in ascending index order, so areas fill the top rows from
        // left to right.
        for (Integer startIdx : mFreePool) {
            tmp.clear();
            for (int yStart = 0; yStart < yRange; ++yStart) {
                for (int xStart = 0; xStart < xRange; ++xStart) {
                    // With 4 columns (mBoundary 5), xRange 2 at start 3 gives indices 3 and 4.
                    // Index 4 is a boundary, so that start is rejected; start 0 gives 0 and 1,
                    // which fit.
                    tmp.add(yStart*mBoundary + xStart + startIdx);
                }
            }
            
            match = true;
            for (Integer idx : tmp) {
                // get grows the list when a tall area reaches below the last row.
                if (get(idx)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                break;
            }
        }

        if (!match) {
            // Returned when no free start fits the area.
            return null;
        }
        // match, refresh grid pool;
        refreashGridPool(tmp);
        
        // caculate the origin of row&column
        int depth = tmp.get(0);
        // The first index is the top-left cell, so index 7 with mBoundary 5 gives column 2, row 1
        // in grid units.
        int x = depth % mBoundary;
        int y = depth / mBoundary;
        return new Point(x, y);
    }
    public void setGridDimesion(int width, int height) {
        mGridW = width;
        mGridH = height;
    }

    @Override
    public Boolean get(int location) {
        if (location >= size()) {
            // any out of bound try, expand aligned a row first.
            if (!expandList((location/mBoundary+1)*mBoundary)) {
                // exception if OutOfMemory
                throw new IndexOutOfBoundsException();
            }
        }
        return super.get(location);
    }

    @Override
    public Boolean set(int location, Boolean object) {
        // Uses the same row-aligned growth as get, so refreashGridPool can mark cells past the
        // current end.
        if (location >= size()) {
            // any out of bound try, expand aligned a row first.
            if (!expandList((location/mBoundary+1)*mBoundary)) {
                throw new IndexOutOfBoundsException();
            }
        }
        return super.set(location, object);
    }
}

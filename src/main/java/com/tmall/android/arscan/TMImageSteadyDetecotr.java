/*
 * Decides whether consecutive camera frames differ by comparing block-average brightness.
 * hasChanged turns the first width*height bytes into luma values, keeps them as the stored frame,
 * and hands the old and new arrays to Comparator. Comparator splits the image into a grid of about
 * 10 by 10 blocks and reports a change if any block's mean moved by more than 10. The stored
 * previous frame is the only state, so each call compares against the frame from the call before.
 */
package com.tmall.android.arscan;

import java.lang.reflect.Array;
import java.util.Objects;

public class TMImageSteadyDetecotr {
    private int[] previousFrame;

    /**
     * Reads only the first width*height bytes, one per pixel, subtracts 16 and clamps at 0. For
     * example, a byte of 16 gives 0, 235 gives 219, and a signed byte of -1 is read as 255 and
     * gives 239.
     */
    private int[] toLuma(byte[] yuvBytes, int width, int height) {
        if (yuvBytes == null) {
            return null;
        }

        int[] gray = new int[width * height];
        int i = 0;

        for (int row = 0; row < height; ++row) {
            for (int col = 0; col < width; ++i) {
                int yVal = (yuvBytes[i] & 255) - 16;
                if (yVal < 0) {
                    yVal = 0;
                }

                gray[i] = yVal;
                ++col;
            }
        }

        return gray;
    }

    public boolean hasChanged(byte[] yuvBytes, int width, int height) {
        int[] toComparedLumas = toLuma(yuvBytes, width, height);
        // The first frame has nothing to compare against, so it counts as changed.
        if (this.previousFrame == null) {
            this.previousFrame = toComparedLumas;
            return true;
        }

        int[] x = this.previousFrame;
        this.previousFrame = toComparedLumas;
        // A change in size counts as changed, and the new frame still becomes the reference.
        if (x.length != toComparedLumas.length) {
            return true;
        }
        ImgM img1 = new ImgM(x, width, height);
        ImgM img2 = new ImgM(toComparedLumas, width, height);
        // Asks for 10 block columns and 10 block rows, with a threshold of 10 luma levels on the
        // mean difference.
        TMImageSteadyDetecotr.Comparator comparator = new TMImageSteadyDetecotr.Comparator(img1, img2, 10, 10, 10);
        return comparator.compare();
    }

    /**
     * 矩阵
     */
    private static class ImgM {
        private int[] pixels = null;
        private int width;
        private int height;
        private int mean;

        ImgM(int[] lumas, int width, int height) {
            // The clone keeps later writes to the caller's array from affecting the comparison.
            this.pixels = lumas.clone();
            this.width = width;
            this.height = height;
            this.mean = 0;
            int index = 0;

            for (int y = 0; y < this.height; ++y) {
                for (int x = 0; x < this.width; ++x) {
                    this.mean += lumas[index];
                    ++index;
                }
            }

            this.mean /= this.width * this.height;
        }
    }


    /**
     * 图比较
     */
    private static class Comparator {
        private ImgM first = null;
        private ImgM second = null;
        private int[][] diffMap = (int[][]) null;
        private int blockCols;
        private int blockRows;
        private int threshold;
        private int rowStride;
        private int colStride;
        private int blockWidth;
        private int blockHeight;
        private int remainderWidth;
        private int remainderHeight;

        /**
         * Block sizes come from integer division, and leftover pixels form one extra, narrower
         * column or shorter row. For example, width 645 with 10 columns gives blockWidth 64,
         * remainderWidth 5 and 11 columns, the last one 5 pixels wide, while height 480 gives 10
         * rows of 48. An image narrower than the requested column count gets blocks one pixel
         * wide.
         */
        Comparator(ImgM first, ImgM second, int blockCols, int blockRows, int threshold) {
            this.first = first;
            this.second = second;
            this.blockCols = blockCols;
            if (blockCols > first.width) {
                this.blockCols = first.width;
            }

            this.blockRows = blockRows;
            if (blockRows > first.height) {
                this.blockRows = first.height;
            }

            this.threshold = threshold;
            this.blockWidth = (int) Math.floor((double) (first.width / this.blockCols));
            if (this.blockWidth <= 0) {
                this.blockWidth = 1;
            }

            this.blockHeight = (int) Math.floor((double) (first.height / this.blockRows));
            if (this.blockHeight <= 0) {
                this.blockHeight = 1;
            }

            this.remainderWidth = first.width - this.blockWidth * this.blockCols;
            if (this.remainderWidth > 0) {
                ++this.blockCols;
            }

            this.remainderHeight = first.height - this.blockHeight * this.blockRows;
            if (this.remainderHeight > 0) {
                ++this.blockRows;
            }

            // rowStride moves one image row down in the flat array, and colStride moves one block
            // to the right.
            this.rowStride = first.width;
            this.colStride = this.blockWidth;
        }

        /**
         * Averages the pixels of one block, and blocks in the extra last column or row cover only
         * the remainder. For example, in a 640 by 480 image, block column 2 of block row 1 starts
         * at index 48*1*640 + 2*64 = 30848.
         */
        private int blockMean(int[] lumas, int blockColIndex, int blockRowIndex) {
            Objects.requireNonNull(lumas);
            int fullHeight = this.blockHeight;
            int fullWidth = this.blockWidth;
            int rangeHeight = fullHeight;
            int rangeWidth = fullWidth;
            if (blockRowIndex == this.blockRows - 1 && this.remainderHeight > 0) {
                rangeHeight = this.remainderHeight;
            }

            if (blockColIndex == this.blockCols - 1 && this.remainderWidth > 0) {
                rangeWidth = this.remainderWidth;
            }

            int offsetY = fullHeight * blockRowIndex * this.rowStride;
            int offsetX = blockColIndex * this.colStride;
            int sum = 0;


            for (int y = 0; y < rangeHeight; ++y) {
                // offset of the y-th line inside the block
                int py = this.rowStride * y;

                for (int x = 0; x < rangeWidth; ++x) {
                    sum += lumas[offsetY + offsetX + py + x];
                }
            }

            return sum / (rangeWidth * rangeHeight);
        }

        boolean compare() {
            if (this.first != null && this.second != null) {
                if (this.first.width == this.second.width && this.first.height == this.second.height) {
                    // Fills a blockRows by blockCols matrix with each block's absolute mean
                    // difference. Every block is computed, even after a change has been found.
                    this.diffMap = (int[][]) Array.newInstance(Integer.TYPE, this.blockRows, this.blockCols);
                    boolean foundObject = false;

                    for (int i = 0; i < this.blockRows; ++i) {
                        for (int j = 0; j < this.blockCols; ++j) {
                            int first_mean = this.blockMean(this.first.pixels, j, i);
                            int second_mean = this.blockMean(this.second.pixels, j, i);
                            int residual = Math.abs(first_mean - second_mean);
                            this.diffMap[i][j] = residual;
                            if (residual > this.threshold) {
                                foundObject = true;
                            }
                        }
                    }

                    return foundObject;
                } else {
                    // Frames with different dimensions count as changed.
                    return true;
                }
            } else {
                // Throwing null raises a NullPointerException.
                throw null;
            }
        }
    }
}

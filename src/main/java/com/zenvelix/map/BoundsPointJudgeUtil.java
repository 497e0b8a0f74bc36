package com.zenvelix.map;

/**
 * Tells whether a point lies in mainland China (the domestic map) or abroad, by a coarse outline:
 * the mainland's box less its north-west and north-east corners and less Taiwan, Hong Kong and
 * Macao.
 */
public class BoundsPointJudgeUtil {
    // {south, west, north, east}
    private static final double[][] INSIDE = {
            {18.0, 97.5, 42.0, 123.0},
            {30.0, 73.5, 49.2, 97.5},
            {39.0, 97.5, 43.0, 122.0},
            {40.0, 115.0, 53.6, 135.1},
    };
    private static final double[][] OUTSIDE = {
            {21.8, 119.3, 25.4, 122.2},
            {22.13, 113.82, 22.57, 114.45},
            {22.1, 113.52, 22.22, 113.6},
    };

    public static boolean isInMainlandChina(double latitude, double longitude) {
        for (double[] box : OUTSIDE) {
            if (in(box, latitude, longitude)) {
                return false;
            }
        }
        for (double[] box : INSIDE) {
            if (in(box, latitude, longitude)) {
                return true;
            }
        }
        return false;
    }

    private static boolean in(double[] box, double lat, double lng) {
        return lat >= box[0] && lat <= box[2] && lng >= box[1] && lng <= box[3];
    }
}

// Stand-in for the memory-shrink library (com.alibaba.android.patronus): it shrinks the native heap of a
// real device; on the JVM there is none, so init answers the code of an unsupported system.
package com.alibaba.android.patronus;

public class Patrons {
    public static class PatronsConfig {
        public float periodOfShrink;
        public int shrinkStep;
        public int periodOfCheck;
        public int lowerLimit;

        @Override
        public String toString() {
            return "periodOfShrink=" + periodOfShrink + ", shrinkStep=" + shrinkStep
                    + ", periodOfCheck=" + periodOfCheck + ", lowerLimit=" + lowerLimit;
        }
    }

    public static int init(PatronsConfig config) {
        return 1001;
    }
}

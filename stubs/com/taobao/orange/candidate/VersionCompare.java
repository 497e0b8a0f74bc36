// Stand-in for com.taobao.orange.candidate.VersionCompare (outside config push client): compares dotted
// version names part by part, numerically where both parts are numbers.
package com.taobao.orange.candidate;

public class VersionCompare {
    private static int compare(String left, String right) {
        String[] a = left.split("\\.");
        String[] b = right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                result = x.compareTo(y);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public boolean greaterEquals(String left, String right) {
        return compare(left, right) >= 0;
    }

    public boolean less(String left, String right) {
        return compare(left, right) < 0;
    }

    public boolean lessEquals(String left, String right) {
        return compare(left, right) <= 0;
    }
}

/*
 * Records one bridge call: its name and parameter string, whether it succeeded, its result, and
 * how long it took from construction to setResult.
 */
package mivevan.android.h5inspector.model;

public class Bridge {
    private String name;
    private String param;
    private boolean success;
    private String result;
    private long startTime;
    private long endTime;

    /**
     * The start time is taken here, so create the object when the call is issued; success stays
     * false until setResult reports otherwise.
     */
    public Bridge(String name, String param) {
        this.name = name;
        this.param = param;
        startTime = System.currentTimeMillis();
        success = false;
    }

    public String getName() {
        return name;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getParams() {
        return param;
    }

    public String getResult() {
        return result;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the same value as getLoadTime.
     */
    public long getDuration() {
        return getLoadTime();
    }

    public long getLoadTime() {
        return endTime - startTime;
    }

    /**
     * Stamps the end time, so the load time is the call's duration only after this has run; before
     * that, endTime is still 0.
     */
    public void setResult(boolean success, String result) {
        this.success = success;
        this.result = result;
        endTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "name: " + name + "\n"
                + "isSuccess: " + success + "\n"
                + "loadTime: " + getLoadTime() + "\n\n"
                + "param:\n" + param + "\n\n"
                + "result:\n" + result + "\n\n";
    }

}

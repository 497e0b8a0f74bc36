/*
 * Gives one shared instance whose toString returns the text held in a static string buffer.
 */
package mivevan.android.appcompat;

public class CodeFlowTracker {
    private static StringBuilder log = new StringBuilder(1000);
    public static CodeFlowTracker getInstance() {
        return Holder.INSTANCE;
    }
    /**
     * The instance is created when Holder first loads, on the first getInstance call.
     */
    private static class Holder {
        static CodeFlowTracker INSTANCE = new CodeFlowTracker();
    }
    @Override
    public String toString() {
        return log.toString();
    }
    private CodeFlowTracker(){}
}

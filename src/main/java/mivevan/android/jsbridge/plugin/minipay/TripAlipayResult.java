/*
 * Plain holder that fastjson serializes into the payment result JSON; toString, used for logging,
 * leaves out result.
 */
package mivevan.android.jsbridge.plugin.minipay;

public class TripAlipayResult {
    public String resultStatus;

    public String memo;

    public boolean success;

    public String result;

    @Override
    public String toString() {
        return "success:" + success + " resultStatus:" + resultStatus + " memo:" + memo;
    }
}

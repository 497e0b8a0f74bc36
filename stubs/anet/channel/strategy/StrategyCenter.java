/* Stand-in for the network SDK core (outside code): set-up calls and helpers; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anet.channel.strategy;

import android.content.Context;

public class StrategyCenter {
    private static final StrategyCenter INSTANCE = new StrategyCenter();
    private Context context;

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
    }
}

package mivevan.android.fusion;

import mivevan.android.jsbridge.plugin.DoServicePlugin;
import mivevan.android.jsbridge.plugin.GotoPlugin;
import mivevan.android.uniapi.UniApi;

/**
 * Page messages' protocol: the animation a message's "anime_type" asks for.
 */
public class FusionProtocolManager {

    public static FusionMessage parseURL(String url) {
        return DoServicePlugin.buildMessage(url);
    }

    /**
     * A null type leaves the message's animations as they are.
     */
    public static void applyAnimeType(FusionMessage fusionMessage, Integer animeType) {
        if (fusionMessage != null && animeType != null) {
            fusionMessage.setAnimations(UniApi.getNavigator().getAnimResIds(GotoPlugin.toAnim(animeType)));
        }
    }
}

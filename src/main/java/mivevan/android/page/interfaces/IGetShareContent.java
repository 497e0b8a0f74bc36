package mivevan.android.page.interfaces;

import java9.util.concurrent.CompletableFuture;

/**
 * A page that tells the screenshot share what to share: the future completes with the page's
 * share content (TripFlutterFragment asks its Flutter page).
 */
public interface IGetShareContent {

    CompletableFuture<String> getShareContent();
}

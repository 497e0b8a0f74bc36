/*
 * Intercepts requests to a fixed set of tracking domains and turns them into exposure events on
 * the page's track adapter. Every other request goes on down the filter chain. A pre-rendering
 * TripWebview only queues the URL and gets an empty body back. Otherwise reportTrack sends the
 * event at once if the page has finished loading, or later on the global executor if it has not.
 */
package mivevan.android.unicorn.filter.impl;

import android.net.Uri;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class TrackUrlFilter implements RequestFilter {
    /**
     * The exact domains isTrackUrl checks against; filled once in the static block and only read
     * afterwards.
     */
    private static List<String> trackHosts;

    static {
        trackHosts = new ArrayList<String>() {{
            add("log.mmstat.com");
            add("wgo.mmstat.com");
            add("log.m.taobao.com");
        }};
    }

    /**
     * True only when the string H5Utils.extractDomain returns equals an entry of trackHosts; any
     * other domain string, such as a subdomain of a listed host, does not match.
     */
    private boolean isTrackUrl(String url) {
        String host = H5Utils.extractDomain(url);
        if (trackHosts.contains(host)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pop-layer views send nothing. The method always returns null, so doFilter hands back no
     * replacement response for a track request.
     */
    private WebResourceResponse reportTrack(TripWebview tripWebview, String url) {
        if (!tripWebview.isPoplayer()) {
            if (tripWebview.isPageFinish()) {
                if (tripWebview.getTrackAdapter() != null) {
                    tripWebview.getTrackAdapter().sendExposureEvent(url, tripWebview.getUrl());
                }
            } else {
                // Before the page finishes, the send is posted to the shared executor; the adapter
                // is fetched again and null-checked when the task runs.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (tripWebview.getTrackAdapter() != null) {
                            tripWebview.getTrackAdapter().sendExposureEvent(url, tripWebview.getUrl());
                        }
                    }
                });
            }

        }
        return null;
    }

    @Override
    public WebResourceResponse doFilter(IWebView webView, WebResourceRequest webResourceRequest, FilterChain filterChain) {
        Uri uri = webResourceRequest.getUrl();
        if (isTrackUrl(uri.toString())) {
            if (webView instanceof TripWebview) {
                TripWebview tripWebview = (TripWebview) webView;
                // While pre-rendering, track URLs are collected and answered with an empty response
                if (tripWebview.isPreRender()) {
                    tripWebview.getPreRenderTrackUrl().add(uri.toString());
                    ByteArrayInputStream data = new ByteArrayInputStream("".getBytes());
                    return new WebResourceResponse("", null, data);
                }
                return reportTrack(tripWebview, uri.toString());
            }
            // A track URL on any IWebView that is not a TripWebview gets null and never reaches
            // the rest of the chain.
            return null;
        } else {
            return filterChain.doFilter(webView, webResourceRequest, filterChain);
        }

    }

}

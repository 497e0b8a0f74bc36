// Stand-in for com.taobao.phenix.intf.event.FailPhenixEvent (outside image loader): a failed image
// request with its result code (-1 without network, 404 when the local image is missing or unreadable).
package com.taobao.phenix.intf.event;

public class FailPhenixEvent {
    private final String url;
    private final int resultCode;

    public FailPhenixEvent(String url, int resultCode) {
        this.url = url;
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "failed " + resultCode + " " + url;
    }
}

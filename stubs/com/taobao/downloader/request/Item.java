/* Stand-in for the download SDK (com.taobao.downloader): fetches over java.net.URL (local file: URLs here; remote ones fail offline as network errors). */
package com.taobao.downloader.request;

/** One file to download. */
public class Item {
    public String url;
    public String name;
    public String md5;
    public long size;

    public Item() {}

    public Item(String url) { this.url = url; }
}

/* Stand-in for the download SDK (com.taobao.downloader): fetches over java.net.URL (local file: URLs here; remote ones fail offline as network errors). */
package com.taobao.downloader.request;

/** How to download: who asks, where to store, on which networks, at what priority. */
public class Param {
    public String bizId;
    public String fileStorePath;
    public int network = 7;
    public int priority;
}

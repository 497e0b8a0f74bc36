/* Stand-in for the download SDK (com.taobao.downloader): fetches over java.net.URL (local file: URLs here; remote ones fail offline as network errors). */
package com.taobao.downloader.request;

import java.util.List;

public class DownloadRequest {
    public List<Item> downloadList;
    public Param downloadParam;
}

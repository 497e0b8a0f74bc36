/*
 * Loads one font typeface off the main thread. load stores the font name, URL and callback, then
 * queues the task on the shared executor. run looks in the app-private "iconfont" directory for a
 * file named by the MD5 of the URL. If the file is there it reports the typeface; if not, it
 * downloads the file to that path and reports success or failure through the callback. Callbacks
 * are not posted to the main thread, so the receiver must switch threads itself before touching
 * views.
 */
package mivevan.android.uikit.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uikit.iconfont.protocol.FontLoadCallBack;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontLoadTask implements Runnable {
  private FontLoadCallBack callback;
  private String url;
  private String fontName;

  /**
   * With an empty URL this returns without calling the callback, so neither success nor failure is
   * reported.
   */
  private void downloadFont() {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // The name must match the one loadCachedTypeface builds, so that a finished download is found
    // by the next cache check.
    String fileName = IconFontManager.md5Text(url) + ".ttf";
    String dir = StaticContext.getContext()
        .getDir("iconfont", Context.MODE_PRIVATE)
        .getAbsolutePath();
    Param param = new Param();
    param.bizId = "textfont";
    // 文件目录
    param.fileStorePath = dir;
    param.network = 7;
    UniApi.getLogger().d("FontLoadTask", "download dir:" + param.fileStorePath);
    List<Item> itemList = new ArrayList<>();
    Item item = new Item(url);
    item.name = fileName;
    itemList.add(item);

    DownloadRequest request = new DownloadRequest();
    request.downloadList = itemList;
    request.downloadParam = param;
    // The network-limit and progress events are ignored. Only error and finish reach the callback;
    // the other events are just logged.
    Downloader.getInstance().download(request, new DownloadListener() {
      @Override
      public void onNetworkLimit(int reason, Param param,
          DownloadListener.NetworkLimitCallback callback) {

      }

      @Override
      public void onDownloadError(String url, int errorCode, String msg) {
        UniApi.getLogger().d("FontLoadTask",
            "download onDownloadError:" + "url:" + url + ",errorCode:" + errorCode + ",msg:" + msg);
        // Failure is reported with the font name only; the caller keeps whatever typeface it
        // already had.
        FontLoadTask.this.callback.onLoadFailed(fontName);
      }

      @Override
      public void onDownloadProgress(int i) {
      }

      @Override
      public void onDownloadFinish(String url, String filePath) {
        UniApi.getLogger().d("FontLoadTask",
            "download onDownloadFinish:" + "url:" + url + ",filePath:" + filePath);
        // Reads the font back from the expected cache path instead of using filePath. If that file
        // cannot be turned into a typeface, onLoadSuccess is still called, with a null typeface.
        FontLoadTask.this.callback.onLoadSuccess(fontName, FontLoadTask.this.url, loadCachedTypeface(url));
      }

      @Override
      public void onDownloadStateChange(String url, boolean status) {
        UniApi.getLogger().d("FontLoadTask",
            "download onDownloadStateChange:" + "url:" + url + ",isDownloading:" + status);
      }

      @Override
      public void onFinish(boolean isAllSuccess) {
        UniApi.getLogger().d("FontLoadTask", "download onFinish:" + "allSuccess:" + isAllSuccess);
      }
    });
  }

  /**
   * Returns null when the file is absent or when Typeface.createFromFile throws. A damaged file
   * therefore counts as "not cached", and run downloads it again.
   */
  private Typeface loadCachedTypeface(String url) {
    String fileName = IconFontManager.md5Text(url) + ".ttf";
    String dir = StaticContext.getContext().getDir("iconfont", Context.MODE_PRIVATE).getAbsolutePath();
    final String filePath = dir + File.separator + fileName;
    File file = new File(filePath);
    Typeface tf;
    try {
      if (file.exists()) {
        tf = Typeface.createFromFile(file);
      } else {
        return null;
      }
    } catch (Exception e) {
      return null;
    }
    return tf;
  }

  /**
   * The fields are assigned before the task is queued, so run sees them. A second call on the same
   * instance overwrites them, so each task is meant for one load.
   */
  public void load(String fontName, String url, FontLoadCallBack callback) {
    this.fontName = fontName;
    this.callback = callback;
    this.url = url;
    // 线程池，开启线程加载字体
    GlobalExecutorService.getInstance().execute(this);
  }

  /**
   * The cache check and any download start both happen on the executor thread. For a cached file
   * the callback fires on that thread without a network request.
   */
  @Override public void run() {
    // 判断图标字体文件是否已缓存，若存在，回调callback,若不存在，则下载字体
    Typeface tf = loadCachedTypeface(url);
    if (tf != null) {
      callback.onLoadSuccess(fontName, url, tf);
    } else {
      downloadFont();
    }
  }


}

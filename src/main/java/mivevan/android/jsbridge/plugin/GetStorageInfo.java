package mivevan.android.jsbridge.plugin;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import java.io.File;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "get_storage_info", securityLevel = 2)
public class GetStorageInfo extends JsApiPlugin {

    @Override
    public boolean execute(String action, final JSONObject params, final JsCallBackContext context) {
        // Disk stats are read on the executor. The success reply is posted back to the main
        // looper.
        GlobalExecutorService.getInstance().execute( new Runnable() {
            @Override
            public void run() {
                final JSONObject object = new JSONObject();
                // success stays false unless the main-thread post runs, so the exception path
                // replies with success false.
                object.put("success", false);
                try {
                    File path = Environment.getDataDirectory();
                    //得到一个磁盘状态对象
                    StatFs stat = new StatFs(path.getAbsolutePath());

                    long blockSize = stat.getBlockSizeLong();        //block的size
                    long totalBlocks = stat.getBlockCountLong();    //总block数
                    long availableBlocks = stat.getAvailableBlocksLong(); //空闲的Blocks数
                    // Both values are in bytes. For example, 1,000,000 blocks of 4096 bytes gives
                    // 4,096,000,000.
                    final long totalMemory = totalBlocks * blockSize;
                    final long availableMemory = availableBlocks * blockSize;

                    Log.e("[StorageCheck]", "total: " + totalMemory + ", available: " + availableMemory);
                    object.put("total", totalMemory);
                    object.put("available", availableMemory);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            object.put("success", true);
                            context.successWithData(object.toJSONString());

                        }
                    });
                } catch (Exception e) {
                    // This reply is sent from the executor thread, not the main looper. total and
                    // available may be missing.
                    context.successWithData(object.toJSONString());
                }
            }
        });
        return true;
    }
}

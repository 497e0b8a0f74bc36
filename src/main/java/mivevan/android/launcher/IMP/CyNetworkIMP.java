/*
 * Serves Flutter network calls. Each apiRequest or fileUpload gets a new task id and a
 * NetworkReqMgr registered under it, and the caller is answered with that id on the UI thread. An
 * OkHttpUtils request is then enqueued, and its responses come back later as events tagged with
 * the id, not through the MethodChannel result. cancelFileUpload uses the shared static map to
 * find a task's manager, cancel its call and drop the entry.
 */
package mivevan.android.launcher.IMP;

import androidx.annotation.NonNull;

import com.zenvelix.cy_network_session.ICyNetworkSessionPlugin;

import mivevan.android.launcher.network.OkHttpUtils;
import mivevan.android.launcher.utils.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CyNetworkIMP implements  ICyNetworkSessionPlugin {
    /**
     * Each started request by its task id; cancelFileUpload looks up and removes entries under this
     * map's monitor.
     */
    private static Map<String, NetworkReqMgr> requestMap = new HashMap<>();
    /**
     * Shared across instances and pre-incremented before use, so the first id handed out is "2",
     * then "3".
     */
    private static Integer taskCounter = 1;

    /**
     * Shared by apiRequest and fileUpload; the branch is chosen from the method argument and
     * whether uploadFilePath is null.
     */
    private void startRequest(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String taskId;
        synchronized (taskCounter) {
            taskId = (++taskCounter).toString();
        }
        NetworkReqMgr mgr = new NetworkReqMgr(taskId);
        synchronized (requestMap) {
            requestMap.put(taskId, mgr);
        }

        // Declared outside the try so the catch block can put them in its error message.
        String url = "";
        Map<String, String> queryParams = new HashMap<>();
        try {
            url = call.argument("url");
            queryParams = call.argument("queryParams");
            String method = call.argument("method");
            Map<String, String> headers = call.argument("headers");
            String uploadFilePath = "";
            if (call.hasArgument("uploadFilePath")) {
                uploadFilePath = call.argument("uploadFilePath");
            }
            String uploadFileMime = "";
            if (call.hasArgument("uploadFileMime")) {
                uploadFileMime = call.argument("uploadFileMime");
            }
            String finalUploadFileMime = uploadFileMime;
            boolean isProgressCallback = false;
            if (call.hasArgument("progressCallback")) {
                isProgressCallback = call.argument("progressCallback");
            }

            // method is read without a null check, so a missing method throws here and ends in the
            // catch block.
            if (method.equals("GET")) {
                // The task id is posted to the UI thread before the request is enqueued; results
                // for the task arrive later as events carrying this id.
                ThreadManager.runOnUiThread(()->{
                    result.success(taskId);
                });
                OkHttpUtils utils = OkHttpUtils.create();
                utils.setCallBack(mgr);
                utils.setUrl(url);
                utils.addHeaders(headers);
                utils.addParams(queryParams);
                utils.buildGetRequest();
                utils.enqueue();
            } else if (method.equals("POST") && uploadFilePath == null) {
                ThreadManager.runOnUiThread(()->{
                    result.success(taskId);
                });
                OkHttpUtils utils = OkHttpUtils.create();
                utils.setCallBack(mgr);
                utils.setUrl(url);
                utils.addHeaders(headers);
                utils.addParams(queryParams);
                utils.buildPostRequest();
                utils.enqueue();
            } else if (method.equals("POST") && uploadFilePath != null) {
                // Existence is checked before the task id is returned, so a missing file is
                // answered with result.error naming the path and nothing is enqueued.
                File file = new File(uploadFilePath);
                if (!file.exists()) {
                    result.error("file does not exist" , uploadFilePath, null);
                    return ;
                }
                ThreadManager.runOnUiThread(()->{
                    result.success(taskId);
                });
                OkHttpUtils utils = OkHttpUtils.create();
                utils.setCallBack(mgr);
                utils.setUrl(url);
                utils.addHeaders(headers);
                utils.addParams(queryParams);
                utils.buildUploadRequest(finalUploadFileMime, file);
                utils.enqueue();
            }
        } catch (Exception ex) {
            // Any exception, such as a failed argument cast, becomes an error event with
            // statusCode 400 and a message holding url, queryParams and the exception text, sent
            // through the manager rather than through result.
            Map<String, Object> err = new HashMap<>();
            err.put("statusCode", 400);
            err.put("message", "url:" + url + " queryParams:" + queryParams + " ex:" + ex.getMessage());
            mgr.onError(err);
        }
    }

    @Override
    public void apiRequest(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        startRequest(call, result);
    }


    @Override
    public void cancelFileUpload(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The arguments are the bare task id string that apiRequest or fileUpload answered with.
        String taskId = (String) call.arguments;
        NetworkReqMgr mgr;
        synchronized (requestMap) {
            mgr = requestMap.get(taskId);
        }
        // An unknown or already removed id finds no manager, and the call is still answered with
        // success(null).
        if (mgr != null) {
            mgr.cancel();
        }
        synchronized (requestMap) {
            requestMap.remove(taskId);
        }
        result.success(null);
    }


    @Override
    public void fileUpload(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        startRequest(call, result);
    }
}

/* Stand-in for the file uploader SDK (outside code, its upload server cannot be had): uploads hand on to the
 * mtop file upload stand-in (mtopsdk.mtop.upload.FileUploadMgr), which answers from "upload_<bizType>.json"
 * (the file's URL, or a JSON object of the upload answer's headers and its "bizResult"). */
package com.uploader.export;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class UploaderCreator {
    private static final IUploaderManager MANAGER = new Manager();

    public static IUploaderManager get() {
        return MANAGER;
    }

    private static class Manager implements IUploaderManager {
        private final Map<IUploaderTask, UploadFileInfo> running = new ConcurrentHashMap<IUploaderTask, UploadFileInfo>();
        private final Map<IUploaderTask, Runnable> cancels = new ConcurrentHashMap<IUploaderTask, Runnable>();

        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            if (task == null || listener == null) {
                return false;
            }
            final Handler callbacks = handler != null ? handler : new Handler(Looper.getMainLooper());
            UploadFileInfo info = new UploadFileInfo();
            info.setFilePath(task.getFilePath());
            info.setBizCode(task.getBizType());
            running.put(task, info);
            cancels.put(task, new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(task);
                }
            });
            callbacks.post(new Runnable() {
                @Override
                public void run() {
                    listener.onWait(task);
                }
            });
            FileUploadMgr.getInstance().addTask(info, new FileUploadBaseListener() {
                @Override
                public void onStart() {
                    callbacks.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(task);
                        }
                    });
                }

                @Override
                public void onProgress(final int percent) {
                    callbacks.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(task, percent);
                        }
                    });
                }

                @Override
                public void onError(final String errorType, final String errorCode, final String errorMsg) {
                    running.remove(task);
                    cancels.remove(task);
                    callbacks.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(task, new TaskError(errorType, errorCode, errorMsg));
                        }
                    });
                }

                @Override
                public void onFinish(UploadFileInfo uploaded, final String url) {
                    running.remove(task);
                    cancels.remove(task);
                    callbacks.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(task, answer(url));
                        }
                    });
                }
            });
            return true;
        }

        /** The answer file holds the file's URL, or a JSON object of the answer's headers and its "bizResult". */
        private ITaskResult answer(String text) {
            final Map<String, String> headers = new HashMap<String, String>();
            String biz = null;
            if (text.startsWith("{")) {
                JSONObject json = JSON.parseObject(text);
                for (String key : json.keySet()) {
                    headers.put(key, json.getString(key));
                }
                biz = headers.remove("bizResult");
            } else {
                headers.put("x-arup-file-url", text);
            }
            final String bizResult = biz;
            return new ITaskResult() {
                @Override
                public String getFileUrl() {
                    return headers.get("x-arup-file-url");
                }

                @Override
                public Map<String, String> getResult() {
                    return headers;
                }

                @Override
                public String getBizResult() {
                    return bizResult;
                }
            };
        }

        @Override
        public boolean cancelAsync(IUploaderTask task) {
            UploadFileInfo info = task == null ? null : running.remove(task);
            if (info == null) {
                return false;
            }
            FileUploadMgr.getInstance().removeTask(info);
            Runnable cancel = cancels.remove(task);
            if (cancel != null) {
                new Handler(Looper.getMainLooper()).post(cancel);
            }
            return true;
        }
    }
}

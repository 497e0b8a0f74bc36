/*
 * Logger backed by TLog. The first instance created in the process configures TLog: it picks a
 * process label, reads the stored user nick, copies several metadata values onto the initializer,
 * builds and starts TLog, then installs an uploader and, if requested, debug mode. The log methods
 * pass this instance's tag and a sub-tag to TLog's static log calls; the variants that take a
 * Throwable append its stack trace. uploadLogs hands a file to LogFileUploadManager and relays the
 * outcome to an optional listener.
 */
package mivevan.android.logger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.auto.service.AutoService;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.LogFileUploadManager;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@AutoService(Logger.class)
public class LoggerImpl implements Logger {
    /**
     * Starts empty and applies to every call on this instance. setTag changes it in place, so all
     * code sharing this instance sees the new tag.
     */
    private String tag = "";

    /**
     * Shared by all instances. getAndSet(true) lets only the first constructor call in the
     * process, across threads, run initTLog. If that setup fails it is never retried.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public LoggerImpl() {
        if (!initialized.getAndSet(true)) {
            initTLog(StaticContext.getContext());
        }
    }

    /**
     * If printing the trace throws, "" is returned so logging can go on. For example, a null t
     * fails on printStackTrace, and the result is "".
     */
    private static String stackTraceToString(Throwable t) {
        try {
            StringWriter errors = new StringWriter();
            PrintWriter pw = new PrintWriter(errors);
            t.printStackTrace(pw);
            pw.close();
            return errors.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取用户nick
     */
    private String getUserNick(Context context) {
        // Returns "" when the "userinfo" preferences have no "nick" entry.
        String nick = "";
        SharedPreferences userInfoPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        if (userInfoPreferences != null) {
            nick = userInfoPreferences.getString("nick", "");
        }
        return nick;
    }

    private void initTLog(Context context) {
        try {
            long start = System.currentTimeMillis();
            Environment env = GetIt.getInstance(Environment.class);
            String currentProcessName = SessionManager.getInstance(context).getCurrentProcessName();
            // A process name ending in "channel" keeps the label "channel". A null name or any
            // other name gets the other label. For example, "app:channel" gives "channel", and
            // "app" does not.
            String process = "channel";
            if (currentProcessName == null || !currentProcessName.endsWith("channel")) {
                process = "TAOBAO";
            }
            String userName = getUserNick(context);
            // These initializer fields and the RSA key are set before builder(...).init() runs.
            TLogInitializer.getInstance().accsServiceId = MetaData.getValue("tlogAccsServiceId");
            TLogInitializer.getInstance().ossBucketName = MetaData.getValue("tlogOssBucketName");
            TLogInitializer.getInstance().changeRsaPublishKey(MetaData.getValue("tlogRsaPublishKey"));
            // Uses log level D and the directory name "logs". The cast requires the application
            // context to be an Application.
            TLogInitializer.getInstance()
                    .builder(context, LogLevel.D, "logs", process, env.getAppKey(),
                            VersionUtils.getVersionName(context))
                    .setApplication((Application) context.getApplicationContext())
                    .setSecurityKey(MetaData.getValue("tlogSecurityKey"))
                    .setUserNick(userName)
                    .setUtdid(env.getUtdid())
                    .init();

            TLogUploader tLogUploader = new TLogUploader();

            TLogInitializer.getInstance().setLogUploader(tLogUploader);
            String initTLog = process + "_initTLog used: " + (System.currentTimeMillis() - start);
            // Debug mode is on only when the "printLog" parameter parses as "true" (any case). A
            // null or any other value leaves it off.
            if (Boolean.parseBoolean(env.getParam("printLog"))) {
                TLogInitializer.getInstance().setDebugMode(true);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    @Override
    public void warn(String msg,Throwable throwable) {
        // The message becomes the sub-tag and the stack trace becomes the logged text.
        w(msg,stackTraceToString(throwable));
    }

    @Override
    public void error(String msg,Throwable throwable) {
        e(msg,stackTraceToString(throwable));
    }

    @Override
    public Logger setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public void d(String subTag, String msg) {
        TLog.logd(tag, subTag, msg);
    }

    @Override
    public void e(String subTag, String msg) {
        TLog.loge(tag, subTag, msg);
    }

    @Override
    public void i(String subTag, String msg) {
        TLog.logi(tag, subTag, msg);
    }

    @Override
    public void v(String subTag, String msg) {
        TLog.logv(tag, subTag, msg);
    }

    @Override
    public void w(String subTag, String msg) {
        TLog.logw(tag, subTag, msg);
    }

    @Override
    public void d(String subTag, String msg, Throwable throwable) {
        // The message and the trace are joined with a newline. A null throwable gives the message
        // followed by "\n" and an empty trace.
        TLog.logd(tag, subTag, msg + "\n" + stackTraceToString(throwable));
    }

    @Override
    public void e(String subTag, String msg, Throwable throwable) {
        TLog.loge(tag, subTag, msg + "\n" + stackTraceToString(throwable));
    }

    @Override
    public void i(String subTag, String msg, Throwable throwable) {
        TLog.logi(tag, subTag, msg + "\n" + stackTraceToString(throwable));
    }

    @Override
    public void v(String subTag, String msg, Throwable throwable) {
        TLog.logv(tag, subTag, msg + "\n" + stackTraceToString(throwable));
    }

    @Override
    public void w(String subTag, String msg, Throwable throwable) {
        TLog.logw(tag, subTag, msg + "\n" + stackTraceToString(throwable));
    }

    @Override
    public void uploadLogs(String fileName, String prefix, Map<String, String> params, final LogUploadListener uploadListener) {
        // A new manager is created on every call. With a null uploadListener, both outcomes are
        // dropped.
        LogFileUploadManager uploadManager = new LogFileUploadManager(StaticContext.getContext());
        uploadManager.uploadWithFilePrefix(fileName, prefix, params, new FileUploadListener() {
            @Override
            public void onError(String fileName, String code, String msg) {
                if (uploadListener != null) {
                    uploadListener.onError(fileName, code, msg);
                }
            }
            @Override
            public void onSucessed(String fileName, String url) {
                if (uploadListener != null) {
                    uploadListener.onSucessed(fileName, url);
                }
            }
        });
    }
}

/*
 * Wraps one shared JSI JavaScript engine and per-instance JS contexts so Java code can run
 * scripts, call JS objects through Java interface proxies, and expose Java interface
 * implementations to JS. The engine is created lazily on a dedicated handler thread, while callers
 * block on a latch for up to three seconds and then read the shared static field. That field and
 * the engineCreating flag are guarded by engineLock. Most public operations come in two forms: one
 * throws TripJSIException, the other reports it to a JSContextMonitorTracker and returns null.
 * Evaluation, disposal, proxy calls and binding each open an EngineScope and exit it in finally,
 * and instance methods that touch the context are synchronized on the wrapper.
 */
package com.zenvelix.android.jscontext;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.extra.core.WVCore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSCallback;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSPrimitive;
import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;
import com.alibaba.jsi.standard.js.Template;
import com.zenvelix.android.jscontext.tracker.DefaultMonitorTracker;
import com.zenvelix.android.jscontext.tracker.JSContextMonitorTracker;
import com.taobao.trip.common.util.Utils;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.U4Engine;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 基于 JSI 引擎的 JS 上下文封装
 */
public class TripJSIContext {
    /**
     * Script path handed to the engine by the evaluate overloads that take no path.
     */
    public static final String EMPTY_URL_PATH = "aa.js";
    private static final String TAG = TripJSIContext.class.getSimpleName();
    /**
     * Guards writes to sharedEngine and engineCreating, so at most one CreateEngineTask is posted
     * while one is pending.
     */
    private static final Object engineLock = new Object();
    /**
     * True from the moment a task is posted until that task has published its result; it is reset
     * even on failure, so a later call can retry creation.
     */
    private static boolean engineCreating = false;
    /**
     * Created on first need and kept, so retries after a failed creation reuse the same thread and
     * looper.
     */
    @Nullable
    private static Handler engineHandler;
    /**
     * Volatile so the lock-free fast path in ensureEngine2 sees the engine written by the handler
     * thread.
     */
    @Nullable
    private static volatile JSEngine sharedEngine;
    /**
     * Shared by every wrapper and never disposed here; only the context below belongs to this
     * wrapper.
     */
    @NonNull
    private final JSEngine engine;
    @NonNull
    private final JSContext jsContext;

    private TripJSIContext(@NonNull JSEngine engine, @NonNull JSContext jsContext) {
        this.engine = engine;
        this.jsContext = jsContext;
    }

    @Nullable
    private static JSEngine ensureEngine2(Context context, @NonNull JSContextMonitorTracker monitorTracker) {
        JSEngine currentEngine = sharedEngine;
        if (currentEngine != null) {
            return currentEngine;
        }

        final CountDownLatch latch = new CountDownLatch(1);

        CreateEngineTask createJobTask;

        synchronized (engineLock) {
            if (sharedEngine == null && !engineCreating) {
                engineCreating = true;
                if (engineHandler == null) {
                    HandlerThread thread = new HandlerThread("TripTrainJSISample");
                    thread.start();
                    engineHandler = new Handler(thread.getLooper());
                }
                createJobTask = new CreateEngineTask(context, latch, monitorTracker);
                engineHandler.post(createJobTask);
            }
        }

        try {
            // await returns false on timeout without throwing, so the catch below runs only when
            // the waiting thread is interrupted, and then reports code 503.
            latch.await(3000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "createJsiEngineException time out");
            JSONObject object = generateJSONObject(e);
            TripJSIException ex = new TripJSIException(e.getMessage(), e, "JSEngineCreateCountDownAwaitOccurException", "ensureEngine", object.toString(), "503");
            monitorTracker.jsContextFailCommit(ex);
        }

        return sharedEngine;
    }

    @Deprecated
    @Nullable
    public static TripJSIContext create(@NonNull Context context) {
        return create(context, new DefaultMonitorTracker());
    }

    @NonNull
    public static JSONObject generateJSONObject(@NonNull Throwable throwable) {
        JSONObject object = new JSONObject();
        object.put("exception_message", throwable.getMessage());
        return object;
    }

    @Nullable
    public static TripJSIContext create(@NonNull Context context, @NonNull JSContextMonitorTracker monitorTracker) {
        return create(context, monitorTracker, null);
    }

    @Nullable
    public static TripJSIContext create(@NonNull Context context, @NonNull JSContextMonitorTracker monitorTracker, @Nullable String prefixName) {
        JSEngine jsEngine = ensureEngine2(context, monitorTracker);

        if (jsEngine == null) {
            UniApi.getLogger().e(TAG, "Got a null jsEngine instance after executing the `ensureEngine()` function.");
            return null;
        }

        String name = (!TextUtils.isEmpty(prefixName) ? prefixName : "jsi_context") + '_' + System.currentTimeMillis() + '_' + new Random().nextInt(1000);
        JSContext jsContext = jsEngine.createContext(name);
        if (jsContext == null) {
            JSONObject object = new JSONObject();
            object.put("msg_desc", "js context is null");
            TripJSIException exception = new TripJSIException("js context is null", new RuntimeException("js context is null"),
                    "JSICreateJsContextIsNull", "create", object.toString(), "506");

            monitorTracker.jsContextFailCommit(exception);
            return null;
        }

        return new TripJSIContext(jsEngine, jsContext);
    }

    @Deprecated
    public void close() {
        close(new DefaultMonitorTracker());
    }

    /**
     * Swallows the close failure after printing it and reporting it to the given tracker.
     */
    public void close(@NonNull JSContextMonitorTracker monitorTracker) {
        try {
            closeThrowsException();
        } catch (TripJSIException e) {
            e.printStackTrace();
            monitorTracker.jsContextFailCommit(e);
        }
    }

    /**
     * Disposes only this wrapper's context, never the shared engine. The failure is kept and
     * thrown after finally has exited the scope, so the scope is left before the caller sees code
     * 511. After this call, setThrowsException returns without binding anything.
     */
    public synchronized void closeThrowsException() throws TripJSIException {
        TripJSIException exception = null;

        EngineScope scope = new EngineScope(this.engine);
        try {
            this.jsContext.dispose();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            exception = new TripJSIException(throwable.getMessage(), throwable, "JSICloseOccurException", "close",
                    generateJSONObject(throwable).toString(), "511");
        } finally {
            scope.exit();
        }

        if (exception != null) {
            throw exception;
        }

    }

    @Deprecated
    @Nullable
    public Object evaluate(String script) {
        return evaluate(script, EMPTY_URL_PATH);
    }

    @Nullable
    public Object evaluate(String script, @NonNull JSContextMonitorTracker monitorTracker) {
        return evaluate(script, EMPTY_URL_PATH, monitorTracker);
    }

    @Deprecated
    @Nullable
    public Object evaluate(String script, String path) {
        return evaluate(script, path, new DefaultMonitorTracker());
    }

    @Nullable
    public Object evaluate(String script, String path, @NonNull JSContextMonitorTracker monitorTracker) {
        try {
            return evaluateThrowsException(script, path);
        } catch (TripJSIException e) {
            e.printStackTrace();
            monitorTracker.jsContextFailCommit(e);
        }

        return null;
    }

    @Nullable
    public synchronized Object evaluateThrowsException(String script) throws TripJSIException {
        return evaluateThrowsException(script, EMPTY_URL_PATH);
    }

    @Nullable
    public synchronized Object evaluateThrowsException(String script, String path) throws TripJSIException {
        TripJSIException exception = null;
        EngineScope scope = new EngineScope(engine);
        try {

            JSValue result = this.jsContext.evaluate(script, path);
            return result;
        } catch (Throwable throwable) {
            if (TextUtils.isEmpty(path)) {
                path = "";
            }
            JSONObject object = generateJSONObject(throwable);
            object.put("file_name", path);
            exception = new TripJSIException(throwable.getMessage(), throwable, "JSIEvaluateJsOccurException", "evaluate", object.toString(), "507");
        } finally {
            scope.exit();
        }

        throw exception;
    }

    @Deprecated
    @Nullable
    public <T> T get(String name, Class<T> type) {
        return get(name, type, new DefaultMonitorTracker(), null);
    }

    @Nullable
    public <T> T get(String name, Class<T> type, @NonNull JSContextMonitorTracker monitorTracker, @Nullable JSContextMonitorTracker monitorTrackerPassProxy) {
        try {
            return createJsProxy(name, type, monitorTrackerPassProxy);
        } catch (TripJSIException e) {
            e.printStackTrace();
            monitorTracker.jsContextFailCommit(e);
        }

        return null;
    }

    @NonNull
    public <T> T getThrowsException(String name, Class<T> type) throws TripJSIException {
        return createJsProxy(name, type, null);
    }

    @NonNull
    private synchronized <T> T createJsProxy(final String name, final Class<T> type, @Nullable final JSContextMonitorTracker monitorTrackerPassProxy) throws TripJSIException {
        try {

            if (!type.isInterface()) {
                throw new UnsupportedOperationException("Only interfaces can be proxied. Received: " + type);
            }
            if (type.getInterfaces().length > 0) {
                throw new UnsupportedOperationException(type + " must not extend other interfaces");
            }

            Map<String, Method> methods = new LinkedHashMap<>();

            for (Method method : type.getMethods()) {
                if (methods.put(method.getName(), method) != null) {
                    throw new UnsupportedOperationException(method.getName() + " is overloaded in " + type);
                }
            }

            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, @Nullable Object[] args) throws Throwable {
                    Object result = null;
                    TripJSIException exception = null;

                    // 记录执行到的步骤，异常时一并上报
                    String time = "";
                    // Object methods run on the handler itself, so toString yields the JsiProxy
                    // text below, and hashCode and equals are those of the handler.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }

                    EngineScope scope = new EngineScope(engine);
                    try {
                        time = "mJsContext.globalObject()";
                        JSObject object = jsContext.globalObject();
                        time = "JSValue jsValue = globalObj.get(mJsContext, " + name + ")";
                        JSValue jsValue = object.get(jsContext, name);
                        if (jsValue instanceof JSObject) {
                            time = "jsValue instanceof JSObject";
                            // A missing member, or one that is not a function, leaves result null
                            // without any error or report.
                            if (((JSObject) jsValue).has(jsContext, method.getName())) {
                                time = "((JSObject) jsValue).get(mJsContext, " + method.getName() + ")";
                                JSValue jsMethod = ((JSObject) jsValue).get(jsContext, method.getName());
                                if (jsMethod instanceof JSFunction) {
                                    time = "jsMethod instanceof JSFunction";

                                    // Every Java argument reaches JS as a string: Integer 5
                                    // becomes "5", and null becomes "".
                                    int len = args != null ? args.length : 0;
                                    JSValue[] jsArgs = new JSValue[len];
                                    for (int i = 0; args != null && i < args.length; ++i) {
                                        String str = (args[i] == null ? "" : args[i].toString());
                                        jsArgs[i] = new JSString(str);
                                    }

                                    time = "((JSFunction) jsMethod).call(mJsContext, " + jsValue + ", " + Arrays.toString(jsArgs) + ")";
                                    JSValue value = ((JSFunction) jsMethod).call(jsContext, jsValue, jsArgs);
                                    // The JS result is returned as its string form, so the
                                    // interface method must return void or a type a String can be
                                    // cast to. A null value leaves result null.
                                    if (value != null) {
                                        result = value.toString(jsContext);
                                    }

                                    // Logging happens only in debuggable builds; value.toString is
                                    // called again here rather than reusing result.
                                    if (Utils.isDebugable(StaticContext.getContext())) {
                                        Log.d(TAG, ":" + TAG + "_" + (value != null ? value.toString(jsContext) : ""));
                                    }
                                }
                            }
                        } else {
                            time = "jsValue is not instance of JSObject";
                            throw new UnsupportedOperationException("js does not have this object: " + type);
                        }
                    } catch (Throwable throwable) {
                        JSONObject object = generateJSONObject(throwable);
                        object.put("execute_index", time);
                        exception = new TripJSIException(throwable.getMessage(), throwable, "JSIRunJsProxyInvokeOccurException", "callMethod",
                                object.toString(), "512");
                    } finally {
                        scope.exit();
                    }

                    // With a pass-proxy tracker the failure is reported and the call returns null;
                    // without one the TripJSIException propagates out of the proxy method.
                    if (exception != null) {
                        if (monitorTrackerPassProxy != null) {
                            monitorTrackerPassProxy.jsContextFailCommit(exception);
                        } else {
                            throw exception;
                        }
                    }
                    return result;
                }

                @NonNull
                @Override
                public String toString() {
                    return String.format("JsiProxy{name=%s, type=%s}", name, type.getName());
                }
            });

        } catch (Throwable e) {
            throw new TripJSIException(e.getMessage(), e, "JSIGetJsProxyObjOccurException", "get", generateJSONObject(e).toString(), "508");
        }

    }

    @Deprecated
    public <T> void set(String name, Class<T> type, T instance) {
        set(name, type, instance, new DefaultMonitorTracker(), new DefaultMonitorTracker());
    }

    /**
     * monitorTrackerSet receives failures of the binding itself. monitorTrackerPassProxy is stored
     * in the callback and receives failures of later calls from JS into the instance.
     */
    public <T> void set(String name, Class<T> type, T instance, @NonNull JSContextMonitorTracker monitorTrackerSet, @NonNull JSContextMonitorTracker monitorTrackerPassProxy) {
        try {
            setThrowsException(name, type, instance, monitorTrackerPassProxy);
        } catch (TripJSIException e) {
            e.printStackTrace();
            monitorTrackerSet.jsContextFailCommit(e);
        }
    }

    /**
     * A disposed context makes this return silently. A null instance fails type.isInstance, and
     * the message then dereferences it, so it surfaces as a wrapped NullPointerException with code
     * 509. The outer catch rethrows TripJSIException unchanged and wraps anything else as 509.
     */
    public synchronized <T> void setThrowsException(String name, Class<T> type, T instance, @NonNull JSContextMonitorTracker monitorTrackerPassProxy) throws TripJSIException {
        try {
            if (this.jsContext.isDisposed()) {
                return;
            }

            if (!type.isInterface()) {
                throw new UnsupportedOperationException("Only interfaces can be bound. Received: " + type);
            }
            if (type.getInterfaces().length > 0) {
                throw new UnsupportedOperationException(type + " must not extend other interfaces");
            }
            if (!type.isInstance(instance)) {
                throw new IllegalArgumentException(instance.getClass() + " is not an instance of " + type);
            }

            Template jsClass = Template.create();
            // Each interface method name is registered on the template. All of them route to the
            // one JSCallbackImpl, which finds the Java method by name and argument count, so
            // overloads are not rejected here.
            for (Method m : type.getMethods()) {
                jsClass.addMethod(m.getName(), 0);
            }

            TripJSIException exception = null;

            EngineScope scope = new EngineScope(engine);
            try {
                // Binding replaces any existing global of the same name.
                JSObject jsObject = jsClass.newInstance(this.jsContext, new JSCallbackImpl<>(this.jsContext, type, instance, monitorTrackerPassProxy));
                JSObject globalObject = this.jsContext.globalObject();
                globalObject.set(this.jsContext, name, jsObject);
            } catch (Throwable throwable) {
                exception = new TripJSIException(throwable.getMessage(), throwable, "JSISetObjOccurException", "set", generateJSONObject(throwable).toString(), "509");
            } finally {
                scope.exit();
            }

            if (exception != null) {
                throw exception;
            }

        } catch (Throwable throwable) {
            if (throwable instanceof TripJSIException) {
                throw (TripJSIException) throwable;
            } else {
                throw new TripJSIException(throwable.getMessage(), throwable, "JSISetObjOccurException", "set", generateJSONObject(throwable).toString(), "509");
            }
        }
    }

    /**
     * Holds the target only weakly, so the caller must keep its own strong reference to the bound
     * instance. Once it is collected, calls fall through to the base callback.
     */
    private static class JSCallbackImpl<T> extends JSCallback {
        private final Class<T> targetType;
        private final WeakReference<T> targetRef;
        private final JSContext jsContext;
        @NonNull
        private final JSContextMonitorTracker monitorTracker;

        public JSCallbackImpl(JSContext context, Class<T> type, T target, @NonNull JSContextMonitorTracker monitorTracker) {
            this.targetType = type;
            this.targetRef = new WeakReference<>(target);
            this.jsContext = context;
            this.monitorTracker = monitorTracker;
        }

        @Override
        public JSValue onCallFunction(Arguments arg) {
            if (Utils.isDebugable(StaticContext.getContext())) {
                Log.d(TripJSIContext.TAG, "onCallFunction:" + arg.functionName());
            }

            Object result = null;
            T delegate = this.targetRef.get();
            if (delegate != null) {
                JSPrimitive jsResult = null;
                Method method = null;

                try {
                    if (arg.count() > 0) {
                        method = this.targetType.getMethod(arg.functionName(), String.class);
                        result = method.invoke(delegate, arg.get(0).toString(this.jsContext));
                        if (Utils.isDebugable(StaticContext.getContext())) {
                            Log.d(TripJSIContext.TAG, "onCallFunction:" + arg.functionName() + ":" + arg.get(0).toString(this.jsContext));
                        }
                    } else {
                        method = this.targetType.getMethod(arg.functionName());
                        result = method.invoke(delegate, new Object[0]);
                        if (Utils.isDebugable(StaticContext.getContext())) {
                            Log.d(TripJSIContext.TAG, "onCallFunction:" + arg.functionName() + ":void");
                        }
                    }

                    if (result != null) {
                        jsResult = new JSString(result.toString());
                        if (Utils.isDebugable(StaticContext.getContext())) {
                            Log.d(TripJSIContext.TAG, "onCallFunction:" + arg.functionName() + ":result:" + result);
                        }
                    } else {
                        jsResult = new JSVoid();
                    }
                } catch (Throwable throwable) {
                    if (Utils.isDebugable(StaticContext.getContext())) {
                        Log.d(TripJSIContext.TAG, "onCallFunction:" + arg.functionName() + ":exception:" + throwable.getMessage());
                    }

                    JSONObject object = generateJSONObject(throwable);
                    object.put("arguments", arg == null ? "null" : arg.toString());
                    object.put("method", method == null ? "null" : method.toString());
                    object.put("result", jsResult != null ? jsResult.toString() : "null");
                    object.put("type", targetType.toString());
                    // delegate is non-null here because this block runs only when the weak
                    // reference still held the target.
                    object.put("object", delegate.toString());

                    TripJSIException exception = new TripJSIException(throwable.getMessage(), throwable, "JSIOnCallFuncOccurException", "onCallFunction",
                            object.toString(), "510");
                    monitorTracker.jsContextFailCommit(exception);
                }

                // jsResult is still null only when the call failed.
                if (jsResult != null) {
                    return jsResult;
                }
            }

            return super.onCallFunction(arg);
        }
    }

    /**
     * Runs once per post on the engine handler thread. It publishes the result and clears
     * engineCreating under engineLock, then reports any failure. The latch is counted down last,
     * so the waiter's read of sharedEngine sees this task's write.
     */
    private static class CreateEngineTask implements Runnable {
        private final Context context;
        private final CountDownLatch latch;
        @NonNull
        private final JSContextMonitorTracker tracker;

        public CreateEngineTask(Context context, CountDownLatch latch, @NonNull JSContextMonitorTracker monitorTracker) {
            this.context = context;
            this.latch = latch;
            this.tracker = monitorTracker;
        }

        @NonNull
        private static CreateEngineResult createEngine(Context context) {
            JSEngine engine = null;
            String time = "loadJsiSo";
            try {
                UniApi.getLogger().d(TAG, "loadJsiSo start");
                boolean loadResult;
                // For the CORE_TYPE_U4 core the JSI library is loaded from the V8 library's directory
                // by swapping the file name: ".../libwebviewuc.so" becomes ".../libjsi.so".
                if (WebView.getCoreType() == WebView.CORE_TYPE_U4) {
                    if (GlobalConfig.context == null) {
                        GlobalConfig.context = StaticContext.getApplication();
                    }
                    String soPath = WVCore.getInstance().getV8SoPath();
                    soPath = soPath.replace("libwebviewuc.so", "libjsi.so");
                    UniApi.getLogger().d(TAG, "loadJsiSo: " + soPath);
                    loadResult = U4Engine.loadJsiSo(StaticContext.getContext(), null, new File(soPath));
                } else {
                    UniApi.getLogger().d(TAG, "loadJsiSo");
                    // Cores other than U4 pass no library file, so U4Engine chooses where to load
                    // from.
                    loadResult = U4Engine.loadJsiSo(StaticContext.getContext(), null, null);
                }

                if (!loadResult) {
                    JSONObject object = new JSONObject();
                    object.put("msg_desc", "loadJsiSo failed");
                    return new CreateEngineResult(null, "JSEngineCreateLoadJsiSO", "createEngine",
                            object.toString(), "505");
                }
                time = "JSEngine.createInstance";

                // Identifies this engine to JSEngine.createInstance by name and version.
                Bundle extra = new Bundle();
                extra.putString("name", "TripJSIContext");
                extra.putString("version", "1.0");
                time = "JSEngine.createInstance : " + extra;

                engine = JSEngine.createInstance(context, extra);
                if (engine == null) {
                    JSONObject object = new JSONObject();
                    object.put("msg_desc", "js engine instance is null");
                    return new CreateEngineResult(null, "JSEngineCreateFailed", "createEngine",
                            object.toString(), "501");
                }
            } catch (Throwable throwable) {
                UniApi.getLogger().e(TAG, throwable.getMessage());
                throwable.printStackTrace();

                JSONObject object = generateJSONObject(throwable);
                object.put("execute_index", time);
                return new CreateEngineResult(throwable, "JSEngineCreateOccurException", "createEngine",
                        object.toString(), "502");
            }

            return new CreateEngineResult(engine);
        }

        @Override
        public void run() {
            CreateEngineResult result = createEngine(context);
            synchronized (TripJSIContext.engineLock) {
                sharedEngine = result.engine;
                engineCreating = false;
            }

            if (result.engine == null) {
                // Codes 505 and 501 carry no throwable, so the report falls back to a fixed
                // message and a bare RuntimeException as its cause.
                tracker.jsContextFailCommit(new TripJSIException(result.throwable != null ? result.throwable.getMessage() : "Create JSIContext failed",
                        result.throwable != null ? result.throwable : new RuntimeException(),
                        result.errorMsg, result.callMethod, result.argExt, result.errorCode));
            }

            latch.countDown();
        }
    }

    /**
     * Either a success with an engine and empty-string error fields, or a failure with a null
     * engine, an optional throwable and report fields matching TripJSIException.
     */
    private static class CreateEngineResult {
        @Nullable
        final JSEngine engine;
        @Nullable
        final Throwable throwable;
        final String errorMsg;
        final String callMethod;
        final String argExt;
        final String errorCode;

        CreateEngineResult(@Nullable JSEngine engine) {
            this.engine = engine;
            this.throwable = null;
            this.errorMsg = "";
            this.callMethod = "";
            this.argExt = "";
            this.errorCode = "";
        }

        CreateEngineResult(@Nullable Throwable throwable, String errorMsg, String callMethod, String argExt, String errorCode) {
            this.engine = null;
            this.throwable = throwable;
            this.errorMsg = errorMsg;
            this.callMethod = callMethod;
            this.argExt = argExt;
            this.errorCode = errorCode;
        }
    }
}

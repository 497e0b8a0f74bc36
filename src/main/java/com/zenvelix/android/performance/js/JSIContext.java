/*
 * Wraps one JSI JavaScript context on a shared, lazily created engine that reuses the V8 library
 * WindVane already loaded. create builds the engine on first use, blocking up to three seconds
 * while a background HandlerThread loads it, and then opens a uniquely named context. Most methods
 * enter an EngineScope on the shared engine, convert values through JSValueUtils and exit the
 * scope in finally. Errors are caught and turned into null results. The Bridge global lets scripts
 * call a weakly held Java IJSCallBack, passing optional success and fail functions.
 */
package com.zenvelix.android.performance.js;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.taobao.windvane.extra.core.WVCore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSCallback;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;
import com.alibaba.jsi.standard.js.Template;
import com.zenvelix.android.performancev2.protocol.IJSCallBack;
import com.zenvelix.android.performancev2.protocol.IJSContext;
import com.zenvelix.android.performancev2.protocol.IJSFunction;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JSIContext implements IJSContext {

    /**
     * Handler on the single loader thread, used only to run the engine load; ensureHandler creates
     * it.
     */
    static private Handler handler;
    /**
     * Keeps a second load from being posted while one is pending; it is cleared when the load task
     * ends or the wait is interrupted.
     */
    static private boolean engineLoading = false;
    /**
     * Engine shared by every context; volatile, so the value written on the loader thread is seen
     * by callers.
     */
    private static volatile JSEngine engine;
    public Context mContext;
    JSContext mJsContext;
    /**
     * Result of the most recent evaluate call.
     */
    JSValue mEvaluateRes;

    JSIContext(Context context, JSContext jsContext) {
        mContext = context;
        mJsContext = jsContext;
    }

    /**
     * The loader thread is started on first use, and later calls reuse the same handler.
     */
    private static void ensureHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("JSISample");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * Returns null when the engine could not be loaded within the wait, or when the engine fails
     * to create a context.
     */
    public static JSIContext create(Context context) {
        if (engine == null) {
            createEngine(context);
        }
        if (engine == null) {
            return null;
        }
        Random random = new Random();
        // The name has the form jsi_context_<millis>_<0..999>; the random suffix separates
        // contexts created in the same millisecond.
        JSContext jsContext = engine.createContext("jsi_context_" + System.currentTimeMillis() + "_" + random.nextInt(1000));
        if (jsContext == null) {
            return null;
        }

        return new JSIContext(context, jsContext);
    }

    /**
     * 使用和Windvane一个已经加载好的v8
     */
    public static void createEngine(final Context context) {
        if (engine != null) {
            return;
        }
        // A load already pending returns at once without waiting, so this caller may still see a
        // null engine and create returns null.
        if (engineLoading) {
            return;
        }

        engineLoading = true;
        ensureHandler();
        // The caller blocks for at most 3000 ms. The latch is counted down when the load task
        // ends, whatever its outcome, so a failed load does not hold the caller until the timeout.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bdl = new Bundle();
                    // An empty path means no engine is created; finally still counts the latch
                    // down.
                    String jsSoPath = WVCore.getInstance().getV8SoPath();
                    if (TextUtils.isEmpty(jsSoPath)) {
                        return;
                    }
                    // The JSI library is taken to sit beside the webview library and is found by
                    // swapping the file name. If the path does not name libwebviewuc.so, the
                    // engine stays null.
                    if (jsSoPath.contains("libwebviewuc.so")) {
                        bdl.putString("jsiSoPath", jsSoPath.replace("libwebviewuc.so", "libjsi.so"));
                        //为了复用v8，增加来源so
                        bdl.putString("jsEngineSoPath", jsSoPath);
                        //load library only once
                        JSEngine.loadSo(context, bdl);

                        bdl = new Bundle();
                        bdl.putString("name", "JsiContext");
                        bdl.putString("version", "1.0");
                        engine = JSEngine.createInstance(context, bdl);
                    }
                } catch (Throwable t) {
                    UniApi.getLogger().e("JSIContext", "createJsiEngineException:" + t.getMessage());
                } finally {
                    engineLoading = false;
                    countDownLatch.countDown();
                }
            }
        });

        try {
            // The await result is ignored. On timeout this method returns while the load keeps
            // running, and a later create may find the engine set.
            countDownLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The flag is cleared even though the posted task may still be running.
            engineLoading = false;
            UniApi.getLogger().e("JSIContext", "createJsiEngineException time out");
        }
    }

    @Override
    public Object call(String function, Object[] params) {

        // A missing or disposed context returns null without entering the engine.
        if (mJsContext != null && !mJsContext.isDisposed()) {
            Object ret = null;
            EngineScope scope = new EngineScope(engine);
            try {
                // With no params the function is called with an empty argument array.
                JSValue[] args = new JSValue[0];
                if (params != null && params.length > 0) {

                    args = new JSValue[params.length];
                    for (int i = 0; i < params.length; i++) {
                        args[i] = JSValueUtils.toJSValue(mJsContext, params[i]);
                    }
                }
                // The function is looked up by name on the global object; a missing name or a
                // value that is not a function yields null.
                JSValue function_v = mJsContext.globalObject().get(mJsContext, function);

                if (function_v instanceof JSFunction) {
                    JSFunction func = (JSFunction) function_v;
                    // The function value itself is passed as the receiver.
                    JSValue result = func.call(mJsContext, function_v, args);
                    if (result != null) {
                        // null and undefined results become Java null instead of going through
                        // toJavaValue, which would turn them into strings.
                        if (!result.isNullOrUndefined()) {
                            ret = JSValueUtils.toJavaValue(mJsContext, result);
                        }
                    }
                }
            } catch (Throwable t) {
                Log.e("JSIContext", "on call error ", t);
            } finally {
                scope.exit();
            }

            return ret;
        }

        return null;
    }

    @Override
    public synchronized void close() {
        // After dispose, call and both register methods return early through isDisposed.
        EngineScope scope = new EngineScope(engine);
        try {
            mJsContext.dispose();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            scope.exit();
        }
    }

    /**
     * The given url is used as the script name; this overload opens no EngineScope and lets
     * exceptions from evaluate reach the caller.
     */
    public synchronized Object evaluate(final String code, final String url) {
        if (mJsContext == null) {
            mEvaluateRes = null;
        } else {
            mEvaluateRes = mJsContext.evaluate(code, url);
        }
        return mEvaluateRes;
    }

    @Override
    public synchronized Object evaluate(String code) {
        if (mJsContext == null) {
            mEvaluateRes = null;
        } else {
            EngineScope scope = new EngineScope(engine);
            try {
                // A fixed script name is used when no url is given. On an exception, mEvaluateRes
                // is cleared and null is returned.
                mEvaluateRes = mJsContext.evaluate(code, "aa.js");
            } catch (Throwable throwable) {
                mEvaluateRes = null;
                throwable.printStackTrace();
            } finally {
                scope.exit();
            }
        }
        return mEvaluateRes;
    }

    @Override
    public void registerMainBridge(IJSCallBack callBack) {

        // Nothing is registered on a missing or disposed context.
        if (mJsContext == null || mJsContext.isDisposed()) {
            return;
        }

        EngineScope scope = new EngineScope(engine);
        try {
            Template template = Template.create();
            // Template with a single method named call; instances made from it route calls to the
            // JSCallback passed to newInstance.
            template.addMethod("call", 0);

            JSObject BridgeJSI = template.newInstance(mJsContext, new MainJSCallBackImpl(mJsContext, callBack));
            // exposed to scripts as global "Bridge"
            mJsContext.globalObject().set(mJsContext, "Bridge", BridgeJSI);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            scope.exit();
        }
    }

    @Override
    public void registerMethod(final String name, final IJSFunction method) {
        if (mJsContext == null || mJsContext.isDisposed()) {
            return;
        }

        EngineScope scope = new EngineScope(engine);
        try {
            // Only the first JS argument is converted and passed to the Java method, and any
            // others are ignored. The Java result is converted back to a JS value.
            JSFunction jsFunction = new JSFunction(mJsContext, new JSCallback() {
                @Override
                public JSValue onCallFunction(Arguments arguments) {
                    JSValue javaMethodRes = null;
                    EngineScope engineScope = new EngineScope(engine);
                    try {
                        Object param = null;
                        if (arguments.count() > 0) {
                            param = JSValueUtils.toJavaValue(mJsContext, arguments.get(0));
                        }
                        Object javaRes = method.call(param);
                        javaMethodRes = JSValueUtils.toJSValue(mJsContext, javaRes);
                    } catch (Throwable t) {
                        Log.e("JSIContext", "registerMethod", t);
                    } finally {
                        engineScope.exit();
                    }
                    // This is null only when conversion or the method threw; JSVoid then gives the
                    // script undefined.
                    if (javaMethodRes == null)
                        javaMethodRes = new JSVoid();

                    return javaMethodRes;
                }
            }, name);

            JSObject jsObject = mJsContext.globalObject();
            jsObject.set(mJsContext, name, jsFunction);
            // The Java-side handles are deleted once the function is stored on the global object.
            jsObject.delete();
            jsFunction.delete();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            scope.exit();
        }
    }

    private static class MainJSCallBackImpl extends JSCallback {

        /**
         * Held weakly, so the bridge does not keep the callback alive; once it is collected,
         * Bridge.call returns null.
         */
        WeakReference<IJSCallBack> mJsCallBack;
        JSContext mJsContext;

        public MainJSCallBackImpl(JSContext jsContext, IJSCallBack jsCallBack) {
            mJsCallBack = new WeakReference<>(jsCallBack);
            mJsContext = jsContext;
        }

        // Bridge.call(funcName, params, success, fail): forwards to the registered IJSCallBack.
        @Override
        public JSValue onCallFunction(Arguments arguments) {
            // Missing arguments leave their values null, and success or fail arguments that are
            // not functions are ignored.
            JSValue retValue = null;

            EngineScope scope = new EngineScope(engine);
            try {
                String funcName = null;
                Object params = null;
                IJSFunction success = null, fail = null;
                if (arguments.count() > 0) {
                    // toString is used, so a non-string name still arrives as text.
                    funcName = arguments.get(0).toString(mJsContext);
                }
                if (arguments.count() > 1) {
                    params = JSValueUtils.toJavaValue(mJsContext, arguments.get(1));
                }
                if (arguments.count() > 2) {
                    JSValue successValue = arguments.get(2);
                    if (successValue.isFunction()) {
                        // The wrapper may run after this call has returned, so it enters its own
                        // EngineScope. It passes one converted argument, swallows errors and
                        // always returns null.
                        success = new IJSFunction() {
                            @Override
                            public Object call(Object var) {

                                EngineScope engineScope = new EngineScope(engine);
                                try {
                                    JSFunction jsFunction = (JSFunction) successValue;
                                    JSValue[] params = new JSValue[1];
                                    params[0] = JSValueUtils.toJSValue(mJsContext, var);
                                    jsFunction.call(mJsContext, jsFunction, params);
                                } catch (Throwable t) {
                                } finally {
                                    engineScope.exit();
                                }
                                return null;
                            }
                        };
                    }
                }
                if (arguments.count() > 3) {
                    JSValue failValue = arguments.get(3);
                    if (failValue.isFunction()) {
                        // Mirrors the success wrapper for the fail function.
                        fail = new IJSFunction() {
                            @Override
                            public Object call(Object var) {

                                EngineScope engineScope = new EngineScope(engine);
                                try {
                                    JSFunction jsFunction = (JSFunction) failValue;
                                    JSValue[] params = new JSValue[1];
                                    params[0] = JSValueUtils.toJSValue(mJsContext, var);
                                    jsFunction.call(mJsContext, jsFunction, params);
                                } catch (Throwable t) {
                                } finally {
                                    engineScope.exit();
                                }
                                return null;
                            }
                        };
                    }
                }

                // A collected callback leaves retValue null.
                IJSCallBack cb = mJsCallBack.get();
                if (cb != null) {
                    Object res = cb.onJsCallBack(funcName, params, success, fail);
                    if (res != null) {
                        retValue = JSValueUtils.toJSValue(mJsContext, res);
                    }
                }

            } catch (Throwable t) {
                Log.e("JSIContext", "onCallFunction", t);
            } finally {
                scope.exit();
            }
            // null when the callback is gone, returned null, or an exception occurred.
            return retValue;
        }
    }
}

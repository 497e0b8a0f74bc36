/*
 * Routes JS bridge API and method calls through optional mock handlers kept in static state.
 * registerMockHandler files a handler under a name, or makes it the global fallback when the name
 * is empty. callApi and callMethod try the named handler first, then the global one. With neither,
 * they return a Result with proccess false. Handlers receive the ICallApi or ICallMethod callback
 * along with the call's arguments.
 */
package com.zenvelix.android.jscontext;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

@Deprecated
public class TripJsTool {

    public static interface ICallApi {
        public Object callApiDone(String data);
    }

    public static interface ICallMethod {
        public String callMedthodDone(String namespace, String apiName, String argExt);
    }

    public static interface MockHandler {
        public Result handleCallApi(String apiName, String data, ICallApi callApi);

        public Result handleJsMethod(String namespace, String apiName, String data, String argExt, ICallMethod callMethod);
    }
    /**
     * Outcome of a mock lookup: proccess false is what callApi and callMethod return when no
     * handler exists, and result holds whatever value a handler chose to set.
     */
    public static class Result implements Serializable
    {
        public boolean proccess;
        public Object result;
    }

    /**
     * Shared by both lookups: callApi keys it by apiName and callMethod by namespace.
     */
    static HashMap<String, MockHandler> mockHandlerHashMap = new HashMap<>();
    static MockHandler globalMockHandler = null;

    /**
     * A null or empty apiName replaces the global handler, so passing a null handler there clears
     * it; a null handler under a real name is ignored, so the map holds no null values.
     */
    public static void registerMockHandler(String apiName, MockHandler mockHandler) {
        if(TextUtils.isEmpty(apiName)) {
            globalMockHandler = mockHandler;
        } else if (mockHandler != null){
            mockHandlerHashMap.put(apiName, mockHandler);
        }
    }

    public static void setGlobalMockHandler(MockHandler mockHandler) {
        globalMockHandler = mockHandler;
    }

    /**
     * An empty name clears only the global fallback; a real name removes only that entry, and the
     * global handler stays.
     */
    public static void unRegisterMockHandler(String apiName) {
        if(TextUtils.isEmpty(apiName)) {
            globalMockHandler = null;
        } else {
            mockHandlerHashMap.remove(apiName);
        }
    }

    /**
     * Also true whenever any global handler is set, so it says a call could be intercepted, not
     * that this name has its own handler.
     */
    public static boolean hasMock(String nameSpace) {
        return mockHandlerHashMap.containsKey(nameSpace)
            || globalMockHandler != null;

    }

    /**
     * Example: with a handler under "getLocation" and a global one, callApi("getLocation", ...)
     * goes to the named handler, "other" goes to the global one, and with neither set a new Result
     * with proccess false comes back; a handler's return value, even null, is returned unchanged.
     */
    public static Result callApi(String apiName, String data, ICallApi callApi) {
        MockHandler mockHandler = mockHandlerHashMap.get(apiName);
        Result result;
        if(mockHandler != null) {
            result  = mockHandler.handleCallApi(apiName, data, callApi);
        } else {
            if(globalMockHandler != null) {
                result = globalMockHandler.handleCallApi(apiName, data, callApi);
            } else {
                result = new Result();
                result.proccess = false;
            }
        }

        return result;
    }

    public static Result callMethod(String namespace, String apiName, String data,
        String argExt, ICallMethod callMethod) {
        // Looked up by namespace rather than apiName, so one registered handler serves every
        // method in that namespace.
        MockHandler mockHandler = mockHandlerHashMap.get(namespace);
        Result result;
        if(mockHandler != null) {
            result  = mockHandler.handleJsMethod(namespace, apiName, data, argExt, callMethod);
        } else {
            if(globalMockHandler != null) {
                result = globalMockHandler.handleJsMethod(namespace, apiName, data, argExt, callMethod);
            } else {
                result = new Result();
                result.proccess = false;
            }
        }

        return result;
    }
}

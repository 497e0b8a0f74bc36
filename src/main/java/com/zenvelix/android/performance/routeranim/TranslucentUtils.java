/*
 * Switches an Activity window between translucent and opaque by calling Activity's non-public
 * convertToTranslucent and convertFromTranslucent through reflection. Both methods skip task-root
 * activities. convertToTranslucent finds the nested TranslucentConversionListener type once,
 * caches a no-op proxy for it, and picks the method signature by SDK level. It then sets a
 * ColorDrawable window background whether or not the reflection worked.
 */
package com.zenvelix.android.performance.routeranim;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TranslucentUtils {

    //是否半透回正
    public static void convertFromTranslucent(Activity activity){
        // Unlike convertToTranslucent there is no null check here, so activity must be non-null.
        // Reflection failures are printed and ignored.
        if(activity.isTaskRoot()){return;}
        try{
            Method convertFromTranslucent = Activity.class.getDeclaredMethod("convertFromTranslucent");
            convertFromTranslucent.setAccessible(true);
            convertFromTranslucent.invoke(activity);
        }catch (Throwable t){t.printStackTrace();}
    }
    /**
     * Both are static, resolved on the first successful lookup, and reused across all later calls.
     */
    private static Class translucentListenerClass;
    private static Object translucentProxy;
    //是否跳转半透
    public static void convertToTranslucent(Activity activity){
        if(activity == null){return ;}
        if(activity.isTaskRoot()){return;}
        try {//try to convertToTranslucent directlly
            if(translucentListenerClass==null) {
                Class[] classes = Activity.class.getDeclaredClasses();
                for (Class clazz:classes) {
                    // Matches on a substring of the simple name; if several nested classes match,
                    // the last one found wins.
                    if(clazz.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentListenerClass = clazz;
                    }
                }
            }
            if(translucentProxy==null && translucentListenerClass != null) {
                InvocationHandler invocationHandler = new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Every call on the proxy returns null, so conversion callbacks are
                        // ignored.
                        return null;
                    }
                };
                translucentProxy = Proxy.newProxyInstance(translucentListenerClass.getClassLoader(), new Class[]{translucentListenerClass}, invocationHandler);
            }

            // On API 21 and above the two-argument variant is used, with options from
            // getActivityOptions, or null if that lookup fails.
            if (Build.VERSION.SDK_INT >= 21) {
                ActivityOptions activityOptions = null;//getActivityOptions
                try {
                    Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
                    getActivityOptions.setAccessible(true);
                    activityOptions = (ActivityOptions)getActivityOptions.invoke(activity);
                }catch (Exception e){}
                // Any reflection failure here, including an unresolved listener type, is swallowed
                // by the empty catch below.
                Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentListenerClass, ActivityOptions.class);
                convertToTranslucent.setAccessible(true);
                convertToTranslucent.invoke(activity, translucentProxy, activityOptions);
            } else {
                Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentListenerClass);
                convertToTranslucent.setAccessible(true);
                convertToTranslucent.invoke(activity, translucentProxy);
            }
        } catch (Throwable t) {
        }
        // Runs even when the translucent conversion failed.
        if(activity.getWindow() != null){
            ColorDrawable colorDrawable = new ColorDrawable();
            // 透明白色
            colorDrawable.setColor(16777215);
            activity.getWindow().setBackgroundDrawable(colorDrawable);
        }
    }
}

package mivevan.android.jsbridge.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsApiMetaData {
    /**
     * Bridge method names this plugin answers to. securityLevel defaults to 1.
     */
    String[] method();

    int securityLevel() default 1;

    /** Bridge calls reach every plugin on the main thread; a plugin may say it needs none. */
    boolean runOnMainThread() default true;

}

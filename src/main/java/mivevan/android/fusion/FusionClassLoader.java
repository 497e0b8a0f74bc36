/*
 * Lazy singleton that builds objects by class name through reflection.
 */
package mivevan.android.fusion;

import android.content.Context;

public class FusionClassLoader {

    private FusionClassLoader() {
    }

    static class Holder {
        static FusionClassLoader instance = new FusionClassLoader();
    }

    public static FusionClassLoader getInstance(Context context) {
        return Holder.instance;
    }

    public Object createInstance(String packageName, String className) {
        Object o = null;
        try {
            Class<?> cls = Class.forName(className);
            o = cls.newInstance();
        } catch (Throwable e) {
            // Any failure to find, load or instantiate the class, such as the lack of an
            // accessible no-argument constructor, gives null rather than an exception.
            return null;
        }
        return o;
    }

}

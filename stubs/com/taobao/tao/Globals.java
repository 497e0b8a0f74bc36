// Stand-in for the app framework's globals (com.taobao.tao.Globals): the running application.
package com.taobao.tao;

import android.app.Application;

public class Globals {
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

/*
 * Carries the Config plus the silent and force flags set through chained calls, and registers an
 * update monitor with BeanFactory.
 */
package com.taobao.update;

import com.taobao.update.adapter.UpdateMonitor;
import com.taobao.update.framework.BeanFactory;

public class UpdateBuilder {
    public Config config;
    public boolean forceMode;
    public boolean silentMode;


    public UpdateBuilder(Config config) {
        this.config = config;
    }

    /**
     * Returns null rather than throwing when the class is absent, after printing the stack trace.
     */
    private Class loadClass(String clazzName) {
        Class clazz = null;
        try {
            clazz = Class.forName(clazzName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    public UpdateBuilder enableSilentMode() {
        this.silentMode = true;
        return this;
    }

    public UpdateBuilder enableForceMode() {
        this.forceMode = true;
        return this;
    }

    public UpdateBuilder setMonitor(UpdateMonitor monitor) {
        // A null monitor first tries the UpdateMonitorImpl class by name; if that class cannot be
        // loaded, a DiscardUpdateMonitor bean is registered instead, so every path registers a
        // monitor.
        if (monitor == null) {//load default implementation
            Class monitorClazz = loadClass("com.taobao.update.monitor.UpdateMonitorImpl");
            if (monitorClazz != null) {
                BeanFactory.registerClass(monitorClazz);
                return this;
            }
        }

        if (monitor != null) {
            BeanFactory.registerBean(monitor);
        } else {
            BeanFactory.registerBean(new UpdateMonitor.DiscardUpdateMonitor());
        }
        return this;
    }

}

/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.extension;

import android.content.Context;

import java.io.File;

/** The U4 core loader: no core ships here, so an initializer reports failure and the system core is used;
    the JS engine library (the plain com.alibaba.jsi stand-in) loads. */
public class U4Engine {
    public interface InitializerClient {
        void onInitStart(IRunningCoreInfo info);

        void onDexReady(ClassLoader classLoader);

        void onNativeReady(File soPath);

        boolean onExtractStart(File compressedFile, File dstDir);

        void onExtractFinish(File compressedFile);

        void onSuccess(IRunningCoreInfo info);

        void onFailed(IRunningCoreInfo info);
    }

    public static class Initializer {
        private InitializerClient client;

        public Initializer setCompressedFile(File file) { return this; }
        public Initializer setUrl(String url) { return this; }
        public Initializer setContext(Context context) { return this; }
        public Initializer setAuthKey(String key) { return this; }
        public Initializer setClient(InitializerClient client) { this.client = client; return this; }

        public void start() {
            if (client != null) {
                IRunningCoreInfo info = new IRunningCoreInfo() {
                    @Override
                    public String coreVersion() {
                        return com.uc.webview.export.Build.CORE_VERSION;
                    }
                };
                client.onInitStart(info);
                client.onFailed(info);
            }
        }
    }

    public static Initializer createInitializer() {
        return new Initializer();
    }

    public static File getInnerCompressedFilePath(Context context) {
        return new File(context.getApplicationInfo().nativeLibraryDir, "libkernelu4_7z_uc.so");
    }

    public static boolean loadJsiSo(Context context, String key, File so) {
        return true;
    }
}

/*
 * At launch, initializes each push channel registered with ServiceLoader that reports itself
 * enabled. On API 26 and above it then creates the default notification channel.
 */
package mivevan.android.push;

import android.content.Context;
import android.os.Build;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.inittask.InitTask;

import java.util.ServiceLoader;

@AutoService(InitTask.class)
public class PushInitTask implements InitTask {
    /**
     * AgooPushNotification posts to this id, which is the same id as the channel created below.
     */
    public static String DEFAULT_CHANNEL_ID = "zenvelix_default_channel";

    @Override
    public void execute(Context context) {
        ServiceLoader<PushChannel> registeredPushChannels = ServiceLoader.load(PushChannel.class);

        for (PushChannel pluginPushChannel : registeredPushChannels) {
            if (pluginPushChannel.isEnabled()) {
                pluginPushChannel.init();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushV26Hook.createChannel(context, DEFAULT_CHANNEL_ID, "默认通知", "这是一个通知，可以关闭的，但是如果您希望我们做出更好的软件服务于你，请打开支持一下吧");
        }
    }
}

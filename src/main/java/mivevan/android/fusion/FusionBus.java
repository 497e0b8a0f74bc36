/*
 * Singleton entry point that hands each message off for processing on a background thread.
 * dispatch sets the message's origin state and passes it to FusionMessage.waitingMessageTimeouts.
 * It then queues a FusionMessageHandler on the shared GlobalExecutorService, and if the executor
 * refuses the task, a new thread runs it instead.
 */
package mivevan.android.fusion;

import android.content.Context;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.RejectedExecutionException;

/**
 * Fusion模块的入口。统一进行Fusion消息分发给service的actor执行。<br>
 * FusionService提供业务服务，内部有多个FusionActor，负责Fusion消息的处理。<br>
 * FusionMessageHandler执行Fusion消息对应actor的处理函数。内部根据其sub_message递归调用。<br>
 */
public class FusionBus {

    public synchronized FusionServiceManager getServiceManager() {
        return FusionServiceManager.getInstance();
    }

    // 消息分发
    public void dispatch(FusionMessage fusionMessage) {
        try {
            fusionMessage.setOriginState();
            FusionMessage.waitingMessageTimeouts(fusionMessage);
            GlobalExecutorService.getInstance().execute(new FusionMessageHandler(fusionMessage));
        } catch (RejectedExecutionException rejected) {
            // A rejected task still runs on a thread of its own, so the message is not dropped
            // when the executor refuses it.
            new Thread(new FusionMessageHandler(fusionMessage)).start();
        } catch (Throwable e) {
            UniApi.getLogger().e("FusionBus", "Throwable e" + e.toString());
        }
    }

    private static class Holder {
        /**
         * The JVM initialises Holder on the first getInstance call, so the bus is built lazily and
         * only once; the Context passed to getInstance is ignored.
         */
        static FusionBus instance = new FusionBus(StaticContext.getContext());
    }

    private FusionBus(Context context) {
        if (context == null)
            UniApi.getLogger()
                    .d("FusionBus", "context is null");
    }

    public static FusionBus getInstance(Context context) {
        return Holder.instance;
    }

    public void sendMessage(FusionMessage fusionMessage) {
        dispatch(fusionMessage);
    }

    public void cancelMessage(FusionMessage fusionMessage) {
        fusionMessage.cancel();
    }
}

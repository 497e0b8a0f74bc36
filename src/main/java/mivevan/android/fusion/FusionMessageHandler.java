/*
 * Runs one message and its sub-messages depth-first on the calling thread. run starts the message,
 * and then processFusionMessage handles it in one of two ways. It sends the message to its named
 * service's actor, or runs it directly if the message is itself a Runnable, and then recurses into
 * its sub-messages through processSubMessages. A cancel or failure seen after any step stops the
 * whole walk, including later siblings.
 */
package mivevan.android.fusion;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;
import java.util.List;

public class FusionMessageHandler implements Runnable {
    /**
     * A soft reference, so a queued message may be collected before it runs; run then does
     * nothing.
     */
    private SoftReference<FusionMessage> messageRef;

    public FusionMessageHandler(FusionMessage fusionMessage) {
        messageRef = new SoftReference<FusionMessage>(fusionMessage);
    }

    private boolean isStopped(FusionMessage fusionMessage) {
        // 终止类型状态执行终止
        return null != fusionMessage
                && (fusionMessage.isCancel() || fusionMessage
                .isFailed());
    }

    // 递归调用
    private boolean processFusionMessage(FusionMessage fusionMessage) {
        final FusionServiceManager serviceManager = FusionBus
                .getInstance(null).getServiceManager();

        // 取当前业务
        FusionService fusionService = serviceManager
                .getService(fusionMessage.getService());

        if (isStopped(fusionMessage)) {
            return false;
        }

        if (null != fusionService) { // 处理普通Actor消息，有嵌套
            fusionService.invokeActor(fusionMessage);

            if (isStopped(fusionMessage)) {
                return false;
            }

            return processSubMessages(fusionMessage.getSubMessage());
        }
        if (fusionMessage instanceof Runnable) {
            ((Runnable) fusionMessage).run();

            if (isStopped(fusionMessage)) {
                return false;
            }

            return processSubMessages(fusionMessage.getSubMessage());
        }

        // Neither a known service nor a Runnable: error code 1 is recorded and false is returned,
        // which stops the parent's walk as well.
        fusionMessage.setError(1, "params error", "params error");
        return false;
    }

    /**
     * 返回true的时候继续执行，false终止执行
     */
    private boolean processSubMessages(List<FusionMessage> fusionMessages) {
        if (fusionMessages != null && !fusionMessages.isEmpty()) {
            for (FusionMessage fusionMessage : fusionMessages) {
                // One false from a sub-message ends the loop, so later siblings are skipped; a
                // null or empty list counts as success.
                if (!processFusionMessage(fusionMessage))
                    return false;
            }
        }
        return true;
    }

    @Override
    public void run() {
        // 准备执行的时候被释放了
        FusionMessage fusionMessage = messageRef.get();

        if (null == fusionMessage) {
            return;
        }
        if (isStopped(fusionMessage)) {
            return;
        }
        fusionMessage.start();
        // The state is checked again after start, in case start has cancelled or failed the
        // message.
        if (isStopped(fusionMessage)) {
            return;
        }

        try {
            processFusionMessage(fusionMessage);
        } catch (Throwable e) {
            UniApi.getLogger().e("FusionMessageHandler","processFusionMessage",e);
        }

    }
}

/*
 * Launch task, found as an InitTask service and run after "InitAccsTask", that installs a
 * TLogMessage as TLog's message sender.
 */
package mivevan.android.logger;

import android.content.Context;

import com.google.auto.service.AutoService;
import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.tao.log.TLogInitializer;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitAccsMessageSenderTask", require = { "InitAccsTask" })
@AutoService(InitTask.class)
public class InitAccsMessageSenderTask implements InitTask {
    @Override
    public void execute(Context context) {
        // Any exception is printed and swallowed, so startup goes on without a sender.
        try {
            TLogMessage tlog = new TLogMessage();
            TLogInitializer.getInstance().setMessageSender(tlog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Initialises the REST send service with the app name, key, version, ttid and stored user nick,
 * then enables background sending for the application.
 */
package mivevan.android.apm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.motu.tbrest.SendService;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

@TaskInfo(name = "InitTBRestTask", require = {})
@AutoService(InitTask.class)
public class InitTBRestTask implements InitTask {

    private String getNick(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Returns "" when no nick is stored.
        return sharedPreferences!=null ? sharedPreferences.getString("nick", ""):"";
    }

    @Override
    public void execute(Context context) {
        String appKey = UniApi.getEnvironment().getAppKey();
        // E.g. app key "12345" gives "12345@android".
        String appName = appKey + "@" + "android";
        String appVersion = VersionUtils.getVersionName(context);
        String ttid = UniApi.getEnvironment().getTtid();
        String userNick = getNick(context);
        SendService.getInstance().init(context, appName, appKey, appVersion, ttid, userNick);
        // The context must be the Application for this cast.
        SendService.getInstance().initBackgroundSend((Application) context);
    }
}

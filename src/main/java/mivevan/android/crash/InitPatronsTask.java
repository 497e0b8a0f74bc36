package mivevan.android.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.patronus.Patrons;
import com.google.auto.service.AutoService;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

@TaskInfo(
    name = "InitPatronsTask",
    require = {}
)
@AutoService({InitTask.class})
public class InitPatronsTask implements InitTask {
    // Runs the ABI and OS-brand reports before the API-level gate, so they are sent on every
    // Android version.
    @Override
    public void execute(Context context) {
        reportCpuArch(context);
        trackHarmonyOS();
        // 仅 API 26 至 30 生效
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return;
        }

        SharedPreferences sp = FSharedPreferences.getSharedPreferences("patrons_sp");
        // This flag defaults to true and is cleared only by disablePatron. Nothing here sets it
        // back, so after a crash burst every later launch skips both the config listener and
        // initialisation.
        if (!sp.getBoolean("read_patron_config", true)) {
            return;
        }

        // The listener copies remote "patrons" values into patrons_sp. The init block below reads
        // whatever patrons_sp holds when it runs, so it sees new values only if they were
        // committed before then.
        OrangeConfig.getInstance().registerListener(new String[]{"patrons"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String groupName, Map<String, String> map) {
                UniApi.getLogger().d("InitPatronsWork", "onConfigUpdate: " + groupName);
                if (TextUtils.equals(groupName, "patrons")) {
                    String enablePatron = OrangeConfig.getInstance().getConfig("patrons", "enable_patrons", "");
                    // An empty or absent enable_patrons value writes nothing, so previously stored
                    // values stay in effect.
                    if (!TextUtils.isEmpty(enablePatron)) {
                        try {
                            // parseBoolean is true only for "true", ignoring case; any other text
                            // stores false and disables Patrons.
                            boolean enable = Boolean.parseBoolean(enablePatron);
                            // All parsing happens before the editor is created, so one malformed
                            // number throws and none of the five values is committed.
                            float periodOfShrink = Float.parseFloat(OrangeConfig.getInstance().getConfig("patrons", "periodOfShrink", "0.76"));
                            int shrinkStep = Integer.parseInt(OrangeConfig.getInstance().getConfig("patrons", "shrinkStep", "125"));
                            int periodOfCheck = Integer.parseInt(OrangeConfig.getInstance().getConfig("patrons", "periodOfCheck", "30"));
                            int lowerLimit = Integer.parseInt(OrangeConfig.getInstance().getConfig("patrons", "lowerLimit", "512"));
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("enable", enable);
                            editor.putFloat("periodOfShrink", periodOfShrink);
                            editor.putInt("shrinkStep", shrinkStep);
                            editor.putInt("periodOfCheck", periodOfCheck);
                            editor.putInt("lowerLimit", lowerLimit);
                            editor.commit();
                        } catch (Throwable throwable) {
                            UniApi.getLogger().error("InitPatronsWork", throwable);
                        }
                    }
                }

            }
        }, true);

        try {
            // Before any remote config has been stored, enable defaults to true, so Patrons starts
            // with the defaults 0.76, 125, 30 and 512.
            if (!sp.getBoolean("enable", true)) {
                Map<String, String> stat = new HashMap<>();
                stat.put("status", "disable");
                stat.put("code", "1");
                UniApi.getUserTracker().trackCustomEvent("patrons", "initTask", stat);
                UniApi.getLogger().d("patrons", "patrons disable by orange config");
                return;
            }
            Patrons.PatronsConfig config = new Patrons.PatronsConfig();
            config.periodOfShrink = sp.getFloat("periodOfShrink", 0.76f);
            config.shrinkStep = sp.getInt("shrinkStep", 125);
            config.periodOfCheck = sp.getInt("periodOfCheck", 30);
            config.lowerLimit = sp.getInt("lowerLimit", 512);

            int ret = Patrons.init(config);

            Map<String, String> stat = new HashMap<>();
            stat.put("code", String.valueOf(ret));
            // A return of 0 is reported as enabled; any other code is reported as disabled, with
            // the raw code kept in the event.
            stat.put("status", ret == 0 ? "enable" : "disable");
            UniApi.getUserTracker().trackCustomEvent("patrons", "initTask", stat);
            String msg = "patrons start: " + config.toString();
            UniApi.getLogger().d("patrons", msg);
        } catch (Throwable t) {
            // Code -1 marks a thrown failure, separate from any code returned by Patrons.init.
            Map<String, String> stat = new HashMap<>();
            stat.put("code", "-1");
            stat.put("status", "disable");
            UniApi.getUserTracker().trackCustomEvent("patrons", "initTask", stat);
            String error = "patrons start failed: " + t.toString();
            UniApi.getLogger().e("patrons", error);
        }
    }
    // The ABI is computed once and cached in cpu_arch_sp, and later calls return the cached value.
    // On API 21 and above it is the first supported ABI, with the legacy CPU_ABI field used below
    // that. If both are empty, it guesses arm64-v8a or armeabi-v7a from a probe of /system/lib64.
    private static String getCpuAbi(Context context) {
        SharedPreferences sp = FSharedPreferences.getSharedPreferences("cpu_arch_sp");
        String abi = sp.getString("cpu_abi", null);
        if (!TextUtils.isEmpty(abi)) {
            return abi;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abi = Build.SUPPORTED_ABIS[0];
        } else {
            abi = Build.CPU_ABI;
        }

        if (TextUtils.isEmpty(abi)) {
            if (has64BitLibs()) {
                abi = "arm64-v8a";
            } else {
                abi = "armeabi-v7a";
            }
        }

        sp.edit().putString("cpu_abi", abi).commit();
        return abi;
    }

    private static boolean has64BitLibs() {
        File f = new File("/system/lib64");
        if (f.exists() && f.isDirectory()) {
            // Reports true when any entry in /system/lib64 has a name containing "libc.so".
            return f.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().contains("libc.so");
                }
            }).length > 0;
        }

        return false;
    }
    // Any failure, including in ABI detection, is only logged, so the startup task goes on.
    private static void reportCpuArch(Context context) {
        try {
            String abi = getCpuAbi(context);
            UniApi.getLogger().d("CpuArch", "abi: " + abi);
            String msg = "abi: " + abi;
            Map<String, String> stat = new HashMap<>();
            stat.put("abi", abi);
            UniApi.getUserTracker().trackCustomEvent("cpu_arch", "initTask", stat);
        } catch (Throwable t) {
            String msg = "get cpu arch error: " + t.toString();
            UniApi.getLogger().e("CPUArch", msg);
        }
    }
    // 置位后 execute 不再初始化 Patrons
    public static void disablePatron() {
        // Writes the same patrons_sp file that execute reads, with a synchronous commit because it
        // is called from the crash listener.
        SharedPreferences sp = FSharedPreferences.getSharedPreferences("patrons_sp");
        sp.edit().putBoolean("read_patron_config", false).commit();
    }

    public void trackHarmonyOS() {
        boolean isOK = false;
        // The class lookup and call happen by reflection. When the class is missing or the call
        // fails, isOK stays false and "0" is still reported.
        try {
            Class<?> clazz = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = clazz.getMethod("getOsBrand").invoke(clazz);
            isOK = "harmony".equalsIgnoreCase((String) osBrand);
        } catch (Throwable e) {}
        try {
            Map<String, String> map = new HashMap<>();
            map.put("harmonyOs", isOK ? "1" : "0");
            UniApi.getUserTracker().trackCustomEvent("trackHarmonyOs", "initTask", map);
        } catch (Throwable e) {
            UniApi.getLogger().e("trackHarmonyOS", "trackHarmonyOS error" + e.toString());
        }
    }
}

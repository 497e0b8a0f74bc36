/*
 * Decides, each time a message is handled, whether this install must report its channel to the
 * server, and if so runs a two-step network flow. handleMessage sets up FusionBus, DBManager and
 * the SharedPreferences file named by TAG, then resolves the channel with getChannelId. The YunOS
 * final channel goes to checkYunOsReport; any other channel goes through shouldRefreshTrace and
 * may be swapped for a protect-time channel. queryCpsInfo asks the server whether to report and
 * with which pid, and reportB2cTrace sends the report; on success saveYunOsPid records the time.
 * State between runs lives in those preferences: the last ttid, a flag stored under TAG, a last
 * report time per channel, the YunOS pid and time, and the protect-time string.
 */
package com.taobao.trip.commonbusiness.actor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTDevice;
import com.taobao.trip.commonbusiness.config.Preferences;
import com.taobao.trip.commonbusiness.netrequest.AppB2cTraceNet;
import com.taobao.trip.commonbusiness.netrequest.GetCpsInfoNet;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import com.taobao.trip.common.util.SystemProperties;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

public class AppB2cTraceActor extends FusionActor {

	/**
	 * The YunOS channel's last report time and pid live under these two keys rather than under a
	 * channel-id key.
	 */
	private static final String SP_KEY_ALI_YUN_OS_TIME = "ali_yun_os_lasttime";
	private static final String SP_KEY_ALI_YUN_OS_PID = "ali_yun_os_pid";

	private static final long MAX_OVERTIME = 864000000;// 24*60*60*1000*10;
	/**
	 * getChannelId substitutes this channel id when the YunOS config matches. checkYunOsReport and
	 * saveYunOsPid then treat it specially.
	 */
	private static final String YUN_OS_FINAL_CHANNEL_ID = "701172";

	/**
	 * Opened in handleMessage. The helpers check it for null; readers fall back to defaults and
	 * writers skip the write.
	 */
	private SharedPreferences mPreferences;
	private DBManager mDbService;
	/**
	 * Set in handleMessage before either request method runs; both send through it.
	 */
	private FusionBus mFusionBus;

	private static final String TAG = "AppB2cTraceActor";

	private static final String PROTEXT_TIME_CHANNEL = "protect_time_channel";// 保护期渠道
	/**
	 * Set only by isProtectTimeValid when it returns true, and read right after by handleMessage.
	 */
	private String mProtectChannelId = "";

	/**
	 * DBManager key whose value is a JSON object. Its cps_type and min_yun_os_version entries are
	 * passed to fromYunOSChannel.
	 */
	private static final String TMS_KEY_YUN_OS_CPS_CONFIG = "yun_os_cps_config";
	private static final String TMS_KEY_CPS_TYPE = "cps_type";
	private static final String TMS_KEY_YUN_OS_VERSION = "min_yun_os_version";

	/**
	 * Sends the report for channelId with the given pid. Only a success with data saves the pid
	 * and time, so after a failure the next handleMessage sees the old state and can try again.
	 */
	private void reportB2cTrace(final String channelId, String pid) {

		final Context appContext = StaticContext.getContext();

		AppB2cTraceNet.AppB2cTraceRequest appB2cTraceRequest = new AppB2cTraceNet.AppB2cTraceRequest();
		// buyerId, invokerId and b2cId are the same for every report. Only the utdid and the pid
		// vary.
		appB2cTraceRequest.buyerId = 0L;
		appB2cTraceRequest.uTdId = UTDevice.getUtdid(appContext);
		appB2cTraceRequest.pid = pid;
		appB2cTraceRequest.invokerId = "17";
		appB2cTraceRequest.b2cId = 30945035L;
		MTopNetTaskMessage<AppB2cTraceNet.AppB2cTraceRequest> message = new MTopNetTaskMessage<AppB2cTraceNet.AppB2cTraceRequest>(
				appB2cTraceRequest, AppB2cTraceNet.AppB2cTraceResponse.class) {
			private static final long serialVersionUID = -265257731461368632L;

			@Override
			public Object convertToNeedObject(Object data) {
				// Unwraps the response to its getData value, and maps anything else to null.
				if (data instanceof AppB2cTraceNet.AppB2cTraceResponse) {
					return ((AppB2cTraceNet.AppB2cTraceResponse) data).getData();
				}
				return null;
			}
		};
		message.setFusionCallBack(new FusionCallBack() {

			@Override
			public void onFailed(FusionMessage fusionMessage) {
				super.onFailed(fusionMessage);
				// A failure is only logged. Nothing is written to the preferences.
				UniApi.getLogger().d(TAG, "appB2cTrace.getErrorCode=" + fusionMessage.getErrorCode());
				UniApi.getLogger().d(TAG, "appB2cTrace.getErrorMsg=" + fusionMessage.getErrorMsg());
				UniApi.getLogger().d(TAG, "appB2cTrace.getErrorDesp=" + fusionMessage.getErrorDesp());
			}

			@Override
			public void onFinish(FusionMessage fusionMessage) {
				super.onFinish(fusionMessage);

				Object data = fusionMessage.getResponseData();
				// A null response data is treated as not reported, and saveYunOsPid is skipped.
				if (data != null) {
					UniApi.getLogger().d(TAG, "appB2cTrace.data=" + data.toString());
					saveYunOsPid(channelId, pid);
				}
			}
		});

		mFusionBus.sendMessage(message);
	}

	private void clearTraceFlag() {
		// Writes false under TAG. shouldRefreshTrace uses that flag when the channel has no stored
		// report time, so with an unchanged ttid no further query is made.
		if (mPreferences != null) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putBoolean(TAG, false);
			Preferences.EditorCompat.getInstance().apply(editor);
		}
	}

	/**
	 * The channel is the value of UniApi.getEnvironment().getTtid() cut before the first "@". When the DB config says
	 * the device qualifies, YUN_OS_FINAL_CHANNEL_ID is returned instead.
	 */
	private String getChannelId() {
		Environment env = UniApi.getEnvironment();
		// Without an environment the channel is empty. That never equals the final YunOS id, so
		// the flow continues with an empty channel key.
		if (env == null) {
			return "";
		}
		String channelId = UniApi.getEnvironment().getTtid();
		String utm = "";
		// For example, a ttid of "123@abc" yields "123". A ttid without "@" stays whole. So does
		// "@abc", whose first piece is empty.
		if (!TextUtils.isEmpty(channelId) && channelId.contains("@")) {
			String[] splits = channelId.split("@");
			if (splits != null && splits.length > 0) {
				utm = splits[0];
			}
		}
		if (!TextUtils.isEmpty(utm)) {
			channelId = utm;
		}

		// The DB config is consulted only for channels that are not already the final YunOS one.
		if (!YUN_OS_FINAL_CHANNEL_ID.equals(channelId)) {
			String cpsType = "";
			String minVersion = "";
			String data = mDbService.getValueFromKey(TMS_KEY_YUN_OS_CPS_CONFIG);
			if (!TextUtils.isEmpty(data)) {
				Map<String, String> mapType = null;
				try {
					// A parse failure or missing entries leave both values empty. An empty cpsType
					// makes fromYunOSChannel fall back to isYunOs.
					mapType = (Map<String, String>) JSON.parse(data);
				} catch (Exception e) {
					Log.w("StackTrace", e);
				}
				if (mapType != null) {
					cpsType = mapType.get(TMS_KEY_CPS_TYPE);
					minVersion = mapType.get(TMS_KEY_YUN_OS_VERSION);
				}
			}
			if (fromYunOSChannel(cpsType, minVersion)) {
				channelId = YUN_OS_FINAL_CHANNEL_ID;
			}
		}
		return channelId;
	}

	/**
	 * Asks the server, by utdid and channel, whether this device should report and with which pid.
	 * It then reacts as the onFinish steps below describe.
	 */
	private void queryCpsInfo(final String channelId) {
		GetCpsInfoNet.GetCpsInfoRequest getCpsInfoRequest = new GetCpsInfoNet.GetCpsInfoRequest();
		getCpsInfoRequest.deviceId = UTDevice.getUtdid(StaticContext.getContext());
		getCpsInfoRequest.channel = channelId;
		MTopNetTaskMessage<GetCpsInfoNet.GetCpsInfoRequest> message = new MTopNetTaskMessage<GetCpsInfoNet.GetCpsInfoRequest>(
				getCpsInfoRequest, GetCpsInfoNet.GetCpsInfoResponse.class) {
			private static final long serialVersionUID = -4951758247884631241L;

			@Override
			public Object convertToNeedObject(Object data) {
				if (data instanceof GetCpsInfoNet.GetCpsInfoResponse) {
					return ((GetCpsInfoNet.GetCpsInfoResponse) data).getData();
				}
				return null;
			}
		};
		message.setFusionCallBack(new FusionCallBack() {

			@Override
			public void onFailed(FusionMessage fusionMessage) {
				super.onFailed(fusionMessage);
				UniApi.getLogger().d(TAG, "getCpsInfo.getErrorCode=" + fusionMessage.getErrorCode());
				UniApi.getLogger().d(TAG, "getCpsInfo.getErrorMsg=" + fusionMessage.getErrorMsg());
				UniApi.getLogger().d(TAG, "getCpsInfo.getErrorDesp=" + fusionMessage.getErrorDesp());
			}

			@Override
			public void onFinish(FusionMessage fusionMessage) {
				super.onFinish(fusionMessage);

				Object data = fusionMessage.getResponseData();
				UniApi.getLogger().d(TAG, "getCpsInfo.getResponseData=" + data);
				// Replies of any other type do nothing, not even saveTtid.
				if (data instanceof GetCpsInfoNet.CpsInfoData) {
					GetCpsInfoNet.CpsInfoData cpsInfoData = (GetCpsInfoNet.CpsInfoData) data;
					// A report needs both enable and shouldReport. The pid comes from this reply,
					// not from the preferences.
					if (cpsInfoData.enable && cpsInfoData.shouldReport) {
						reportB2cTrace(channelId, cpsInfoData.pid);
					}

					// When no report is wanted and no pid is given, the flag is cleared so later
					// runs with the same ttid stop querying.
					if (!cpsInfoData.shouldReport && TextUtils.isEmpty(cpsInfoData.pid)) {
						clearTraceFlag();
					}
					// Storing the ttid here is what lets shouldRefreshTrace see an unchanged ttid
					// next time.
					saveTtid();

					// The protect time is saved with the channel from the reply, not with the
					// channel that was queried.
					if (cpsInfoData.protectTime > 0) {
						saveProtectTime(cpsInfoData.protectTime, cpsInfoData.channel);
					}
				}
			}
		});

		mFusionBus.sendMessage(message);
	}

	private static String getYunOsVersion() {
		// Returns an empty string if the property read throws, and isYunOsVersionAtLeast treats
		// that as false.
		String version = "";
		try {
			version = SystemProperties.get("ro.yunos.version");
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * 校验阿里云报送相关参数
	 */
	private void checkYunOsReport(String channelId) {
		// Without preferences nothing is sent.
		if (mPreferences != null) {
			String PID = mPreferences.getString(SP_KEY_ALI_YUN_OS_PID, "");
			// With no stored pid the server must supply one first. Once a report succeeds, the pid
			// and time are stored.
			if (TextUtils.isEmpty(PID)) {
				queryCpsInfo(channelId);
			} else {
				long lastReportTime = mPreferences.getLong(SP_KEY_ALI_YUN_OS_TIME, 0);
				long currentTime = SDKUtils.getCorrectionTimeMillis();
				// MAX_OVERTIME is ten days. A last report 11 days ago sends again, 3 days ago
				// sends nothing, and a clock now earlier than the stored time also sends.
				if (currentTime - lastReportTime > MAX_OVERTIME || currentTime < lastReportTime) {
					reportB2cTrace(channelId, PID);
				}
			}
		}
	}

	/**
	 * Returns true unless the ttid is unchanged and no report is due.
	 */
	private boolean shouldRefreshTrace(String channelId) {
		UniApi.getEnvironment();
		String oldTTID = "";
		boolean reportTrace = true;// 默认采取拉取
		long last = 0;
		String newTTID = UniApi.getEnvironment().getTtid();

		if (mPreferences != null) {
			oldTTID = mPreferences.getString("ttid", "");
			// Defaults to true when the flag was never written. clearTraceFlag sets it to false.
			reportTrace = mPreferences.getBoolean(TAG, true);
			last = mPreferences.getLong(channelId, 0);
		}
		long cur = SDKUtils.getCorrectionTimeMillis();

		// A stored report time for this channel overrides the flag. With a report 3 days ago, the
		// elapsed time is under MAX_OVERTIME, so reportTrace becomes false, and with an unchanged
		// ttid the method returns false.
		if (last > 0) {
			reportTrace = cur - last > MAX_OVERTIME || cur < last;
		}

		UniApi.getLogger().d(TAG, "oldTTID=" + oldTTID + ",newTTID=" + newTTID + ",已经过了=" + (cur - last) / (1000) + "秒");

		if (TextUtils.equals(oldTTID, newTTID) && !reportTrace) { // 相同的ttid且不需要拉取
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 根据cps类型判断是否属于YunOS渠道
	 */
	public boolean fromYunOSChannel(String cpsType, String minVersion) {
		boolean result = false;
		// An empty cpsType and "1" both use the plain YunOS check.
		if (TextUtils.isEmpty(cpsType) || "1".equals(cpsType)) {
			result = isYunOs();
		} else if ("2".equals(cpsType)) {
			result = isYunOsVersionAtLeast(minVersion);
		} else if ("3".equals(cpsType)) {
			// "4" and any unlisted value leave the result false.
			result = isInstalledSystemApp();
		} else if ("4".equals(cpsType)) {
			// 该类型不视为YunOS渠道
		}
		return result;
	}

	/**
	 * 判断版本是否大于或等于指定版本
	 *
	 */
	private boolean isYunOsVersionAtLeast(String minVersionString) {
		boolean result = false;

		String versionString = getYunOsVersion();
		if (TextUtils.isEmpty(versionString) || TextUtils.isEmpty(minVersionString)) {
			return result;
		}
		// The dots are stripped and the digits compared as one integer. For example, "3.1.0"
		// becomes 310, and against "3.0.5", which becomes 305, the result is true.
		versionString = versionString.replaceAll("\\.", "");
		minVersionString = minVersionString.replaceAll("\\.", "");
		try {
			int minVersion = Integer.parseInt(minVersionString);
			int version = Integer.parseInt(versionString);
			if (version >= minVersion) {
				result = true;
			}
		} catch (NumberFormatException e) {
			Log.w("StackTrace", e);

		}
		return result;
	}

	private boolean isProtectTimeValid() {
		if (mPreferences != null) {
			String configString = mPreferences.getString(PROTEXT_TIME_CHANNEL, "");
			if (!TextUtils.isEmpty(configString)) {
				// The stored string is "channel&end time in milliseconds", as written by
				// saveProtectTime.
				String config[] = configString.split("&");
				if (config != null && config.length >= 2) {
					String channelId = config[0];
					long configOverTime = Long.parseLong(config[1]);
					long current = SDKUtils.getCorrectionTimeMillis();
					long last = mPreferences.getLong(channelId, 0);
					// The protect channel is used only when that channel has a stored report time,
					// its end time is still ahead, and more than MAX_OVERTIME has passed since its
					// last report. For example, with the end time 5 days ahead and the last report
					// 12 days ago, the result is true.
					if (last > 0 && configOverTime - current > 0 && current - last > MAX_OVERTIME) {
						mProtectChannelId = channelId;
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isSystemApp(final PackageInfo packageInfo) {
		// FLAG_SYSTEM marks an app installed on the system image.
		return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	private boolean isUpdatedSystemApp(final PackageInfo packageInfo) {
		// FLAG_UPDATED_SYSTEM_APP marks a system app that has been updated by a newer install.
		return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}

	@SuppressLint("DefaultLocale")
	private static boolean isYunOs() {
		boolean result = false;
		String yunos = null;
		String yunosVmName = null;
		try {
			yunos = SystemProperties.get("ro.yunos.version");
			yunosVmName = SystemProperties.get("java.vm.name");
		} catch (Exception e) {
		}
		// The VM-name test ignores case. Any non-blank YunOS version property also counts as
		// YunOS.
		if (yunosVmName != null && yunosVmName.toLowerCase().contains("lemur")) {
			result = true;
		} else if (yunos != null && yunos.trim().length() > 0) {
			result = true;
		}
		return result;
	}

	private boolean isInstalledSystemApp() {
		PackageInfo packageInfo = null;
		final String packageName = context.getPackageName();
		final PackageManager packageManager = context.getPackageManager();
		try {
			// A package that cannot be found leaves packageInfo null, so the method returns false.
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("StackTrace", e);
		}
		return packageInfo != null && (isSystemApp(packageInfo) || isUpdatedSystemApp(packageInfo));
	}

	private void saveYunOsPid(String channelId, String PID) {
		if (mPreferences != null) {
			SharedPreferences.Editor editor = mPreferences.edit();
			long lastTime = SDKUtils.getCorrectionTimeMillis();
			// The final YunOS channel keeps its pid and time under dedicated keys. Other channels
			// store only the time, under their channel id, which shouldRefreshTrace and
			// isProtectTimeValid read back.
			if (YUN_OS_FINAL_CHANNEL_ID.equals(channelId)) {
				editor.putString(SP_KEY_ALI_YUN_OS_PID, PID);
				editor.putLong(SP_KEY_ALI_YUN_OS_TIME, lastTime);
			} else {
				editor.putLong(channelId, lastTime);
			}
			Preferences.EditorCompat.getInstance().apply(editor);
			UniApi.getLogger().d(TAG, "saveAliyunosPid,channelId=" + channelId + ",pid=" + PID + ",lastTime=" + lastTime);
		}
	}

	/**
	 * Called only from queryCpsInfo with a positive day count.
	 */
	private void saveProtectTime(int days, String channelId) {
		if (mPreferences != null) {
			SharedPreferences.Editor editor = mPreferences.edit();
			// Stored as "channel&end time in milliseconds", the current corrected time plus the
			// days. For example, 2 days adds 2*24*60*60*1000 = 172,800,000.
			editor.putString(PROTEXT_TIME_CHANNEL, channelId + "&" + (SDKUtils.getCorrectionTimeMillis() + days * 24L * 60 * 60 * 1000));
			Preferences.EditorCompat.getInstance().apply(editor);
		}
	}

	private void saveTtid() {
		if (mPreferences != null) {
			UniApi.getEnvironment();
			String newTTID = UniApi.getEnvironment().getTtid();
			// The ttid is written only when it differs from the stored value.
			if (!TextUtils.equals(mPreferences.getString("ttid", ""), newTTID)) {
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putString("ttid", UniApi.getEnvironment().getTtid());
				Preferences.EditorCompat.getInstance().apply(editor);
			}
		}
	}

	@Override
	public boolean handleMessage(FusionMessage fusionMessage) {

		// These must be set before getChannelId runs, because it reads mDbService and the helpers
		// use mPreferences and mFusionBus.
		mFusionBus = FusionBus.getInstance(StaticContext.getContext());
		mDbService = DBManager.getInstance();
		mPreferences = this.context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

		String channelId = getChannelId();
		if (YUN_OS_FINAL_CHANNEL_ID.equals(channelId)) {
			checkYunOsReport(channelId);
		} else {
			if (shouldRefreshTrace(channelId)) {
				if (isProtectTimeValid()) {
					// An active protect window sends the query for the stored protect channel
					// instead of the current one.
					queryCpsInfo(mProtectChannelId);
				} else {
					queryCpsInfo(channelId);
				}
			}
		}

		// Every path returns false. The network work finishes later in the callbacks.
		return false;
	}
}

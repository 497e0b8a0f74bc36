/*
 * Static helpers for mtop calls. They turn a header map into channel headers, tell whether the
 * current environment is one of three release-type constants, and stamp the app version into
 * request data.
 */
package mivevan.android.mtop.actor;

import anetwork.channel.Header;
import anetwork.channel.entity.BasicHeader;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.common.util.StringUtils;

public class NetworkUtils {

  public static List<Header> toHeaders(Map<String, String> headerMap) {
    // A null or empty map yields null rather than an empty list. Entries with blank keys are
    // skipped, so a map holding only such keys yields an empty list.
    if (headerMap == null || headerMap.size() < 1) {
      return null;
    }
    List<Header> headerList = new ArrayList<>();
    Set<Map.Entry<String, String>> entrys = headerMap.entrySet();
    for (Map.Entry<String, String> entry : entrys) {
      if (entry != null && StringUtils.isNotBlank(entry.getKey())) {
        headerList.add(new BasicHeader(entry.getKey(), entry.getValue()));
      }
    }
    return headerList;
  }


  /**
   * 当前环境是否为PRECAST、RELEASE或SPEC
   */
  public static boolean isReleaseEnv() {
    EnvConstant envConstant = GetIt.getInstance(Environment.class).getEnvConstant();
    if (envConstant == EnvConstant.PRECAST
        || envConstant == EnvConstant.RELEASE
        || envConstant == EnvConstant.SPEC) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 添加version到mtop的data参数中
   *
   * @param data data参数
   */
  public static void addAppVersion(Map<String, String> data) {
    // Overwrites any existing t-app-ver entry; the map must be non-null and mutable.
    data.put("t-app-ver", VersionUtils.getVersionName(StaticContext.getContext()));
  }

}

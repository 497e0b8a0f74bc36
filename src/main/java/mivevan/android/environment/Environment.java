package mivevan.android.environment;

/**
 * 环境配置类
 *
 */
public interface Environment {
  /**
   * 获取当前应用的环境
   */
  EnvConstant getEnvConstant();

  /**
   * 获取 Agoo 的 Key
   */
  String getAgooKey();

  /**
   * 根据 Key 获取对应的环境变量的值
   */
  String getParam(String key);

  /**
   * 添加环境变量
   */
  void putParam(String key, String value);

  /**
   * 获取设备 ID
   */
  String getDeviceId();

  /**
   * Gets the apdid. This may be null, so callers must check it before use.
   */
  String getApdid();

  /**
   * 获取 App 的 Key
   */
  String getAppKey();

  /**
   * 获取 ttid
   */
  String getTtid();

  /**
   * @return the umid
   */
  String getUmid();

  /**
   * @return the utdid
   */
  String getUtdid();

  // Other forms in which callers read an environment value.
  default String getValue(String key) {
    return getParam(key);
  }

  default String getProperty(String key) {
    return getParam(key);
  }
}

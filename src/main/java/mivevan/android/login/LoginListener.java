package mivevan.android.login;

/**
 * 登录状态监听器
 */
public interface LoginListener {
	/**
	 * 登录成功
	 */
	void onLogin();

	/**
	 * 退出登录
	 */
	void onLogout();
	
	/**
	 * 操作发生错误
	 */
	void onError(String msg);
}

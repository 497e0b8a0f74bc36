// Stand-in for the sign-in SDK's app data provider (com.taobao.logindemowithautologin.NTaobaoAppProvider)
// that the app hands to Login.init.
package com.taobao.logindemowithautologin;

public class NTaobaoAppProvider {
}

/* Stand-in for the security guard SDK: the static data store (app secrets kept inside the SDK). */
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getExtraData(String key);
}

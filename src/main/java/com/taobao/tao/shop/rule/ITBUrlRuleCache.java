/*
 * Contract for storing rule versions per bundle and loading local rule content, implemented by
 * TBUrlRuleCache.
 */
package com.taobao.tao.shop.rule;

public interface ITBUrlRuleCache {

    String getSavedVersion(String bundleName);

    boolean hasNewerRule(String bundleName, String version);

    boolean saveVersion(String bundleName, String version);

    String loadLocalRule(String bundleName);

}

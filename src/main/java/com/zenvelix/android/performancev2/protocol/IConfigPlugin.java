package com.zenvelix.android.performancev2.protocol;

import java.util.List;

/** A source of biz configs; a higher level wins over a lower one for the same biz. */
public interface IConfigPlugin {
    void getAllBizConfigs(IConfigResult result);

    void updateConfig(List<String> bizs, IConfigResult result);

    int level();
}

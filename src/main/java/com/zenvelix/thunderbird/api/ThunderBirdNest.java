package com.zenvelix.thunderbird.api;

import java.util.List;

/**
 * Supplies the interceptors that ThunderBird.init registers.
 */
public interface ThunderBirdNest {
    List<ITBInterceptor> supplyInterceptors();
}

/*
 * Reports whether the app runs in a pre-release environment: true only for the precast or either
 * daily constant, otherwise false.
 */
package com.taobao.trip.dynamicrouter.utils

import mivevan.android.environment.EnvConstant
import mivevan.android.uniapi.UniApi

internal object EnvUtil {

    /**
     * Get Environment
     *
     * @return Is it in daily or pre env
     */
    fun isPrecast(): Boolean {
        // Exceptions from the lookup are swallowed and yield false.
        try {
            UniApi.getEnv().envConstant?.also { env ->
                return when (env) {
                    EnvConstant.PRECAST, EnvConstant.DAILY, EnvConstant.DAILY2 -> true
                    else -> false
                }
            }
        } catch (exception: Exception) {
        }
        // Reached when the constant is null or the lookup threw.
        return false
    }

}

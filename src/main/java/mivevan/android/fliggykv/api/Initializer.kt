/*
 * Backend contract: call initialize once, then newInstance opens stores.
 */
package mivevan.android.fliggykv.api

import mivevan.android.fliggykv.ZenvelixKVInitConfig

interface Initializer {
	fun newInstance(id: String, componentName: String = ""): IKV
	fun initialize(config: ZenvelixKVInitConfig)
}

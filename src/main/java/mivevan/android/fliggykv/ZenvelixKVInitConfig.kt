/*
 * Carries the context and optional root directory that init needs. build throws if setApplication
 * was never called.
 */
package mivevan.android.fliggykv

import android.content.Context

class ZenvelixKVInitConfig(
	val application: Context,
	val rootDir: String?,
) {
	data class Builder(
		private var application: Context? = null,
		private var rootDir: String? = null,
	) {
		fun setApplication(application: Context) = apply { this.application = application }
		fun build() = ZenvelixKVInitConfig(
			application = application!!,
			rootDir = rootDir
		)
	}
}

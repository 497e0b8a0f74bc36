/*
 * Provides one shared entry point for key-value stores. init installs an MMKV-backed initializer,
 * and each ZenvelixKV then forwards every IKV call to the store that initializer made.
 */
package mivevan.android.fliggykv

import mivevan.android.fliggykv.api.IKV
import mivevan.android.fliggykv.api.Initializer
import mivevan.android.fliggykv.impl.mmkv.MMKVInitializer
import java.util.concurrent.atomic.AtomicBoolean

class ZenvelixKV private constructor(
	private val delegate: IKV,
) : IKV by delegate {

	companion object {
		private val initialized = AtomicBoolean(false)
		private lateinit var initializer: Initializer

		//default 组件无法在外部进行获取
		private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
			ZenvelixKV(initializer.newInstance("fliggykv.default"))
		}

		@JvmStatic
		fun init(config: ZenvelixKVInitConfig) {
			// getAndSet lets only the first init call do any work, so later calls change nothing,
			// even when they pass another config.
			if (!initialized.getAndSet(true)) {
				initializer = MMKVInitializer()
				initializer.initialize(config)
			}
		}

		/**
		 * create needs init to run first, because initializer is lateinit and has no value until
		 * then.
		 */
		@JvmStatic
		@JvmOverloads
		fun create(id: String, componentName: String = "") =
			ZenvelixKV(initializer.newInstance(id, componentName))
	}
}

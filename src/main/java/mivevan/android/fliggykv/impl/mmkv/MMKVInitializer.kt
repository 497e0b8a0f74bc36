/*
 * Sets up MMKV under one root directory and then opens stores there. Each store is keyed by id and
 * sits in the folder named by componentName.
 */
package mivevan.android.fliggykv.impl.mmkv

import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import mivevan.android.fliggykv.ZenvelixKVInitConfig
import mivevan.android.fliggykv.api.IKV
import mivevan.android.fliggykv.api.Initializer
import java.io.File

internal class MMKVInitializer : Initializer {

    private lateinit var rootDir: String

    /**
     * rootDir is lateinit, so this fails unless initialize has already run.
     */
    override fun newInstance(id: String, componentName: String): IKV {
        return ZenvelixMMKV(MMKV.mmkvWithID(id, File(rootDir, componentName).absolutePath))
    }

    override fun initialize(config: ZenvelixKVInitConfig) {
        // If config has no rootDir, a files dir of /x/files gives /x/files/fliggykv as the root.
        rootDir = (config.rootDir
            ?: File(config.application.filesDir.absolutePath, "fliggykv").absolutePath)!!

        config.application
        MMKV.initialize(
            config.application,
            rootDir,
            null,
            MMKVLogLevel.LevelInfo,
            MMKVLogger()
        )
    }
}

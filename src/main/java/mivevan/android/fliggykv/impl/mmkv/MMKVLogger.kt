/*
 * Receives MMKV's log lines and error callbacks. Because wantLogRedirecting returns true, MMKV
 * sends its logs to mmkvLog, which writes them under the ZenvelixKV tag at the matching Android
 * level. Both recovery hooks choose to discard the damaged data.
 */
package mivevan.android.fliggykv.impl.mmkv

import android.util.Log
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic

class MMKVLogger : MMKVHandler {
	companion object {
		private const val TAG = "ZenvelixKV"
	}

	override fun mmkvLog(level: MMKVLogLevel?, file: String?, line: Int, func: String?, message: String?) {
		// Entries with no level or no message are dropped, and so are levels outside the four
		// mapped below.
		if (level == null || message == null) return

		val log = "<$file:$line::$func> $message"
		when (level) {
			MMKVLogLevel.LevelDebug -> Log.d(TAG, log)
			MMKVLogLevel.LevelInfo -> Log.i(TAG, log)
			MMKVLogLevel.LevelWarning -> Log.w(TAG, log)
			MMKVLogLevel.LevelError -> Log.e(TAG, log)
			else -> {}
		}
	}

	/**
	 * Both this and onMMKVFileLengthError ignore mmapID, so every store gets OnErrorDiscard.
	 */
	override fun onMMKVCRCCheckFail(mmapID: String?): MMKVRecoverStrategic {
		return MMKVRecoverStrategic.OnErrorDiscard
	}

	override fun wantLogRedirecting(): Boolean {
		return true
	}

	override fun onMMKVFileLengthError(mmapID: String?): MMKVRecoverStrategic {
		return MMKVRecoverStrategic.OnErrorDiscard
	}
}

/*
 * Adapts one MMKV instance to IKV. Each getter maps to the matching decode call, each put maps to
 * encode, and remove and clear map to removeValueForKey and clearAll. Every method is an
 * expression body, so it returns whatever its MMKV call returns.
 */
package mivevan.android.fliggykv.impl.mmkv

import com.tencent.mmkv.MMKV
import mivevan.android.fliggykv.api.IKV

class ZenvelixMMKV(private val delegate: MMKV) : IKV {
	override fun getBoolean(key: String, defaultValue: Boolean) =
		delegate.decodeBool(key, defaultValue)

	override fun getDouble(key: String, defaultValue: Double) =
		delegate.decodeDouble(key, defaultValue)

	override fun getLong(key: String, defaultValue: Long) =
		delegate.decodeLong(key, defaultValue)

	override fun getString(key: String, defaultValue: String?) =
		delegate.decodeString(key, defaultValue)

	override fun getStringSet(key: String, defaultValue: Set<String>?) =
		delegate.decodeStringSet(key, defaultValue)

	override fun putBoolean(key: String, value: Boolean) =
		delegate.encode(key, value)

	override fun putDouble(key: String, value: Double) =
		delegate.encode(key, value)

	override fun putLong(key: String, value: Long) =
		delegate.encode(key, value)

	override fun putString(key: String, value: String?) =
		delegate.encode(key, value)

	override fun putStringSet(key: String, value: Set<String>?) =
		delegate.encode(key, value)

	override fun remove(key: String) =
		delegate.removeValueForKey(key)

	/**
	 * clearAll empties the whole store behind this MMKV id, not only the keys written through this
	 * wrapper.
	 */
	override fun clear() =
		delegate.clearAll()

	override fun contains(key: String) =
		delegate.containsKey(key)
}

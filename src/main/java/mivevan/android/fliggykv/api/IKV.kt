package mivevan.android.fliggykv.api

/**
 * A key-value store: typed reads with a default for a missing key, writes that tell whether they
 * were stored.
 */
interface IKV {
	fun getBoolean(key: String, defaultValue: Boolean): Boolean
	fun getDouble(key: String, defaultValue: Double): Double
	fun getLong(key: String, defaultValue: Long): Long
	fun getString(key: String, defaultValue: String?): String?
	fun getStringSet(key: String, defaultValue: Set<String>?): MutableSet<String>?
	fun putBoolean(key: String, value: Boolean): Boolean
	fun putDouble(key: String, value: Double): Boolean
	fun putLong(key: String, value: Long): Boolean
	fun putString(key: String, value: String?): Boolean
	fun putStringSet(key: String, value: Set<String>?): Boolean
	fun remove(key: String)
	fun clear()
	fun contains(key: String): Boolean
}

/*
 * Lets code written for SharedPreferences read and write an IKV store. The object is its own
 * Editor, so each put, remove or clear reaches the store at once, and commit and apply have
 * nothing left to write. Ints are stored as longs and floats as doubles, so one key can be read
 * through either the int or the long getter, and likewise through the float or the double getter.
 */
package mivevan.android.fliggykv.impl.mmkv

import android.content.SharedPreferences
import mivevan.android.fliggykv.api.IKV

class SPWrapper(private val delegate: IKV) : SharedPreferences, SharedPreferences.Editor {

    /**
     * Edits are not batched, so readers see each change before any commit.
     */
    override fun edit(): SharedPreferences.Editor = this

    override fun getAll(): MutableMap<String, *> {
        TODO("Not yet implemented")
    }

    override fun getString(key: String, defValue: String?): String? =
        delegate.getString(key, defValue)

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? =
        delegate.getStringSet(key, defValues)

    /**
     * toInt keeps only the low 32 bits, so a stored long of 4294967297 reads back as 1.
     */
    override fun getInt(key: String, defValue: Int): Int =
        delegate.getLong(key, defValue.toLong()).toInt()

    override fun getLong(key: String, defValue: Long): Long =
        delegate.getLong(key, defValue)

    /**
     * putFloat widens the value on write: 0.1f is stored as about 0.10000000149 and narrows back
     * to exactly 0.1f here.
     */
    override fun getFloat(key: String, defValue: Float): Float =
        delegate.getDouble(key, defValue.toDouble()).toFloat()

    override fun getBoolean(key: String, defValue: Boolean): Boolean =
        delegate.getBoolean(key, defValue)

    override fun contains(key: String): Boolean {
        return delegate.contains(key)
    }

    override fun putString(key: String, value: String?): SharedPreferences.Editor {
        delegate.putString(key, value)
        return this
    }

    override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor {
        delegate.putStringSet(key, values)
        return this
    }

    override fun putInt(key: String, value: Int): SharedPreferences.Editor {
        delegate.putLong(key, value.toLong())
        return this
    }

    override fun putLong(key: String, value: Long): SharedPreferences.Editor {
        delegate.putLong(key, value)
        return this
    }

    override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
        delegate.putDouble(key, value.toDouble())
        return this
    }

    override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
        delegate.putBoolean(key, value)
        return this
    }

    override fun remove(key: String): SharedPreferences.Editor {
        delegate.remove(key)
        return this
    }

    override fun clear(): SharedPreferences.Editor {
        delegate.clear()
        return this
    }

    /**
     * Always reports success, because every put has already been applied to the store.
     */
    override fun commit(): Boolean = true

    override fun apply() {}

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        TODO("Not yet implemented")
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        TODO("Not yet implemented")
    }
}

/*
 * Stores and reads primitive settings in one SharedPreferences file held by this object.
 * init(fileName) selects the file; if it is never called, the first write or read opens
 * "default_sp" through AppConfigure's context. The typed apply, commit and get wrappers all pass
 * through getEditor and getValue, which pick the typed call from the runtime type of the value or
 * default. apply writes in the background, commit writes at once and reports success, and clear
 * and removeKey do nothing until a file has been opened.
 */
package com.beltenor.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

@SuppressLint("StaticFieldLeak")
object PreferenceUtils {
    /**
     * Key names for settings stored through this object.
     */
    const val ENCODE_FORMAT = "encode_format"

    /** 自动调节状态 */
    const val TUNING_STATE = "tuning_state"

    /** 帧率 */
    const val FPS_RATE_STATE = "fps_rate_state"


    @SuppressLint("StaticFieldLeak")
    private val mContext: Context? = null
    /**
     * Null until init or the first read or write; the read and write paths call init() when it is
     * null, but clear and removeKey do not.
     */
    private var mSharedPreferences: SharedPreferences? = null

    private fun init() {
        mSharedPreferences = AppConfigure.getContext().getSharedPreferences("default_sp", Context.MODE_PRIVATE)
    }

    /**
     * A null or empty name falls back to the default file; calling again switches all later reads
     * and writes to the other file.
     */
    fun init(fileName: String?) {
        if (TextUtils.isEmpty(fileName)) {
            init()
        } else {
            mSharedPreferences = AppConfigure.getContext().getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        }
    }

    private fun applyKeyValue(key: String, value: Any) {
        if (mSharedPreferences == null) {
            init()
        }
        // apply queues the write to disk and returns at once, without a result.
        getEditor(key, value).apply()
    }

    private fun commitKeyValue(key: String, value: Any): Boolean {
        if (mSharedPreferences == null) {
            init()
        }
        // commit writes synchronously and returns whether the write succeeded.
        return getEditor(key, value).commit()
    }

    /**
     * A value of any type other than String, Int, Long, Float or Boolean puts nothing, so the
     * returned editor saves no change.
     */
    private fun getEditor(key: String?, value: Any): SharedPreferences.Editor {
        val editor = mSharedPreferences!!.edit()
        if (value is String) {
            editor.putString(key, value as String)
        } else if (value is Int) {
            editor.putInt(key, value as Int)
        } else if (value is Long) {
            editor.putLong(key, value as Long)
        } else if (value is Float) {
            editor.putFloat(key, (value as Float))
        } else if (value is Boolean) {
            editor.putBoolean(key, value as Boolean)
        }
        return editor
    }

    /**
     * The default's type picks the lookup. For example, getValue("fps_rate_state", 30) uses getInt
     * and returns the stored Int or 30. A default of another type is returned unchanged with no
     * lookup. SharedPreferences throws ClassCastException when the key holds a different type.
     */
    private fun getValue(key: String, value: Any): Any? {
        if (mSharedPreferences == null) {
            init()
        }
        if (value is String) {
            return mSharedPreferences!!.getString(key, value as String)
        } else if (value is Int) {
            return mSharedPreferences!!.getInt(key, (value as Int))
        } else if (value is Long) {
            return mSharedPreferences!!.getLong(key, (value as Long))
        } else if (value is Float) {
            return mSharedPreferences!!.getFloat(key, value as Float)
        } else if (value is Boolean) {
            return mSharedPreferences!!.getBoolean(key, value as Boolean)
        }
        return value
    }

    fun applyBoolean(key: String, value: Boolean) {
        applyKeyValue(key, value)
    }

    fun applyInt(key: String, value: Int) {
        applyKeyValue(key, value)
    }

    fun applyLong(key: String, value: Long) {
        applyKeyValue(key, value)
    }

    fun applyString(key: String, value: String?) {
        if (value == null) {
            // A null string is stored as an empty string rather than removing the key, so a later
            // getString returns that and not its default.
            applyKeyValue(key, "")
        } else {
            applyKeyValue(key, value)
        }
    }

    fun clear() {
        // Acts only on a file already opened; clear removes every key in that file.
        if (mSharedPreferences != null) {
            val editor = mSharedPreferences!!.edit()
            editor.clear()
            editor.apply()
        }
    }

    fun commitBoolean(key: String, value: Boolean): Boolean {
        return commitKeyValue(key, value)
    }

    fun commitInt(key: String, value: Int): Boolean {
        return commitKeyValue(key, value)
    }

    fun commitLong(key: String, value: Long): Boolean {
        return commitKeyValue(key, value)
    }

    fun commitString(key: String, value: String?): Boolean {
        return if (value == null) {
            commitKeyValue(key, "")
        } else {
            commitKeyValue(key, value)
        }
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        // The cast holds because getValue returns a value of the same type as the default it is
        // given.
        return getValue(key, defValue) as Boolean
    }

    fun getInt(key: String, defValue: Int): Int {
        return getValue(key, defValue) as Int
    }

    fun getLong(key: String, defValue: Long): Long {
        return getValue(key, defValue) as Long
    }

    fun getString(key: String, defValue: String): String {
        return getValue(key, defValue) as String
    }

    /**
     * Applied in the background; if no file has been opened yet, the call is ignored.
     */
    fun removeKey(key: String?) {
        if (mSharedPreferences != null) {
            val editor = mSharedPreferences!!.edit()
            editor.remove(key)
            editor.apply()
        }
    }
}

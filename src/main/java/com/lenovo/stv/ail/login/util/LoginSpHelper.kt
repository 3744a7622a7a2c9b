/*
 * Keeps the current user's login session data in one private SharedPreferences file. Most values
 * pass through KeyStoreHelper.encrypt before they are stored and through decrypt when they are
 * read back. Each property getter reads the preferences file on every access, so callers see the
 * latest stored value rather than anything cached in the object. Each setter writes its single key
 * through putString. The AES key and IV strings are stored exactly as given, without encryption by
 * this class, and clearUserInfo drops the per-user and ticket entries while keeping the app, realm
 * and key entries.
 */
package com.lenovo.stv.ail.login.util

import android.content.Context
import android.content.SharedPreferences

class LoginSpHelper(context: Context) {

    companion object {
        /**
         * The key names below must match the string literals used by the properties, since
         * clearUserInfo removes entries by these constants.
         */
        private const val SHARED_PREF_NAME = "KEYSTORE_SETTING"
        private const val KEY_APP_ID = "appId"
        private const val KEY_REALM = "realm"
        private const val KEY_REALM_KEY = "realmKey"
        private const val KEY_IMG = "imgUrl"
        private const val KEY_NICK_NAME = "nickName"
        private const val KEY_ACCOUNT_ID = "accountId"
        private const val KEY_NEW_USER = "newuser"
        private const val KEY_ST = "st"
        private const val KEY_ST_TIME = "stTime"
        private const val KEY_ST_TTL = "stTTL"
        private const val KEY_TGT = "tgt"
        private const val KEY_TGT_TIME = "tgtTime"
        private const val KEY_TGT_TTL = "tgtTTL"
        private const val KEY_LOCATION = "location"
        private const val KEY_TO_MODIFY = "toModify"
        private const val KEY_CURT_NAME = "curtName"
        private const val KEY_USER_NAME = "userName"
        private const val KEY_VERIFIED = "verified"
        private const val PREF_KEY_IV = "PREF_KEY_IV"
        private const val PREF_KEY_AES = "PREF_KEY_AES"
        private const val PREF_KEY_INPUT = "PREF_KEY_INPUT"
    }

    /**
     * Opened once per instance; MODE_PRIVATE makes the file readable only by the calling app.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        SHARED_PREF_NAME,
        Context.MODE_PRIVATE
    )
    /**
     * This helper receives itself while still under construction. sharedPreferences is already set
     * here because Kotlin runs initializers in declaration order, so moving this line above it
     * would break any early access.
     */
    private val keyStoreHelper: KeyStoreHelper = KeyStoreHelper(context, this)

    /**
     * Pattern shared by the encrypted properties: the setter encrypts the value and stores it
     * under a key equal to the property name, and the getter decrypts whatever is stored there. A
     * missing key passes an empty string to decrypt. For example, setting st to a ticket writes
     * encrypt(ticket) under "st".
     */
    var appId: String = ""
        get() = keyStoreHelper.decrypt(getString("appId"))
        set(value) {
            // The backing field is assigned, but the getter never reads it, so the preferences
            // file remains the source of the returned value.
            field = value
            putString("appId", keyStoreHelper.encrypt(value))
        }
    var realm: String = ""
        get() = keyStoreHelper.decrypt(getString("realm"))
        set(value) {
            field = value
            putString("realm", keyStoreHelper.encrypt(value))
        }
    var realmKey: String = ""
        get() = keyStoreHelper.decrypt(getString("realmKey"))
        set(value) {
            field = value
            putString("realmKey", keyStoreHelper.encrypt(value))
        }
    var accountId: String = ""
        get() = keyStoreHelper.decrypt(getString("accountId"))
        set(value) {
            field = value
            putString("accountId", keyStoreHelper.encrypt(value))
        }
    var newuser: String = ""
        get() = keyStoreHelper.decrypt(getString("newuser"))
        set(value) {
            field = value
            putString("newuser", keyStoreHelper.encrypt(value))
        }
    var st: String = ""
        get() = keyStoreHelper.decrypt(getString("st"))
        set(value) {
            field = value
            putString("st", keyStoreHelper.encrypt(value))
        }
    var stTTL: String = ""
        get() = keyStoreHelper.decrypt(getString("stTTL"))
        set(value) {
            field = value
            putString("stTTL", keyStoreHelper.encrypt(value))
        }
    var stTime: String = ""
        get() = keyStoreHelper.decrypt(getString("stTime"))
        set(value) {
            field = value
            putString("stTime", keyStoreHelper.encrypt(value))
        }
    var tgt: String = ""
        get() = keyStoreHelper.decrypt(getString("tgt"))
        set(value) {
            field = value
            putString("tgt", keyStoreHelper.encrypt(value))
        }
    var tgtTTL: String = ""
        get() = keyStoreHelper.decrypt(getString("tgtTTL"))
        set(value) {
            field = value
            putString("tgtTTL", keyStoreHelper.encrypt(value))
        }
    var tgtTime: String = ""
        get() = keyStoreHelper.decrypt(getString("tgtTime"))
        set(value) {
            field = value
            putString("tgtTime", keyStoreHelper.encrypt(value))
        }
    var location: String = ""
        get() = keyStoreHelper.decrypt(getString("location"))
        set(value) {
            field = value
            putString("location", keyStoreHelper.encrypt(value))
        }
    var toModify: String = ""
        get() = keyStoreHelper.decrypt(getString("toModify"))
        set(value) {
            field = value
            putString("toModify", keyStoreHelper.encrypt(value))
        }
    var curtName: String = ""
        get() = keyStoreHelper.decrypt(getString("curtName"))
        set(value) {
            field = value
            putString("curtName", keyStoreHelper.encrypt(value))
        }
    var userName: String = ""
        get() = keyStoreHelper.decrypt(getString("userName"))
        set(value) {
            field = value
            putString("userName", keyStoreHelper.encrypt(value))
        }
    var verified: String = ""
        get() = keyStoreHelper.decrypt(getString("verified"))
        set(value) {
            field = value
            putString("verified", keyStoreHelper.encrypt(value))
        }
    /**
     * imgUrl and nickName are stored and read as plain text, with no keystore round trip.
     */
    var imgUrl: String = ""
        get() = getString("imgUrl")
        set(value) {
            field = value
            putString("imgUrl", value)
        }
    var nickName: String = ""
        get() = getString("nickName")
        set(value) {
            field = value
            putString("nickName", value)
        }
    /**
     * No backing field: both accessors go straight to preferences, and a missing entry reads as an
     * empty string.
     */
    var aESKey: String
        get() = getString("PREF_KEY_AES")
        set(value) {
            putString("PREF_KEY_AES", value)
        }
    var iV: String
        get() = getString("PREF_KEY_IV")
        set(value) {
            putString("PREF_KEY_IV", value)
        }

    private fun getBoolean(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * SharedPreferences.getString is nullable, so the elvis keeps the result non-null; a missing
     * key yields the empty default.
     */
    private fun getString(key: String): String {
        return sharedPreferences.getString(key, "") ?: ""
    }

    private fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    /**
     * Each call opens its own editor and applies it, so setting several properties queues one
     * asynchronous disk write per property. Because apply updates the in-memory map at once, an
     * immediate read already sees the new value.
     */
    private fun putString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * Removes 15 entries, including both tickets with their time and TTL values, the user details
     * and the profile image. It keeps appId, realm, realmKey, the AES key and the IV, which
     * survive the call.
     */
    fun clearUserInfo() {
        sharedPreferences.edit().run {
            // nickName is given as a literal that equals KEY_NICK_NAME.
            listOf(
                KEY_ACCOUNT_ID,
                KEY_NEW_USER,
                KEY_ST,
                KEY_ST_TIME,
                KEY_ST_TTL,
                KEY_TGT,
                KEY_TGT_TIME,
                KEY_TGT_TTL,
                KEY_LOCATION,
                KEY_TO_MODIFY,
                KEY_CURT_NAME,
                KEY_USER_NAME,
                KEY_VERIFIED,
                "nickName",
                KEY_IMG
            ).forEach {
                remove(it)
            }
            // All removals go into one editor and are applied as a single batch, so readers never
            // see a partly cleared set.
            apply()
        }
    }
}

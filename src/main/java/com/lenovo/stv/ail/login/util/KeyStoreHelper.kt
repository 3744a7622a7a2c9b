package com.lenovo.stv.ail.login.util

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts the values LoginSpHelper stores (AES/CBC). The key and IV are made at random on first
 * use and kept in LoginSpHelper's aESKey and iV. "" stays "", and a value that can't be decrypted
 * reads as "", so a reader never sees an exception.
 */
class KeyStoreHelper(context: Context, private val spHelper: LoginSpHelper) {

    private fun cipher(mode: Int): Cipher {
        if (spHelper.aESKey.isEmpty() || spHelper.iV.isEmpty()) {
            spHelper.aESKey = randomBase64()
            spHelper.iV = randomBase64()
        }
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(Base64.decode(spHelper.aESKey, Base64.NO_WRAP), "AES"),
                IvParameterSpec(Base64.decode(spHelper.iV, Base64.NO_WRAP)))
        }
    }

    private fun randomBase64(): String =
        Base64.encodeToString(ByteArray(16).also { SecureRandom().nextBytes(it) }, Base64.NO_WRAP)

    fun encrypt(value: String): String = if (value.isEmpty()) "" else
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.toByteArray()), Base64.NO_WRAP)

    fun decrypt(value: String): String = if (value.isEmpty()) "" else runCatching {
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(value, Base64.NO_WRAP)))
    }.getOrDefault("")
}

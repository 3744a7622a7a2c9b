/*
 * Provides static helpers that RSA-encrypt and decrypt data, turn Base64 strings into RSA keys,
 * generate key pairs, and AES-encrypt or decrypt with a string key. Every RSA path ends in
 * processData, which builds a Cipher from the shared sTransform and runs a single doFinal. Base64
 * encoding and decoding around it use the shared sBase64Mode. init overwrites both settings for
 * all later calls. RSA failures are logged and returned as null, while the AES helpers let their
 * checked exceptions propagate.
 */
package com.lenovo.stv.ail.login.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class RSAUtil {

    /**
     * RSA 加密转换方式
     */
    private static String sTransform = "RSA/NONE/PKCS1Padding";

    private final static String TAG = "RSAUtil";

    /**
     * 当base64后的加密回馈串有换行存在时可用NO_WRAP去除，
     * 例如于网络间传送，只要解码端也使用 NO_WRAP 即可
     */
    private static int sBase64Mode = Base64.DEFAULT;


    /**
     * Base64 of an X.509 encoded RSA public key, split across two literals with no line break; it
     * is parsed again on every call to encryptDataByPublicKey(String).
     */
    private static final String PUBLIC_KEY =
            "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJPkM5RfNUycmRDw8fzlnMX8Y549IDJq"
                    + "6m85O4o0Y2Ro9gGDm6WKrVO4UsLkY0fmnouaLc0ZBbFTE02uFUfDX4ECAwEAAQ";

    /**
     * 使用公钥加密
     */
    public static String encryptDataByPublicKey(String data) {
        PublicKey publicKey = RSAUtil.keyStrToPublicKey(PUBLIC_KEY);
        String encryptData = encryptDataByPublicKey(data.getBytes(), publicKey);
        // DEFAULT mode wraps Base64 output in lines, so newlines are removed to give a single-line
        // string; a null from a failed encryption passes through unchanged.
        return encryptData == null ? null : encryptData.replace("\n", "");
    }

    /**
     * 使用私钥解密
     */
    public static String decryptedToStrByPrivate(String dataByte, PrivateKey encryptedData, String charset) {
        try {
            byte[] decrypted = decryptDataByPrivate(dataByte, encryptedData);
            return decrypted == null ? null : new String(decrypted, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用私钥解密
     */
    public static String decryptedToStrByPrivate(String dataByte, PrivateKey encryptedData) {
        byte[] decrypted = decryptDataByPrivate(dataByte, encryptedData);
        return decrypted == null ? null : new String(decrypted);
    }

    /**
     * 使用RSA公钥解密
     */
    public static String decryptedToStrByPublicKey(String dataByte, PublicKey encryptedData, String charset) {
        try {
            byte[] decrypted = decryptDataByPublicKey(dataByte, encryptedData);
            return decrypted == null ? null : new String(decrypted, charset);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * 使用公钥解密
     */
    public static String decryptedToStrByPublicKey(String dataByte, PublicKey encryptedData) {
        byte[] decrypted = decryptDataByPublicKey(dataByte, encryptedData);
        return decrypted == null ? null : new String(decrypted);
    }


    /**
     * 使用AES加密
     */
    public static String getAesEncode(String dataByte, String encryptedData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key is the default-charset bytes of the string, so it must be 16, 24 or 32 bytes
        // long: a 16-character ASCII string gives an AES-128 key, while 10 characters make init
        // throw InvalidKeyException.
        byte[] raw = encryptedData.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // Plain "AES" leaves mode and padding to the provider defaults, so decrypt must use the
        // same name to match.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(dataByte.getBytes());
        return Base64.encodeToString(encrypted, Base64.DEFAULT).replace("\n", "");

    }



    /**
     * 使用公钥加密
     */
    public static String encryptDataByPublicKey(byte[] data, PublicKey publicKey) {
        byte[] encrypted = processData(data, publicKey, Cipher.ENCRYPT_MODE);
        return encrypted == null ? null : Base64.encodeToString(encrypted, sBase64Mode);
    }


    /**
     * 使用私钥解密
     */
    public static byte[] decryptDataByPrivate(String data, PrivateKey privateKey) {
        return processData(Base64.decode(data, sBase64Mode), privateKey, Cipher.DECRYPT_MODE);
    }


    /**
     * 使用公钥解密
     */
    public static byte[] decryptDataByPublicKey(String data, PublicKey publicKey) {
        return processData(Base64.decode(data, sBase64Mode), publicKey, Cipher.DECRYPT_MODE);
    }


    /**
     * 使用AES解密
     */
    public static String decrypt(String dataByte, String encryptedData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] raw = encryptedData.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(Base64.decode(dataByte, sBase64Mode));
        return new String(decrypted);
    }

    /**
     * 使用私钥加密
     */
    public static String encryptDataByPrivateKey(byte[] data, PrivateKey privateKey) {
        // With a private key, PKCS#1 padding is deterministic, and the matching public key
        // recovers the data through decryptDataByPublicKey.
        byte[] encrypted = processData(data, privateKey, Cipher.ENCRYPT_MODE);
        return encrypted == null ? null : Base64.encodeToString(encrypted, sBase64Mode);
    }


    /**
     * 生成密钥对
     *
     * @param keyLength 秘钥长度
     * @return 返回密钥对
     */
    public static KeyPair generateRSAKeyPair(int keyLength) {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            // A key length the provider rejects makes initialize throw InvalidParameterException,
            // which is unchecked and is not turned into a null return.
            kpg.initialize(keyLength);
            return kpg.genKeyPair();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 设置 RSA 加密转换方式和 Base64 模式
     *
     * @param transform  Cipher 转换方式
     * @param base64Mode Base64 编解码模式
     */
    public static void init(String transform, int base64Mode) {
        sTransform = transform;
        sBase64Mode = base64Mode;
    }

    /**
     * 通过字符串转换生成私钥
     */
    public static PrivateKey keyStrToPrivate(String privateKey) {
        PrivateKey privatekey = null;
        try {
            // Expects Base64 of a PKCS#8 encoded RSA private key; a key the factory cannot parse
            // is logged and null is returned.
            byte[] keyBytes = Base64.decode(privateKey, sBase64Mode);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            privatekey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            Log.e(TAG, e.getMessage());
        }
        return privatekey;
    }


    /**
     * 通过字符串转换生成公钥
     */
    public static PublicKey keyStrToPublicKey(String publicKeyStr) {
        PublicKey publicKey = null;
        try {
            // The broad catch below turns any failure here, including malformed Base64, into a
            // logged null return.
            byte[] publicKeyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(x509KeySpec);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();

        }

        return publicKey;
    }


    /**
     * The whole input goes through one doFinal, so it must fit a single RSA block: with PKCS#1
     * padding a 2048-bit key (256-byte modulus) encrypts at most 256 − 11 = 245 bytes, and longer
     * input fails with IllegalBlockSizeException. A fresh Cipher on each call picks up the current
     * sTransform.
     */
    private static byte[] processData(byte[] data, Key key, int type) {
        byte[] resultBytes = null;
        try {
            Cipher cipher = Cipher.getInstance(sTransform); //返回实现指定转换的 Cipher 对象
            cipher.init(type, key);
            resultBytes = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | BadPaddingException | IllegalBlockSizeException e) {
            // String.valueOf turns a null exception message into "null", so the log call always
            // gets text.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return resultBytes;
    }

}

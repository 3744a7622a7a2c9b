/*
 * Decides whether a server chain is trusted by adding two conditions to the platform's own check.
 * The chain must pass the platform trust manager and each certificate must be currently valid.
 * Then at least one certificate must have a subject whose first field ends with one of two fixed
 * suffixes, and some other certificate's SHA-256 fingerprint must equal one of the configured
 * fingerprints.
 */
package com.lenovo.lps.reaper.sdk.http;

import android.text.TextUtils;

import util.Logger2;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Pinned cert trust manager
 *
 */
final class PinnedTrustManager implements X509TrustManager {
    /**
     * Expected as lowercase hex of a SHA-256 digest over the certificate's DER encoding, 64
     * characters, the format checkServerTrusted builds; a null or empty value is skipped.
     */
    public final String fingerprint1;
    public final String fingerprint2;
    private final X509TrustManager platformTrustManager;

    public PinnedTrustManager(String fp1, String fp2) {
        this.fingerprint1 = fp1;
        this.fingerprint2 = fp2;
        // Resolved once here; if the platform offers none, the constructor throws
        // IllegalStateException.
        this.platformTrustManager = defaultTrustManager();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted CAs.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    public final void checkClientTrusted(final X509Certificate[] cert,
                                         final String amethstring) {
        // Intentionally left blank
    }

    public final void checkServerTrusted(final X509Certificate[] cert, final String authType)
            throws CertificateException {
        ArrayList<String> strCerts = new ArrayList<String>();
        if (cert == null) {
            throw new CertificateException();
        }

        if (cert.length == 0) {
            throw new CertificateException();
        }
        // Platform chain validation runs first, so pinning only adds conditions to what the system
        // already accepts.
        platformTrustManager.checkServerTrusted(cert, authType);
        boolean vendorCert = false;
        StringBuilder sb = null;
        // checkValidity sits outside the try, so an expired or not-yet-valid certificate anywhere
        // in the chain aborts with its CertificateException.
        for (final X509Certificate c : cert) {
            // Verify that the certificate hasn't expired.
            c.checkValidity();
            try {
                String subjdn = c.getSubjectDN().getName();
                if (!TextUtils.isEmpty(subjdn)) {
                    String[] subFields = subjdn.split(",");
                    if (subFields != null &&
                            subFields.length != 0) {
                        //碰到证书中含有厂商域名的证书标识
                        if (subFields[0].endsWith("vendor.example") ||
                                subFields[0].endsWith("vendorstore.example")) {
                            // A certificate matching a suffix sets the vendor condition and is not
                            // fingerprinted, so it can never match a pin.
                            vendorCert = true;
                        } else {
                            // Every other certificate is hashed over its encoded form with the
                            // digest named SHA256.
                            MessageDigest digest = MessageDigest.getInstance("SHA256");
                            byte[] bStr = c.getEncoded();
                            byte[] bytes = digest.digest(bStr);
                            sb = new StringBuilder();

                            for (int i = 0; i < bytes.length; ++i) {
                                // Bytes below 0x10 get a leading zero so each byte yields two hex
                                // digits, e.g. 0x0a gives 0a and 0xff gives ff.
                                if ((bytes[i] & 0xff) < 0x10) {
                                    sb.append("0");
                                }
                                sb.append(Long.toString(bytes[i] & 0xff, 16));

                            }
                            strCerts.add(sb.toString());

                        }
                    }
                }
            } catch (Exception cpe) {
                // A parsing or digest error skips only that certificate, which then adds neither a
                // fingerprint nor the vendor flag.
                Logger2.error(cpe.toString());
            }
        }

        // Either fingerprint matching any hashed certificate sets this; with both fingerprints
        // empty it stays false.
        boolean pinnedCert = false;
        if (!TextUtils.isEmpty(fingerprint1)) {
            if (strCerts.contains(fingerprint1)) {
                pinnedCert = true;
            }
        }
        if (!TextUtils.isEmpty(fingerprint2)) {
            if (strCerts.contains(fingerprint2)) {
                pinnedCert = true;
            }
        }
        //证书校验失败
        if (!pinnedCert || !vendorCert) {
            // Both conditions are required: a chain with a pinned certificate but no
            // vendor-subject certificate is rejected, and so is the reverse.
            throw new CertificateException("CERT_INVALID");
        }
    }

    public final X509Certificate[] getAcceptedIssuers() {
        Logger2.error("X509Certificate");
        return new X509Certificate[0];
    }
}

/*
 * Parses a JSON object whose values are Base64-encoded X.509 certificates, decodes them into a
 * certificate chain, and asks the platform's default trust manager whether that chain is trusted
 * for a server. Malformed JSON or a failed map conversion falls back to an empty map, so the check
 * still runs, with zero certificates. A certificate that fails to parse, or a failed trust check,
 * is logged and makes the method return false; true is returned only after the trust check
 * completes without an exception.
 */
package com.lorbeto;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Security {
    private static final String TAG = Security.class.getName();

    public static boolean checkCert(String jsonString) {
        Lorbeto.LOGD(TAG, "checkCert testing");

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        }

        Map<String, Object> map;
        try {
            map = LorbetoUtil.toMap(jsonObject);
        } catch (JSONException e) {
            map = new HashMap<String, Object>();
            e.printStackTrace();
        }

        // The array is sized to the map and filled in the map's iteration order, so the chain
        // order follows that iteration rather than the order of keys in the JSON text.
        X509Certificate[] certs = new X509Certificate[map.size()];

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            int i = 0;

            Iterator it = map.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Object> pairs = (Map.Entry<String, Object>) it.next();
                String cert = (String) pairs.getValue();
                // Each value is cast to String and Base64-decoded before parsing, so every JSON
                // value must be an encoded certificate string.
                certs[i] = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT)));

                i++;
            }
        } catch (CertificateException e) {
            Lorbeto.LOGE(TAG, "generateCertificate failed; " + e.getMessage());
            return false;
        }

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted CA store.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager is cast to X509TrustManager, which assumes the default
            // algorithm produces one.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // A chain that does not lead to a trusted anchor makes this throw
            // CertificateException, which is caught below and turned into false.
            trustManager.checkServerTrusted(certs, "RSA");
        } catch (NoSuchAlgorithmException e) {
            Lorbeto.LOGE(TAG, "checkServerTrusted failed; " + e.getMessage());
            return false;
        } catch (KeyStoreException e) {
            Lorbeto.LOGE(TAG, "checkServerTrusted failed; " + e.getMessage());
            return false;
        } catch (CertificateException e) {
            Lorbeto.LOGE(TAG, "checkServerTrusted failed; " + e.getMessage());
            return false;
        }

        Lorbeto.LOGD(TAG, "checkCert passed");

        return true;
    }
}

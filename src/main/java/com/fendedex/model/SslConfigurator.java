/*
 * Sets the process-wide default SSL socket factory for HttpsURLConnection from certificates
 * bundled as app assets. With the asset list empty, openCertificates and createTrustManagers both
 * yield null, so the TLS context falls back to the platform's default trust. If certificates are
 * listed, their CAs are loaded into a keystore and the trust managers built from it are used
 * instead.
 */
package com.fendedex.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

final class SslConfigurator {

	// SSL的证书放在这里
	private static final String[] assetNames = new String[] { };

	/**
	 * Only HttpsURLConnection instances created after this call pick up the new default factory.
	 */
	public static void initDefaultSsl(Context context) {
		// 加载Https证书
		InputStream[] certificates = openCertificates(context, assetNames);
		SSLSocketFactory factory = createSocketFactory(certificates);
		HttpsURLConnection.setDefaultSSLSocketFactory(factory);
	}

	/**
	 * 读取证书文件
	 */
	private static InputStream[] openCertificates(Context context, String... assetNames) {
		// A null context or an empty name list returns null, which later code treats as a request
		// for default trust.
		if (context == null || assetNames == null || assetNames.length <= 0) {
			return null;
		}
		try {
			InputStream[] sslInputs = new InputStream[assetNames.length];
			for (int i = 0; i < assetNames.length; i++) {
				sslInputs[i] = context.getAssets().open(assetNames[i]);
			}
			return sslInputs;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static SSLSocketFactory createSocketFactory(InputStream[] certificates) {
		try {
			TrustManager[] managers = createTrustManagers(certificates);
			SSLContext context = SSLContext.getInstance("TLS");
			// without bundled certificates the platform's default trust managers are used
			context.init(null, managers == null || managers.length <= 0 ? null : managers, new SecureRandom());
			return context.getSocketFactory();
		} catch (NoSuchAlgorithmException e) {
			// Checked exceptions from TLS setup are rethrown as AssertionError, treating them as
			// not expected to happen.
			throw new AssertionError(e);
		} catch (KeyManagementException e) {
			throw new AssertionError(e);
		}
	}

	private static TrustManager[] createTrustManagers(InputStream... caInputs) {
		if (caInputs == null || caInputs.length <= 0) {
			return null;
		}
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with null creates an empty keystore, which is then filled with the bundled
			// CAs.
			keyStore.load(null);
			int count = 0;
			for (InputStream caInput : caInputs) {
				Certificate ca = cf.generateCertificate(caInput);// 生成证书
				// Aliases are the running index, "0", "1" and so on, one per certificate.
				keyStore.setCertificateEntry(Integer.toString(count++), ca);
				try {
					if (caInput != null) {
						caInput.close();
					}
				} catch (IOException e) {

				}
			}

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			// The resulting trust managers trust the CAs put in this keystore.
			tmf.init(keyStore);

			return tmf.getTrustManagers();
		} catch (Exception e) {
			// Any parse or keystore failure returns null, which leads back to default trust.
			e.printStackTrace();
		}
		return null;
	}
}

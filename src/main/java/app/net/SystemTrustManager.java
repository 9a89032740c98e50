/*
 * Passes client and server certificate checks to the platform's default X.509 trust manager, which
 * it looks up again on every check. Lookup problems reach callers as CertificateException, the
 * only checked exception the trust manager methods may throw.
 */
package app.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemTrustManager implements X509TrustManager
{
	/**
	 * The config argument is not stored or read.
	 */
	public SystemTrustManager(SslConfig sslConfig)
	{
	}

	@Override
	public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
			throws CertificateException
	{
		getDefaultTrustManager().checkClientTrusted(x509Certificates, s);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
			throws CertificateException
	{
		getDefaultTrustManager().checkServerTrusted(x509Certificates, s);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}

	// Looks up the platform's default X.509 trust manager
	private static X509TrustManager getDefaultTrustManager() throws CertificateException
	{
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Initialising with a null key store makes the factory use the platform's default
			// trust store.
			factory.init((KeyStore) null);
			// The first X509TrustManager among the factory's managers is used; if there is none,
			// the check fails with the exception below.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default trust manager");
	}
}

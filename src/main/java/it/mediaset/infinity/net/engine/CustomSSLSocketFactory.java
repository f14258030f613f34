/*
 * SSL socket factory for the Apache client whose TLS context trusts a server only if its chain
 * validates against the trusted entries of an app keystore. The chain's top issuer must also match
 * the issuer of one named certificate in that keystore. newSslSocketFactory loads the keystore
 * from a BKS stream and sets the browser-compatible hostname verifier, which the layered
 * createSocket applies to each wrapped socket.
 */
package it.mediaset.infinity.net.engine;

import it.mediaset.infinity.util.L;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CustomSSLSocketFactory extends SSLSocketFactory {
	
	/**
	 * Created as a field initializer, before the constructor body runs; the constructor ends by
	 * installing the single custom trust manager, with default key managers and random source.
	 */
	SSLContext sslContext=SSLContext.getInstance("TLS");
	final KeyStore appKeyStore;
	final CertPathValidator validator;
	final CertificateFactory factory;
	final PKIXParameters params;
	Enumeration<String> e;
	
	public CustomSSLSocketFactory(KeyStore keyStore,final String alias) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException, CertificateException, InvalidAlgorithmParameterException { 
		super(keyStore);
		appKeyStore=keyStore;
		validator=CertPathValidator.getInstance("PKIX");
		factory=CertificateFactory.getInstance("X509");
		// The keystore's trusted certificates become the PKIX trust anchors, and revocation checks
		// are off, so validation uses only the chain and those anchors.
		params=new PKIXParameters(keyStore);
		params.setRevocationEnabled(false);
		X509TrustManager tm = new X509TrustManager() {
			@Override
			public X509Certificate[] getAcceptedIssuers() { return null; }
			@Override
			public void checkServerTrusted(X509Certificate[] chain,String authType) throws CertificateException {
				try {
					validator.validate(factory.generateCertPath(Arrays.asList(chain)), params);
					// Follows issuer links through the chain, matching each issuer name to a
					// certificate's subject and moving on to that certificate's issuer. It stops
					// at a self-signed certificate or when no subject matches. For a chain of
					// leaf, intermediate and root, it matches index 1, then index 2, where the
					// root's issuer equals its subject, so issuer ends as the root's name.
					X500Principal issuer=chain[0].getIssuerX500Principal(); //two loops for issuer certificate building              
					boolean brk = false;
					while (!brk) {
						boolean match = false;
						int i = 0;
						while (!match && i < chain.length) {
							if (issuer.equals(chain[i].getSubjectX500Principal())) {
								match = true;
								issuer=chain[i].getIssuerX500Principal();
								if (issuer.equals(chain[i].getSubjectX500Principal())) brk = true;
							} else {
								i++;
							}
						}
						if (i==chain.length) {
							L.I(" ISSUER NOT FOND "+issuer);
							brk=true;
						}
					}
					// The issuer reached by the walk must equal the issuer of the keystore
					// certificate stored under alias.
					X509Certificate cert=(X509Certificate) appKeyStore.getCertificate(alias);
					X500Principal serverIssuer=cert.getIssuerX500Principal();
					X500Principal subject=cert.getSubjectX500Principal();
					L.I(serverIssuer.getName());
					L.I(subject.getName());
					if (!issuer.equals(serverIssuer)) 
						throw new CertificateException();
				} catch(Exception e) {
					// Every failure, including failed PKIX validation or a missing alias, is
					// rethrown as a bare CertificateException, so the handshake fails without the
					// cause attached.
					L.I(" ERROR "+e.getMessage());
					throw new CertificateException();
				}
			}
			@Override
			public void checkClientTrusted(X509Certificate[] chain,String authType) throws CertificateException {}
		};
		sslContext.init(null, new TrustManager[] {tm}, null);
	}
	
	public static CustomSSLSocketFactory newSslSocketFactory(InputStream certStream,final String alias,String pass) {
		try {
			KeyStore keyStore = KeyStore.getInstance("BKS");
			try {
				// The stream is closed even when loading fails, and any error anywhere in this
				// method becomes an AssertionError.
				keyStore.load(certStream, pass.toCharArray());
			} finally {
				certStream.close();
			}
			CustomSSLSocketFactory socketFactory=new CustomSSLSocketFactory(keyStore, alias);
			socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			return socketFactory;
		} catch(Exception e) {
			e.printStackTrace();
			throw new AssertionError(e);
		}
	}
	
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		// Wraps an already connected socket with this factory's context and verifies the host
		// before returning it; a mismatch makes verify throw.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
	
	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
	
}

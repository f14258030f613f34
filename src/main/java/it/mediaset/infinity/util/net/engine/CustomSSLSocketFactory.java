package it.mediaset.infinity.util.net.engine;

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
import java.security.cert.Certificate;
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

/**
 * Class for creating SSLSocketFactory for HttpConnections SSLSocket. Create this object with appropriate
 * keystore (bks) file and the appropriate keystore password option to get ssl socket for creating connections.
 *
 *
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {

    /**
     * This initializer runs before the constructor body; the context is initialised by the last
     * constructor statement.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");


    // Aliases of the app keychain.
    Enumeration<String> aliases;
    // PKIX certificate path validator
    final CertPathValidator validator;
    // Certificatefactory object
    final CertificateFactory factory;

    final KeyStore appKeyStore; // app keystore

    final PKIXParameters params;
    /**
     * Inject an SSLSocketfactory with the app keychain password and the relevant bks file.
     *
     * @param truststore The keystore (BKS) stream for the SSL communication.
     * @param alias Alias of the certificate whose issuer the server chain must end with.
     * @param pswd The password for the given keystore.
     * @return SSL socket factory that is configured for SSL communication.
     */
    public static CustomSSLSocketFactory newSslSocketFactory(InputStream truststore, String alias, String pswd) {

        try {
            KeyStore trustStore = KeyStore.getInstance("BKS");

            try{
                // The stream is closed even when load fails, e.g. on a wrong password.
                trustStore.load(truststore, pswd.toCharArray());
            }

            finally {
                truststore.close();
            }

            CustomSSLSocketFactory factory = new CustomSSLSocketFactory(trustStore,alias);
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            return factory;
        }
        catch (Throwable e) {
            // Any failure, checked or not, is rethrown as an unchecked AssertionError carrying the
            // cause.
            throw new AssertionError(e);
        }
    }

    /**
     * Constructor for SSL factory for creating socket instance for SSL connection. The server certificate chain is checked against the issuer of the app keychain certificate.
     *
     * @param truststore The keystore (BKS) instance for the SSL communication.
     * @param alias Alias of the certificate whose issuer the server chain must end with.
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     * @throws KeyStoreException
     * @throws UnrecoverableKeyException
     * @throws CertificateException
     * @throws InvalidAlgorithmParameterException
     */
    public CustomSSLSocketFactory(KeyStore truststore,final String alias) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException, CertificateException, InvalidAlgorithmParameterException {
        super(truststore);
        appKeyStore = truststore;
        validator = CertPathValidator.getInstance("PKIX");
        factory = CertificateFactory.getInstance("X509");
        // Trust anchors are the trusted certificate entries of the store; a store with none makes
        // this throw.
        params = new PKIXParameters(truststore);
        // No CRL or OCSP lookups are made during validation.
        params.setRevocationEnabled(false);

        X509TrustManager tm = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain,String authType) throws CertificateException { }
            public void checkServerTrusted(X509Certificate[] chain,String authType) throws CertificateException {
                try {
                    // Standard PKIX validation against the store comes first; the issuer walk
                    // below is an extra condition.
                    validator.validate(factory.generateCertPath(Arrays.asList(chain)), params);

                    X500Principal principal = chain[0].getIssuerX500Principal();
                    boolean finishedSearch = false;
                    while (!finishedSearch) {
                        boolean foundNext = false;
                        int j=0;
                        while (!foundNext && j<chain.length) {
                            X509Certificate certificate = chain[j];
                            if(principal.equals(certificate.getSubjectX500Principal())) {
                                   principal = certificate.getIssuerX500Principal();
                                foundNext = true;
                                // A self-signed certificate is the top of the chain.
                                finishedSearch = principal.equals(certificate.getSubjectX500Principal());
                                // continue re-checks the loop condition, which now exits with j
                                // still below chain.length.
                                continue;
                            }
                            j++;
                        }

                        if (j == chain.length) {
                            L.I(" ISSUER NOT FOND " + principal.toString());
                            finishedSearch = true;
                        }

                    }

                    Certificate cert = appKeyStore.getCertificate(alias);
                    X500Principal AppIssuerPrincipal = ((X509Certificate)cert).getIssuerX500Principal();
                    X500Principal AppSubjectPrincipal = ((X509Certificate)cert).getSubjectX500Principal();
                    L.I(AppIssuerPrincipal.getName());
                    L.I(AppSubjectPrincipal.getName());

                    // The top issuer reached by the walk must equal the issuer of the alias
                    // certificate, or the chain is rejected.
                    if (!principal.equals(AppIssuerPrincipal)) {
                        throw new CertificateException();
                    }
                }
                catch (Throwable e) {
                    L.I(" ERROR " + e.toString());
                    // Every failure becomes a plain CertificateException with no cause attached.
                    throw new CertificateException();
                }
            }
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };

        // Null key managers means no client certificate is offered; null SecureRandom selects the
        // default.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Hostname verification runs on the layered socket; a mismatch throws IOException and the
        // socket is not returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}

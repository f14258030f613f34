/*
 * SSLSocketFactory wrapper that delegates every socket creation to a factory from a TLSv1.2
 * SSLContext. It then limits each resulting SSLSocket to the TLSv1.2 protocol alone. Cipher suite
 * queries pass straight through to the delegate. The constructor throws if the platform offers no
 * TLSv1.2 context.
 */
package it.mediaset.lab.sdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that turns TLS 1.2 on for every socket; older platforms have it off by default.
 */
class TLSSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        // Null key managers, trust managers and random source select the platform defaults, so
        // certificates are checked against the system trust store.
        sslContext.init(null, null, null);
        delegate = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This layered variant wraps an existing socket s that is already connected, and the
        // result is limited to TLS 1.2 like the others.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls12(Socket socket) {
        // Only SSLSocket instances are changed, and any other socket is returned as is. Setting
        // exactly {"TLSv1.2"} turns every other protocol version off, including TLS 1.3 where the
        // platform has it.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
        }
        return socket;
    }
}

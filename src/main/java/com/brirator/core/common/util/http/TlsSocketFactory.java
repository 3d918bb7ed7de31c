/*
 * Wraps another SSLSocketFactory and enables exactly TLSv1.1 and TLSv1.2 on every socket it
 * creates. Cipher suite lists come straight from the delegate. Each createSocket overload
 * delegates first, then applies the protocols.
 */
package com.brirator.core.common.util.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 为创建的SSLSocket启用TLSv1.1和TLSv1.2
 */
public class TlsSocketFactory extends SSLSocketFactory {

    final SSLSocketFactory delegate;
    /**
     * setEnabledProtocols replaces the whole enabled set, so other protocols such as TLSv1 are not
     * enabled on these sockets. An unsupported name in this list makes that call throw
     * IllegalArgumentException.
     */
    private static final String[] PROTOCOLS = { "TLSv1.1", "TLSv1.2" };

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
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
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        Socket ssl = delegate.createSocket(socket, host, port, autoClose);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket ssl = delegate.createSocket(host, port);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket ssl = delegate.createSocket(host, port, localHost, localPort);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ssl = delegate.createSocket(host, port);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket ssl = delegate.createSocket(address, port, localAddress, localPort);
        applyTlsProtocols(ssl);
        return ssl;
    }

    /**
     * Sockets that are not an SSLSocket are returned untouched.
     */
    private Socket applyTlsProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
        }

        return socket;
    }
}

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
    public Socket createSocket(Socket socket, String s, int i, boolean flag) throws IOException {
        Socket ssl = delegate.createSocket(socket, s, i, flag);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException, UnknownHostException {
        Socket ssl = delegate.createSocket(s, i);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetaddress, int j) throws IOException, UnknownHostException {
        Socket ssl = delegate.createSocket(s, i, inetaddress, j);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(InetAddress inetaddress, int i) throws IOException {
        Socket ssl = delegate.createSocket(inetaddress, i);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(InetAddress inetaddress, int i, InetAddress inetaddress1, int j) throws IOException {
        Socket ssl = delegate.createSocket(inetaddress, i, inetaddress1, j);
        applyTlsProtocols(ssl);
        return ssl;
    }

    private Socket applyTlsProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
        }

        return socket;
    }
}

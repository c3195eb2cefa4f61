/*
 * Wraps the default TLS socket factory and limits every SSL socket it creates to TLSv1.2, TLSv1.1
 * and TLSv1. Each createSocket overload calls the same method on the wrapped factory and passes
 * the result through enableTls. Cipher suite queries go straight to the delegate.
 */
package payu.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    public SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context use the platform
        // defaults.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    public final Socket enableTls(Socket socket) {
        // Plain sockets pass through unchanged; only SSLSocket instances get the protocol list.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{
                    "TLSv1.2", "TLSv1.1", "TLSv1"});
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This layered overload wraps an already connected socket, and autoClose decides whether
        // closing the TLS socket also closes the underlying one.
        Socket ss = delegate.createSocket(socket, host, port, autoClose);
        return enableTls(ss);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port);
        return enableTls(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        Socket ss = delegate.createSocket(host, port, localHost, localPort);
        return enableTls(ss);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ss = delegate.createSocket(host, port);
        return enableTls(ss);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket ss = delegate.createSocket(address, port, localAddress, localPort);
        return enableTls(ss);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Even an unconnected socket is restricted here, before any handshake can start.
        Socket ss = delegate.createSocket();
        return enableTls(ss);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}

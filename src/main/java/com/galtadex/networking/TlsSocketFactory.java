/*
 * Builds TLS sockets on an SSLContext that uses a given trust manager, and limits each socket's
 * enabled protocols to whichever of TLSv1, TLSv1.1 and TLSv1.2 the device supports. ApiClient
 * installs it for API levels up to KitKat. Each createSocket overload delegates, then passes the
 * new socket through enableTls.
 */
package com.galtadex.networking;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    public TlsSocketFactory( X509TrustManager trustManager ) throws KeyManagementException, NoSuchAlgorithmException {
        final SSLContext context = SSLContext.getInstance( "TLS" );
        // No key managers and the default random source; server certificates are checked by the
        // supplied trust manager.
        context.init( null, new TrustManager[] { trustManager }, null );
        this.delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket( Socket socket, String host, int port, boolean autoClose ) throws IOException {
        return this.enableTls(this.delegate.createSocket( socket, host, port, autoClose) );
    }

    @Override
    public Socket createSocket( String host, int port ) throws IOException {
        return this.enableTls( this.delegate.createSocket(host, port) );
    }

    @Override
    public Socket createSocket( String host, int port, InetAddress inetAddress, int localPort ) throws IOException {
        return this.enableTls( this.delegate.createSocket(host, port, inetAddress, localPort) );
    }

    @Override
    public Socket createSocket( InetAddress inetAddress, int port ) throws IOException {
        return this.enableTls( this.delegate.createSocket(inetAddress, port) );
    }

    @Override
    public Socket createSocket( InetAddress inetAddress, int port, InetAddress localAddress, int localPort ) throws IOException {
        return this.enableTls( this.delegate.createSocket(inetAddress, port, localAddress, localPort) );
    }

    /**
     * Keeps the intersection in the order of the socket's supported list. For example, supported
     * SSLv3, TLSv1, TLSv1.1, TLSv1.2 becomes TLSv1, TLSv1.1, TLSv1.2, so SSLv3 is switched off.
     * Sockets that are not SSLSockets are returned unchanged.
     */
    private Socket enableTls( Socket socket ) {
        if ( socket instanceof  SSLSocket ) {
            final SSLSocket sslSocket = (SSLSocket) socket;
            final ArrayList<String> protocols = new ArrayList<String>( Arrays.asList( sslSocket.getSupportedProtocols() ) );
            protocols.retainAll(Arrays.asList( "TLSv1.2", "TLSv1.1", "TLSv1" ) );
            sslSocket.setEnabledProtocols( protocols.toArray( new String[ protocols.size() ] ) );
        }

        return socket;
    }

}

/*
 * Adapts the Apache HttpClient SSLSocketFactory so that sockets come from a chosen SSLContext
 * rather than the parent's own, while host names are still checked with the parent's hostname
 * verifier.
 */
package com.aldarex.worker;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory
{

	/**
	 * SSLContext.getInstance throws NoSuchAlgorithmException, which is why both constructors
	 * declare it; the second constructor replaces this instance with its argument.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException,
			UnrecoverableKeyException {
		super(truststore);

		// Null key managers, trust managers and random source make init use the installed security
		// providers' defaults.
		this.sslContext.init(null, null, null);
	}

	public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
		super((KeyStore) null);
		sslContext = context;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
								boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		try {
			// If the host name does not match, the socket is closed before the exception is
			// rethrown, so no open connection is returned to the caller.
			getHostnameVerifier().verify(host, sslSocket);
		} catch (IOException e) {
			sslSocket.close();
			throw e;
		}
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

}

/*
 * Wraps an FTP data channel on the Java ME Generic Connection Framework. Active mode takes two
 * calls: openActive creates a listening server connection, then acceptActive waits for the peer
 * and opens both streams. Passive mode connects outward through openPassive alone. Read and write
 * pass through to those streams, and an IOException there makes close shut every field before the
 * same exception is rethrown.
 */
package com.belralia.ewonlib.ftpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.SocketConnection;

class FtpDataSocket {
	public FtpDataSocket() {}

	/**
	 * Only the listener is created here, so sc stays null and reads and writes fail until
	 * acceptActive runs.
	 */
	public void openActive(String openParm) throws FtpCException, IOException {
		if (server != null)
			throw new FtpCException("Ftp Data Socket already open");
		try {
			server = (ServerSocketConnection) Connector.open(openParm);
		} catch (IOException ex) {
			// close all
			close();
			// let the caller handle it
			throw ex;
		}
	}

	/**
	 * Relies on openActive having set server; the accepted socket and its streams sit alongside
	 * the listener, which close also shuts.
	 */
	public void acceptActive() throws FtpCException, IOException {
		if (sc != null)
			throw new FtpCException("Ftp Data Socket already open");
		try {
			sc = (SocketConnection) server.acceptAndOpen();
			is = sc.openInputStream();
			os = sc.openOutputStream();
		} catch (IOException ex) {
			// close all
			close();
			// let the caller handle it
			throw ex;
		}
	}
	public void openPassive(String openParm) throws FtpCException, IOException {
		if (sc != null)
			throw new FtpCException("Ftp Data Socket already open");
		try {
			sc = (SocketConnection) Connector.open(openParm);
			is = sc.openInputStream();
			os = sc.openOutputStream();
		} catch (IOException ex) {
			// close all
			close();
			// let the caller handle it
			throw ex;
		}
	}

	public void write(byte[] bytes) throws FtpCException, IOException {
		if (sc == null)
			throw new IOException("Ftp Data Socket not open");
		try {
			os.write(bytes);
		} catch (IOException ex) {
			// close all
			close();
			// let the caller handle it
			throw ex;
		}
	}

	public void write(byte[] bytes, int off, int len) throws FtpCException, IOException {
		if (sc == null)
			throw new FtpCException("Ftp Data Socket not open");
		try {
			os.write(bytes, off, len);
		} catch (IOException ex) {
			// close all
			close();
			// let the caller handle it
			throw ex;
		}
		
	}

	/**
	 * Returns the next byte as 0 to 255, or -1 at end of stream, as InputStream defines.
	 */
	public int read() throws FtpCException, IOException {
		if (sc == null)
			throw new FtpCException("Ftp Data Socket not open");
		try {
			return is.read();
		} catch (IOException ex) {
			// close all
			close();
			// let the caller handle it
			throw ex;
		}
	}

	public int read(byte[] bytes) throws FtpCException, IOException {
		if (sc == null)
			throw new FtpCException("Ftp Data Socket not open");
		try {
			return is.read(bytes);
		} catch (IOException ex) {
			// close all
			close();
			// let the caller handle it
			throw ex;
		}
	}

	public int read(byte[] bytes, int off, int len) throws FtpCException, IOException {
		if (sc == null)
			throw new FtpCException("Ftp Data Socket not open");
		try {
			return is.read(bytes, off, len);
		} catch (IOException ex) {
			// close all
			close();
			// let the caller handle it
			throw ex;
		}
	}

	/**
	 * Streams close before the socket, and the listener last; each field is nulled so a repeat
	 * call skips it and the open guards pass again.
	 */
	public void close() throws FtpCException, IOException {
		// close all
		if (os != null) {
			os.close();
			os = null;
		}
		if (is != null) {
			is.close();
			is = null;
		}
		if (sc != null) {
			sc.close();
			sc = null;
		}
		if (server != null) {
			server.close();
			server = null;
		}
	}

	/**
	 * Acts as the open flag for read and write; acceptActive or openPassive sets it.
	 */
	SocketConnection sc = null;
	ServerSocketConnection server = null;
	InputStream is = null;
	OutputStream os = null;
}

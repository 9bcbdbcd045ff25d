package com.belralia.ewonlib.ftpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * This call is used internally by the FtpClient.
 * Its interface is not intended for the end user.
 * 
 * @see FtpClient
 * 
 */
class FtpControlSocket 
{
	/**
	 * Default constructor
	 */
	public FtpControlSocket()
	{
	}

	/**
	 * open control connection 
	 * @param openParm
	 * @throws FtpCException
	 * @throws IOException
	 */
	public void open(String openParm) throws FtpCException ,IOException
	{
		if( sc != null )
		{
			throw new FtpCException("Ftp Control Socket already open");
		}

		try
		{
			/* open socket connection */
			sc = (SocketConnection)Connector.open(openParm);

			/* open in/out streams to socket */
			is = sc.openInputStream();
			os  =sc.openOutputStream();

		}
		catch(IOException ex)
		{
			// Releases whatever was opened before the failure, so a later open() is not rejected
			// by the check above.
			close();
			throw ex;    			       
		}

	}

	/**
	 * Write to the output stream
	 * 
	 * @param b byte array to write
	 * @throws FtpCException
	 * @throws IOException
	 */
	public void write(byte[] b) throws FtpCException ,IOException
	{
		if( sc == null )
		{
			throw new FtpCException("Ftp Control Socket not open");
		}

		try
		{
			os.write(b);
		}
		catch(IOException ex)
		{
			// Any stream failure closes the socket; a later call then throws FtpCException ("not
			// open") instead of IOException.
			close();
			throw ex;    			       
		}
	}

	/**
	 * read a byte array from input stream
	 * 
	 * @param b string buffer used to store the characters
	 * @return the number of characters read
	 * @throws FtpCException
	 * @throws IOException
	 */
	public int read(byte[] b) throws FtpCException, IOException 
	{
		if( sc == null )
		{
			throw new FtpCException("Ftp Control Socket not open");
		}

		try
		{
			return is.read(b);
		}
		catch(IOException ex)
		{
			close();
			throw ex;    			       
		}
	}

	/**
	 * reading a byte from input stream
	 * 
	 * @return  byte read
	 * @throws FtpCException
	 * @throws IOException
	 */
	public int read() throws FtpCException, IOException 
	{
		if( sc == null )
		{
			throw new FtpCException("Ftp Control Socket not open");
		}

		try
		{
			return is.read();
		}
		catch(IOException ex)
		{
			close();
			throw ex;    			       
		}
	}

	/**
	 * 	utility function used to format the PORT command
	 * @return local address
	 * @throws FtpCException
	 * @throws IOException
	 */
	public String getLocalAddress() throws FtpCException,IOException 
	{

		if( sc == null )
		{
			throw new FtpCException("Ftp Control Socket not open");
		}

		try
		{
			return sc.getLocalAddress();
		}
		catch(IOException ex)
		{
			close();
			throw ex;    			       
		}
	}




	/**
	 * closes up everthing
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException
	{
		// Streams are closed before the connection. An exception here skips the steps below,
		// leaving sc set.
		if( os != null )
		{
			os.close();
			os = null;
		}

		if( is != null)
		{
			is.close();
			is = null;
		}
			
		// close down the connection.
		if( sc != null )
		{
			sc.close();
			sc = null;
		}
	}


	/*
	 * Socket connection and its streams
	 */
	private SocketConnection sc = null;
	private InputStream is = null;
	private  OutputStream os = null;
}

package com.belralia.ewonlib.ftpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** 
 * This class provides an (extremely) simple FTP client.
 *  
 * The client also includes limited functionality (mkdir, rmdir, delete, pwd, cwd ...)
 * The aim is to be simple rather exhaustive. 
 * 
 * Little exception processing is done. Most programming errors result in an 
 * IOException or FtpCException. Handling these in an optimal way is therefore left
 * to the user. 
 * 
 */
public class FtpClient 
{

   /**
    * Constructor 
    */
   public FtpClient()
   {
   }


	/**
	 * 	connect to Host. Throws exception on error.
	 * 
	 * 	The user is also logged in using user name "anonymous" and 
	 *  password "anonymous". Currently there is no way to override
	 *  this other than calling the full connect function below.
	 *  
	 * @param host IP or hostname
	 * @throws IOException  
	 * @throws FtpCException
	 */
	public synchronized void connect(String host) throws IOException,FtpCException
	{
		connect(host,21);
	}

	/**
	 * 	connect to Port on Host. Throws exception on error.
	 * 
	 * 	The user is also logged in using user name "anonymous" and 
	 *  password "anonymous". Currently there is no way to override
	 *  this other than calling the full connect function below.
	 *  
	 * @param host IP or hostname
	 * @param Port port number
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized void connect(String host, int Port)  throws IOException,FtpCException
	{

		connect(host,Port,"anonymous","anonymous");
	}

	/** 
	 * @param host host address
	 * @param Port port number
	 * @param user user name
	 * @param pass password of user
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized void connect(String host, int Port , String user, String pass) throws IOException,FtpCException
	{

		// bulid open parm
		String openParm = new StringBuffer().append("socket://").append(host).append(":").append(Port).toString();
		String str;

		/* allow only 1 connection */
		if( control != null )
		{
			throw new FtpCException("FtpClient is already connected. Disconnect first");
		}

		// Kept for passive mode, where the data socket connects to this same host.
		hostAddr = new String(host);

		try
		{
			/* open the control socket */
			control = new FtpControlSocket();
			control.open(openParm);

			/* read welcome reply */
			String[] validCodes;
			validCodes = new String[1];
			validCodes[0] ="220";
			readAndValidateReply(validCodes);

			/* send user */
			str = new StringBuffer().append("USER ").append(user).append("\r\n").toString();
			control.write(str.getBytes());
			String validReplyCodes[] = new String[2];
			validReplyCodes[0] ="230";
			validReplyCodes[1] ="331";
			readAndValidateReply(validReplyCodes);
			
			/* send password */
			str = new StringBuffer().append("PASS ").append(pass).append("\r\n").toString();
			control.write(str.getBytes());
			validReplyCodes = new String[2];
			validReplyCodes[0] ="230";
			validReplyCodes[1] ="202";
			readAndValidateReply(validReplyCodes);

		}
		catch(IOException | FtpCException ex)
		{
			// A refused login (530, say) also releases the socket, so that connect can be called again.
			try 
			{
				control.close();
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw ex;
		}
	}


	/**
	 * 	disconnect from server
	 */	
	public synchronized void disconnect() 
	{
		String str;

		if( control == null )
		{
			return;
		}

		try
		{
			str = "QUIT\r\n";
			control.write(str.getBytes());
		}
		catch(IOException io)
		{
			return;
		}
		catch(FtpCException f)
		{
			return;
		}
		finally
		{
			// Runs even after the returns in the catch blocks, so control always ends up null. No
			// QUIT reply is read.
			if( control != null )
			{
				try 
				{
					control.close();
				}
				catch(IOException iot)
				{
				}
				finally
				{
					control = null;
				}

			}
		}
	}

	/**
	 * 	set ftp passive mode
	 * 	by default, the ftp client is in active mode.
	 * 
	 * @throws FtpCException
	 */
	public synchronized void setPassive() throws FtpCException
	{

		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}
		activeMode = false;
	}


	private int activeLowPort = 1024;
	private int activeHighPort = 65535;
	private int activeDataPort = 0; 
	
	/**
	 * 	Set active port range
	 * 	By default the active ports are taken from 1024 to 65535.
	 * 	This method restricts that range in case the firewall can only
	 *  support certain ports.
	 * 
	 * @param Lowest
	 * @param Highest
	 * @throws FtpCException
	 */	
	public synchronized void setActivePortRange(int Lowest , int Highest)  throws FtpCException
	{

		// Highest may be 65535, the default upper bound. Narrowing the range does not
		// reset the port already in use until it falls outside the new range.
		if( ( Lowest < 0 ) || (Lowest > Highest) || ( Highest > 65535 ) )
		{
			throw new FtpCException("Invalid port range specified");
		}
		
		activeLowPort = Lowest;
		activeHighPort = Highest;
	}


	/** 
	 * Set active transfer mode
	 * 
	 * @throws FtpCException
	 */
	public synchronized boolean setActive() throws FtpCException
	{

		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}
		activeMode = true;
		return true;
	}

	/** 
	 * CWD 
	 * @param dir  directory to change to
	 * @throws IOException
	 * @throws FtpCException
	 */	
	public synchronized void cwd(String dir)  throws IOException,FtpCException 
	{

		String str;
		String[] validReplyCodes;

		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}

		try
		{
			//  send cwd
			str = new StringBuffer().append("CWD ").append(dir).append("\r\n").toString();
			control.write(str.getBytes());
			validReplyCodes = new String[2];
			validReplyCodes[0] ="250";
			validReplyCodes[1] ="230";
			String retv = readAndValidateReply(validReplyCodes);

			// Some servers send a late 230 login reply ahead of the reply to this command; in that
			// case the real reply is read as a second line.
			if( retv.startsWith("230") )
			{
				// implicit login : try again
				validReplyCodes = new String[1];
				validReplyCodes[0] ="250";
				retv = readAndValidateReply(validReplyCodes);
			}
		}
		catch(IOException io)
		{
			try 
			{
				control.close();
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}
	}

	/**
	 * 	PWD 
	 * @return current directory on the host
	 * 
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized String pwd()  throws IOException,FtpCException 
	{

		String str;
		String[] validCodes;
		String retv = null;

		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}

		try
		{ 
			/* send command */
			str = "PWD\r\n";
			control.write(str.getBytes());
			validCodes = new String[2];
			validCodes[0] ="257";
			validCodes[1] ="230";
			retv = readAndValidateReply(validCodes);
			
			if( retv.startsWith("230") )
			{
				// implicit login : try again
				validCodes = new String[1];
				validCodes[0] ="257";
				retv = readAndValidateReply(validCodes);
			}
		}
		catch(IOException io)
		{
			try 
			{
				control.close();
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}

		/* get path found between " " */
		int firstQuote;
		int secondQuote;
		firstQuote = retv.indexOf('"');
		secondQuote = retv.indexOf('"', firstQuote + 1);
		String dir = null;

		// Returns null when the reply holds no pair of quotes. A path with embedded doubled quotes
		// is cut at the first inner quote.
		if( secondQuote  > 0 )
		{
			/* return dir */
			dir = retv.substring( firstQuote + 1, secondQuote );
		}
		return dir;
	}

	/**
	 * 	MKD - make a directory
	 * @param dir directory name to make 
	 * 
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized void mkd(String dir)  throws IOException,FtpCException 
	{

		String str;
		String[] validReplyCodes;

		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}

		try
		{//send mkd
			str = new StringBuffer().append("MKD ").append(dir).append("\r\n").toString();
			control.write(str.getBytes());
			validReplyCodes = new String[3];
			validReplyCodes[0] ="257";
			validReplyCodes[1] ="200";
			validReplyCodes[2] ="230";
			String retv = readAndValidateReply(validReplyCodes);

			if( retv.startsWith("230") )
			{
				// implicit login : try again
				validReplyCodes = new String[2];
				validReplyCodes[0] ="257";
				validReplyCodes[1] ="200";
				retv = readAndValidateReply(validReplyCodes);
			}
		}
		catch(IOException io)
		{
			try 
			{
				control.close();
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}
	}


	/** 
	 * RMD	- remove a directory
	 * @param dir directory name to remove
	 * @throws IOException
	 * @throws FtpCException	
	 */
	public synchronized void rmd(String dir)  throws IOException,FtpCException 
	{

		String str;
		String[] validReplyCodes;

		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}

		try
		{
			// send rmd
			str = new StringBuffer().append("RMD ").append(dir).append("\r\n").toString();
			control.write(str.getBytes());
			validReplyCodes = new String[3];
			validReplyCodes[0] ="250";
			validReplyCodes[1] ="200";
			validReplyCodes[2] ="230";
			String retv = readAndValidateReply(validReplyCodes);

			if( retv.startsWith("230") )
			{
				// implicit login : try again
				validReplyCodes = new String[2];
				validReplyCodes[0] ="250";
				validReplyCodes[1] ="200";
				retv = readAndValidateReply(validReplyCodes);
			}
		}
		catch(IOException io)
		{
			try 
			{
				control.close();
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}
	}


	/**
	 * 	NOOP - send nop
	 * @throws IOException
	 * @throws FtpCException	
	 */
	public synchronized void noop() throws IOException,FtpCException 
	{

		String str;
		String validReplyCodes[];
		String retv = null;

		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}

		try
		{
			// send noop
			str = "NOOP\r\n";
			control.write(str.getBytes());
			validReplyCodes = new String[2];
			validReplyCodes[0] ="200";
			validReplyCodes[1] ="230";
			retv = readAndValidateReply(validReplyCodes);

			if( retv.startsWith("230") )
			{
				// implicit login : try again
				validReplyCodes = new String[1];
				validReplyCodes[0] ="200";
				retv = readAndValidateReply(validReplyCodes);
			}
		}
		catch(IOException io)
		{
			try 
			{
				control.close();
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}
	}


	/** 
	 * put a local file to the server.
	 * 
	 * @param local  local file name 
	 * @param remote	remote file name. 
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized void put(String local , String remote) throws IOException,FtpCException
	{
		InputStream fis=null;
		FileConnection fconn=null;
		String urlFileName;
				
		// Local file name must start with a drive lettrer 
		// like for example "0:/" or "C:/"
		urlFileName= new StringBuffer().append("file:///").append(local).toString();
		
		// get a fileConnection 
		fconn = (FileConnection)Connector.open(urlFileName);
		
		try {
			// check that the file exists
			if (!fconn.exists()) throw new FtpCException("file to transfer does  not exist.");

			// get a input stream
			fis = fconn.openInputStream();

			// call put
			put(fis, remote);
		} finally {
			try {
				if (fis != null) fis.close();
			} finally {
				fconn.close();
			}
		}
	}
	
	/**
	 * put an input stream to the ftp server.
	 * 
	 * @param iStream
	 * @param remote 
	 * 				The remote file name.
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized void put(InputStream iStream , String remote) throws IOException,FtpCException
	{

		FtpDataSocket dataSocket = null;
		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}

		/* set active or passive mode */
		if( activeMode == false )
		{
			setPassiveMode();  
		}
		else
		{
			setActiveMode();
		}

		/* Open the data socket */
		dataSocket = new FtpDataSocket();

		if( activeMode == false )
		{
			String OpenDataParm = new StringBuffer().append("socket://").append(hostAddr).append(":").append(passiveDataPort).toString();
			dataSocket.openPassive(OpenDataParm);
		}
		else
		{
			String OpenDataParm = new StringBuffer().append("socket://:").append(activeDataPort).toString();
			dataSocket.openActive(OpenDataParm);
		}

		/* send command */
		try
		{
			String str = new StringBuffer().append("STOR ").append(remote).append("\r\n").toString();
			control.write(str.getBytes());
		}
		catch(IOException io)
		{
			try 
			{
				try 
				{
					dataSocket.close();
				}
				finally
				{
					control.close();
				}
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}

		try
		{
			String[] validCodes;
			validCodes = new String[2];
			validCodes[0] = "150";
			validCodes[1] = "125";
			readAndValidateReply(validCodes);
		}
		catch(IOException io)
		{
			try 
			{
				// The nested finally makes sure the control socket is closed even when closing the
				// data socket throws.
				try 
				{
					dataSocket.close();
				}
				finally
				{
					control.close();
				}
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}
		catch(FtpCException f)
		{
			// An error reply (550, say) leaves the control connection usable; only the data socket
			// (the listener, in active mode) is released.
			try 
			{
				dataSocket.close();
			}
			catch(IOException iot)
			{
			}
			throw f;
		}

		/* if we are in active mode, this call will create th
		 * socket.
		 * in passive, we have done it already
		 */
		if( activeMode == true )
		{
			// In active mode the server connects to us only after STOR is accepted, so the accept
			// has to come after the 150/125 reply.
			dataSocket.acceptActive();
		}

		try
		{
			int IO_BLOCK_SIZE = 1024; 
			byte[] buffer = new byte[IO_BLOCK_SIZE];
			int readNow;

			// The stream is read to its end (-1), whatever available() reports. read() may return
			// fewer bytes than requested; only readNow bytes are forwarded.
			while( (readNow = iStream.read(buffer, 0, IO_BLOCK_SIZE)) != -1 )
			{
				dataSocket.write(buffer,0, readNow);
			}
		}
		finally
		{
			// Closing the data socket marks end of file for the server; the 226 reply below only
			// arrives after this.
			dataSocket.close();
		}

		// read ack from primary socket
		try
		{ 
			/* get accepted or error on control connection */

			String validReplyCodes[] = new String[1];
			validReplyCodes[0] = "226";
			readAndValidateReply(validReplyCodes);
		}
		catch(IOException io)
		{
			try 
			{
				control.close();
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}	
	}
	


	/**
	 *  save the specified remote file on a local location.

	 * @param local locat file name 
	 * @param remote remote file name 
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized void get(String local, String remote)  throws IOException,FtpCException 
	{
		OutputStream fos=null;
		FileConnection fconn=null;
		String urlFileName;
		
		// Local file name must start with a drive lettrer 
		// like for example "0:/" or "C:/"
		urlFileName= new StringBuffer().append("file:///").append(local).toString();
		
		// get a fileConnection 
		fconn = (FileConnection)Connector.open(urlFileName);

		// create the local file if it does not exist, else drop its old content
		if (!fconn.exists()) fconn.create();
		else fconn.truncate(0);

		// open the local file
		fos = fconn.openOutputStream();
		try 
		{
			// call get to perform transfer
			get(fos, remote); 
		} 
		finally 
		{
			try {
				fos.close();
			} finally {
				fconn.close();
			}
		}
	
	}
	
	/**
	 * get a remote file and copy it to a local stream.
	 * 
	 * @param oStream
	 * @param remote remote file name
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized void get(OutputStream oStream , String remote)  throws IOException,FtpCException
	{
		FtpDataSocket dataSocket = null;
		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}

		/* set active or passive mode */
		if( activeMode == false )
		{
			setPassiveMode();  
		}
		else
		{
			setActiveMode();
		}

		/* Open the data socket */
		dataSocket = new FtpDataSocket();

		if( activeMode == false )
		{
			String OpenDataParm = new StringBuffer().append("socket://").append(hostAddr).append(":").append(passiveDataPort).toString();
			dataSocket.openPassive(OpenDataParm);
		}
		else
		{
			String OpenDataParm = new StringBuffer().append("socket://:").append(activeDataPort).toString();
			dataSocket.openActive(OpenDataParm);
		}


		/* send command */
		try
		{
			String str = new StringBuffer().append("RETR ").append(remote).append("\r\n").toString();
			control.write(str.getBytes());
		}
		catch(IOException io)
		{
			try 
			{
				try 
				{
					dataSocket.close();
				}
				finally
				{
					control.close();
				}
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}

		try{
			/* get accepted or error on control connection */
			String validCodes[] = new String[2];
			validCodes[0] = "150";
			validCodes[1] = "125";

			readAndValidateReply(validCodes);
		}
		catch(IOException io)
		{
			try 
			{
				try 
				{
					dataSocket.close();
				}
				finally
				{
					control.close();
				}
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}
		catch(FtpCException f)
		{
			// An error reply (550, say) leaves the control connection usable; only the data socket
			// (the listener, in active mode) is released.
			try 
			{
				dataSocket.close();
			}
			catch(IOException iot)
			{
			}
			throw f;
		}

		/* if we are in active mode, this call will create th
		 * socket.
		 * in passive, we have done it already
		 */
		if( activeMode == true )
		{
			dataSocket.acceptActive();
		}

		try
		{
			int IO_BLOCK_SIZE = 1024; 
			byte[] buffer = new byte[IO_BLOCK_SIZE];
			int readNow;

			/* Now, read from data connection and write to file */
			while ( (readNow = dataSocket.read(buffer,0, IO_BLOCK_SIZE)) != -1 )
			{
     			   oStream.write(buffer,0,readNow);
			}
		}
		finally
		{
			dataSocket.close();
		}

		/* read the final data connection reply */
		try
		{  /* get accepted or error on control connection */
			String validReplyCodes[] = new String[1];
			validReplyCodes[0] = "226";

			readAndValidateReply(validReplyCodes);
		}
		catch(IOException io)
		{
			try 
			{
				control.close();
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}	
	}

	/**
	 *  DELE - remove a file
	 * @param fileName
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized void delete(String fileName)  throws IOException,FtpCException 
	{

		String str;
		String[] validReplyCodes;

		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}

		try
		{	
			str = new StringBuffer().append("DELE ").append(fileName).append("\r\n").toString();
			control.write(str.getBytes());
			validReplyCodes = new String[3];
			validReplyCodes[0] ="250";
			validReplyCodes[1] ="200";
			validReplyCodes[2] ="230";
			String retv = readAndValidateReply(validReplyCodes);
			
			if( retv.startsWith("230") )
			{
				// implicit login : try again
				validReplyCodes = new String[2];
				validReplyCodes[0] ="250";
				validReplyCodes[1] ="200";
				retv = readAndValidateReply(validReplyCodes);
			}

		}
		catch(IOException io)
		{
			try 
			{
				control.close();
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}
	}


	/**
	 *  retrieve a list of files (uses ourselves the NLST NOT LIST option).
	 *  
	 * 
	 * @param dir  directory path. 
	 * @return an array of string containing the file list
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized String[] dir(String dir)  throws IOException,FtpCException
	{
		// Goes through the same transfer steps as LIST, but sends NLST and ignores attr.
		return dir(dir, "", false);
	}

	
	/**
	 *  retrieve a list of files (uses ourselves the LIST command).
	 *  
	 * 
	 * @param dir  directory path. 
	 * @param attr  especial options for the LIST command
	 * @return an array of string containing the file list
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized String[] dir(String dir ,String attr)  throws IOException,FtpCException
	{
		return dir(dir, attr, true);
	}

	
	/**
	 * Shared by both dir() overloads: useList picks LIST with attr, otherwise NLST. It is not
	 * synchronized itself; both callers are.
	 */
	private String[] dir(String dir, String attr , boolean useList)  throws IOException,FtpCException 
	{
		FtpDataSocket dataSocket = null;
		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}

		/* set active or passive mode */
		if( activeMode == false )
		{
			setPassiveMode();  
		}
		else
		{
			setActiveMode();
		}

		/* Open the data socket */
		dataSocket = new FtpDataSocket();

		if( activeMode == false )
		{
			String OpenDataParm = new StringBuffer().append("socket://").append(hostAddr).append(":").append(passiveDataPort).toString();
			dataSocket.openPassive(OpenDataParm);
		}
		else
		{
			String OpenDataParm = new StringBuffer().append("socket://:").append(activeDataPort).toString();
			dataSocket.openActive(OpenDataParm);
		}


		/* send command */
		try
		{
			String str;
			if(!useList)
			{
				str = new StringBuffer().append("NLST ").append( dir).append("\r\n").toString();
			}
			else
			{
   			   // The LIST options go before the path, separated by a space, e.g. "LIST -la /dir".
   			   // An empty attr sends "LIST /dir".
   			   str = new StringBuffer().append("LIST ").append(attr.length()!=0 ? new StringBuffer().append(attr).append(" ").toString():"")
   			   										   		  .append(dir).append("\r\n").toString();
			}
			control.write(str.getBytes());
		}
		catch(IOException io)
		{
			try 
			{
				try 
				{
					dataSocket.close();
				}
				finally
				{
					control.close();
				}
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}

		try
		{  /* get accepted or error on control connection */

			String validCodes[] = new String[2];
			validCodes[0] = "150";
			validCodes[1] = "125";

			readAndValidateReply(validCodes);

		}
		catch(IOException io)
		{
			try 
			{
				try 
				{
					dataSocket.close();
				}
				finally
				{
					control.close();
				}
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}
		catch(FtpCException f)
		{
			// An error reply (550, say) leaves the control connection usable; only the data socket
			// (the listener, in active mode) is released.
			try 
			{
				dataSocket.close();
			}
			catch(IOException iot)
			{
			}
			throw f;
		}

		/* if we are in active mode, this call will create th
		 * socket.
		 * in passive, we have done it already
		 */
		if( activeMode == true )
		{
			dataSocket.acceptActive();
		}

		Vector lines = new Vector();
		StringBuffer dataStr = new StringBuffer();
		int prevch = 0;
		int ch = '\n';
		String line = null;
		String[] list = new String [0];

		try{

			// The outer loop continues while the last byte read was LF and stops once read()
			// returns -1. An empty listing yields a zero-length array, never null.
			while ( ch == '\n')
			{
				// Each line ends at CR LF; a bare LF stays inside the line. Bytes are cast
				// straight to char, so multi-byte names are not decoded.
				while((ch = dataSocket.read()) != -1  && !( prevch == '\r' && ch == '\n') )
				{
			    	    dataStr.append((char)ch);
			        	prevch = ch;
				}
				if( ch != -1 )
				{
					// Drops the trailing CR that was appended before the LF was seen. Bytes left
					// after the last CR LF (no terminator) are discarded.
					dataStr.setLength(dataStr.length() - 1);
					lines.addElement(dataStr.toString());
					dataStr.setLength(0);
				}
			}

			if( lines.isEmpty() == false )
			{
				list = new String[ lines.size() ];
				lines.copyInto(list);
			}
		}
		finally
		{
			dataSocket.close();
		}

		/* read the final data connection reply */
		try
		{  /* get accepted or error on control connection */

			String validReplyCodes[] = new String[1];
			validReplyCodes[0] = "226";

			readAndValidateReply(validReplyCodes);
		}
		catch(IOException io)
		{
			try 
			{
				control.close();
			}
			catch(IOException iot)
			{
			}
			finally
			{
				control = null;
			}
			throw io;
		}	

		return list;
	}


	/**
	 * TYPE I function. puts in binary mode.
	 * @throws IOException
	 * @throws FtpCException
	 */
	public synchronized void setBin() throws IOException,FtpCException 
	{

		String str;
		String[] validReplyCodes;

		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}

		try
		{
			/* set TYPE I for binary mode */
			str = "TYPE I\r\n";
			control.write(str.getBytes());

			validReplyCodes = new String[2];
			validReplyCodes[0] = "200";
			validReplyCodes[1] = "230";
			String retv = readAndValidateReply(validReplyCodes);
			
			if( retv.startsWith("230") )
			{
				// implicit login : try again
				validReplyCodes = new String[1];
				validReplyCodes[0] ="200";
				retv = readAndValidateReply(validReplyCodes);
			}

		}
		catch(IOException ex)
		{	
			try 
			{
				control.close();
			}
			catch(IOException io)
			{
			}
			finally
			{
				control = null;
			}
			throw ex;
		}

	}

	/**
	 * @return library version String
	 */
	public String getVersion()
	{
		return libVersion;
	}

	/*
	 * ******************************************************************
	 * 						Utility functions
	 * ******************************************************************
	 */

	/**
	 * Internal function used to set active port mode for our passive server.
	 * 
	 * @throws IOException
	 * @throws FtpCException
	 */
	private void setActiveMode()  throws IOException,FtpCException 
	{

		String str;
		String[] validReplyCodes;

		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}


		StringBuffer localIP = new StringBuffer();

		try
		{
         String localIPStr = control.getLocalAddress();
         localIP.append(control.getLocalAddress());
         int ipIdx;
         int ipIdxPrev;
         ipIdxPrev = 0;
 
 		 // replace the dots of the local address by commas
 		 for(int i = 0; i < 3; i++)  
		 {
            ipIdx = localIPStr.indexOf('.' , ipIdxPrev + 1);
            localIP.setCharAt(ipIdx,',');
            ipIdxPrev = ipIdx;               
         }
   
		 int port = getActivePort();
		 // PORT sends the port as two bytes: port 5001 is sent as 19,137 (19*256 + 137).
		 int portLowByte = port % 256;
		 int portHighByte = port / 256;

 	     str = new StringBuffer().append("PORT ").append(localIP).append(",").append(String.valueOf(portHighByte))
 	     								      .append(",").append(String.valueOf(portLowByte)).append("\r\n").toString();

		 control.write(str.getBytes());
			validReplyCodes = new String[2];
			validReplyCodes[0] ="200";
			validReplyCodes[1] ="230";
			String retv = readAndValidateReply(validReplyCodes);
			
			if( retv.startsWith("230") )
			{
				// implicit login : try again
				validReplyCodes = new String[1];
				validReplyCodes[0] ="200";
				retv = readAndValidateReply(validReplyCodes);
			}
		}
		catch(IOException ex)
		{
			try 
			{
				control.close();
			}
			catch(IOException io)
			{
			}
			finally
			{
				control = null;
			}
			throw ex;
		}
	}

	/**
	 * Internal function used to set the PASV command.
	 * 
	 * @throws IOException
	 * @throws FtpCException
	 */
	private void setPassiveMode()  throws IOException,FtpCException 
	{


		/* make sure we are connected */
		if( control == null )
		{
			throw new FtpCException("FtpClient is not connected. Connect first");
		}

		try
		{

			/* 
		    *	Format the PASV command 
   			*/
			String str =  "PASV\r\n";
			control.write(str.getBytes());

			/* get the ack */
			String[] validReplyCodes = new String[2];
			validReplyCodes[0] = "227";
			validReplyCodes[1] = "230";

			/* retv = (rest of the string 227 -----------------)) */
			String retv = readAndValidateReply(validReplyCodes);
			
			if( retv.startsWith("230") )
			{
				// implicit login : try again
				validReplyCodes = new String[1];
				validReplyCodes[0] = "227";
				retv = readAndValidateReply(validReplyCodes);
			}

	   		 /* now parse the reply */
			int openingIdx;
			int closingIdx;
			int ipIdx;
			int ipIdxPrev;

			// Parses "227 ... (h1,h2,h3,h4,p1,p2)". The four host numbers are skipped and only the
			// port is kept; the data socket connects to hostAddr, not to the address the server
			// returns.
			openingIdx = retv.indexOf('(');
			closingIdx = retv.indexOf(')',openingIdx + 1);
			ipIdx = -1;

			if( closingIdx > 0 )
			{
				ipIdxPrev = openingIdx;

				for(int i = 0; i < 4; i++)  
				{
					ipIdx = retv.indexOf(',',ipIdxPrev + 1);
					if( ipIdx <= 0 )
					{
						break;
					}

					ipIdxPrev = ipIdx;
				}

				// Equal only when all four commas were found. If the reply can't be parsed,
				// passiveDataPort keeps its earlier value (initially -1).
				if( ipIdx == ipIdxPrev )
				{
					/* get high byte of port */
					ipIdx = retv.indexOf(',',ipIdx + 1);
					if( ipIdx > 0 )
					{
						/* ipIdxPrev is now refering to the comma before the high byte,
						 * ipIdx to the comma before the low byte */
						passiveDataPort  = Integer.parseInt(retv.substring(ipIdxPrev + 1,ipIdx)) * 256
								+ Integer.parseInt(retv.substring(ipIdx + 1,closingIdx));
					}
				}
			}
		}
		catch(IOException ex)
		{
			try 
			{
				control.close();
			}
			catch(IOException io)
			{
			}
			finally
			{
				control = null;
			}
			throw ex;
		}	
	}

	/**
	 * checks that control socket reply matches the array of validReplies.
	 * reads one reply (one line up to CR LF, or each line of a multi-line reply) from the control socket.
	 * This call will block.
	 * 
	 * @param validReplies vector of expected reply codes
	 * @return the reply line
	 * @throws IOException
	 * @throws FtpCException if received reply is invalid
	 */
	private String readAndValidateReply(String validReplies[]) throws IOException,FtpCException
	{
		StringBuffer str = new StringBuffer();
		String repStr = null;
		String line;
		int ch;

		// A multi-line reply ("220-...") is read up to its last line, the one that starts with
		// the same code and a space; the first line is the one checked and returned.
		do
		{
			str.setLength(0);
			int prevch = 0;
			while((ch = control.read()) != -1  && !( prevch == '\r' && ch == '\n') )
			{
				str.append((char)ch);
		        	prevch = ch;
			}
			line = str.toString();
			if( repStr == null )
			{
				repStr = line;
			}
		}
		while( ch != -1 && repStr.length() > 3 && repStr.charAt(3) == '-'
				&& !line.startsWith(new StringBuffer().append(repStr.substring(0, 3)).append(" ").toString()) );

		for(int i = 0; i < validReplies.length; i++)
		{
			//check at beginning of string
			if( repStr.startsWith(validReplies[i]) )
			{
				return repStr;
			}
		}

		throw new FtpCException(new StringBuffer().append("Invalid ftp reply received: ").append(repStr).toString());
	}

	
	/**
	 * getActivePorts is used to request a port for the active connection.
	 * 
	 * The user can control to some extent the range of the ports by calling
	 * setActivePortRange set the first an last available ports.
	 * 
	 * Active ports are used sequentially . The next call to getActivePort 
	 * gives the next port in the range until it reaches the maximum when it 
	 * gets recycled.
	 * 
	 * @return next port in range
	 */
	private int getActivePort()
	{

		// select new port. next socket or initial
		if( activeDataPort < activeLowPort )
		{
			activeDataPort = activeLowPort;          
		}
		else 
		{
			activeDataPort++;
			// activeHighPort itself is used before wrapping.
			if( activeDataPort > activeHighPort )
			{
				// port upper limit wraps to lower
				activeDataPort = activeLowPort;
			}   
		}
		return activeDataPort;
	}
	
	private FtpControlSocket control;     
	private boolean activeMode = true;		// data transfer state
	private int passiveDataPort = -1; 		// new passive port
	private String hostAddr = null; 		// host address
	private String libVersion = "1.1";	
}

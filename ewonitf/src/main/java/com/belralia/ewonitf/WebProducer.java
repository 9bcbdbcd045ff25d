package com.belralia.ewonitf;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Provides methods to generate content for a web resource 
 * requested by a client. <p>
 *
 * <p><u>--- Internals ---</u><br>
 * The object stores the WebEventHandler and parameters transmitted from the
 * web server.
 *
 */
public class WebProducer extends java.io.OutputStream {

	private int webEventHandler = 0 ;

	public void setEventHandler( int webEventHandler ) {
		this.webEventHandler = webEventHandler ;
	}
	
    /**
		<pre>
			Note: .write() is not synchronized.
		</pre>
    */
	public void write(byte[] b, int off, int len) throws IOException
	{
		// Every write goes to the handler last set; it stays 0 until setEventHandler is called.
		writeWebImpl( webEventHandler, b, off, len );
	}
	public void write(int data) throws IOException
	{
		byte b[] = new byte[1];
		// Only the low 8 bits of data are written, as OutputStream.write(int) specifies. For
		// example, 0x141 is written as 0x41.
		b[0] = (byte)data;
		writeWebImpl( webEventHandler, b, 0, 1 );
	}
	/**<pre>
        internal use only.
	</pre> */
	private native static void writeWebImpl( int eventHandler, byte[] b, int off, int len ) throws IOException;
	
	/**
		<pre>
		Sets the mime type for the result of the webEventHandler.
		Certain valid types are: 
			"text/html", "text/plain" and "image/gif".
		</pre>
	*/
	public void setWebHeader(String mimeType)
	{
		// Both flags are always passed as 1 from this method.
		setWebHeaderImpl(webEventHandler, mimeType, 1, 1 );
	}
	/** <pre>
        internal use only.
	</pre> */
	private native static void setWebHeaderImpl(int eventHandler, String mimeType, int bDontWriteInJavaBuf, int bEventHandlerPresent );

	/** <pre>
	  	eWon specific. Use getWebVar to get values of WebVar.
	  </pre>
	  @param  varName      The name of the variable to set.
	  @param  varValue     The value of the variable.
	*/
	public void setWebVar( String varName, String varValue)
	{
		setWebVarImpl(webEventHandler,varName, varValue);
	}
	/** <pre>
        internal use only.
	</pre> */
	private native static void setWebVarImpl(int eventHandler, String varName, String varValue);

	/** <pre>
	  	Returns the value of a web variable.
	  </pre>
	  @param  varName      The name of the variable to read.
	  @param  defaultValue The value returned if the variable is not found
	  @return              Value of the variable, if not found: defaultValue
	*/
	public String getWebVar( String varName, String defaultValue )
	{
		// defaultValue is returned when the variable is not found.
		return( getWebVarImpl(webEventHandler, varName, defaultValue) );
	}
	/** <pre>
        internal use only.
	</pre> */
	private native static String getWebVarImpl(int eventHandler, String varName, String defaultValue);

	/**
	  Escapes a partial path or any other strings to be used as partial URL.<p>
	  Example: "/etc/app/my file" &rarr; "/etc/app/my%20file". Used to
	  convert file names, scripts parameters and other strings that users can
	  enter into web-based dialogs.
	  @param  userStr    User's string
	  @return            Same string with all non-alphanum-underscore characters shown by % and 2-digits hex
	*/
	public native static String escapePath(String userStr) ;


	/** <pre>
	** Converts a string path which contains escaped characters, such as
	** space seperated directories, to plain ASCII string.
	** Example: "/etc/app/my%20file" -> "/etc/app/my file"
	** Used to convert file names and other strings that users can enter into
	** web-based dialogs
	  </pre>
	*/
	public native static String unescapePath(String escapedPath) ;
	
	
	/** <pre>	
		Produces a web page based on an AST file.
	
		@param  astPageURL the path and name of the AST file
		  </pre>
	*/
	public void produceAstPage(String astPageURL) 
	{
		// The bytes use the platform default charset and have no trailing zero, unlike the strings
		// sent by ScheduledActionManager. A null URL throws NullPointerException here.
		produceAstPageImpl(webEventHandler, astPageURL.getBytes() );
	}
	
	/**
        internal use only (used by produceAstPage)
		@param astPageUrl  non null terminated string representing the AST url
	*/
	private static native void produceAstPageImpl(int eventHandler, byte[] astPageUrl );	
	
	
}

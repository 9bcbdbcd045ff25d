package com.belralia.ewonlib.ftpclient;

/**
 * This class is dedicated to ftp specific exceptions
 *
 */

public class FtpCException extends Exception
{

   /**
	* Default constructor
	*/
   public FtpCException()
   {
      super();
   }
   
   /**
	* Constructor with message string
	*/
   public FtpCException(String s)
   {
      super(s);
   }
}

package com.belralia.ewonitf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Internal eWON EDF files and resource exporter
 * This class will allow you to export backup files or so
 * Warning: until you call close, this object keep the handle opened (resource leak)
 *
 */
public class Exporter extends InputStream
{
  int Handle = 0;

  /**
   * Any existing file at fileName is deleted and replaced. Data is copied until available()
   * reports 0 or less, so the amount read depends on the native available count.
   */
  public void ExportTo(String fileName) throws IOException
  {
    OutputStream          os            = null;
    FileConnection        fconn         = null;
    
    fconn = (FileConnection)Connector.open(fileName);
    try
    {
      if (fconn.exists())
      {
        fconn.delete();
      }

      fconn.create();
      os = fconn.openOutputStream();
      try
      {
        byte[] Buffer = new byte[111];
        while (true)
        {
          int Avail = available();
          if (Avail <= 0)
          {
            break;
          }
          // A read of 0 or fewer bytes writes nothing. The loop ends only through available(), so
          // if available stays positive while read returns nothing, the loop keeps going.
          int Read = read(Buffer, 0, Buffer.length);
          if (Read > 0)
          {
            os.write(Buffer, 0, Read);
          }
        }
      }
      catch (IOException IOX)
      {
        throw IOX;
      }
      finally
      {
        // The output stream is closed before fconn in the outer finally block, on both the success
        // path and the error path.
        os.close();
      }
    }
    catch (IOException IOX)
    {
      throw IOX;
    }
    finally
    {
      fconn.close();
    }
  }
    
  public int read() throws IOException
  {
    // At end of data the array read gives no byte, and -1 is returned as InputStream.read() requires.
    byte[] B1 = new byte[1];
    if (read(B1, 0, 1) <= 0)
    {
      return -1;
    }
    // Unsigned value, as required by InputStream.read()
    return B1[0] & 0xFF;
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    return readImpl(b, off, len, Handle);
  }

  private native int readImpl(byte[] b, int off, int len, int Handle) throws IOException;

  public int available() throws IOException
  {
    return availableImpl(Handle);
  }

  private native int availableImpl(int Handle) throws IOException;

  public void close() throws IOException
  {
    closeImpl(Handle);
    // The handle is reset to 0 so later calls do not use the released native handle.
    Handle = 0;
  }

  private native void closeImpl(int Handle) throws IOException;

  
  public Exporter(String exportBlockDescriptor) throws IOException
  {
    // A Handle of 0 means creation failed; cleanup is registered only when the handle is non-zero.
    Handle = createExporterImpl(exportBlockDescriptor, "");
    if (Handle != 0)
    {
      registerCleanup();
    }
  }	

  private native int createExporterImpl(String exportBlockDescriptor, String options) throws IOException; 

  private native int registerCleanup();
}

/*
 * Streams bytes into a native loader identified by an integer handle that is created from a file
 * name. Each OutputStream write, flush and close forwards to a native method with that handle, and
 * close sets the handle to 0. LoadFrom copies a file opened through the Connector API into this
 * same stream.
 */
package com.belralia.ewonitf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * The Loader implements an OutputStream to load data through
 * a native loader.
 */
public class Loader extends OutputStream
{
    /**
     * Write into Loader from OutputStream.write function
     */
    public void write( int b ) throws IOException
    {
        // A single byte is wrapped into a one-element array so that all writes go through one
        // native path.
        byte B1[] = new byte[1];
        B1[0] = (byte)b;
        write( B1, 0, 1 );
    }

    /**
     * Write into Loader
     */
    public void write( byte b[], int off, int len ) throws IOException
    {
        writeImpl( b, off, len, Handle );
    }

    private native void writeImpl( byte buffer[], int offset, int length, int handle ) throws IOException;

    public void flush() throws IOException
    {
        flushImpl( Handle );
    }

    private native void flushImpl( int handle ) throws IOException;

    public void close() throws IOException
    {
        closeImpl( Handle );
        // Resetting the handle after the native close means any later call passes 0 rather than
        // the closed handle.
        Handle = 0;
    }

    private native void closeImpl( int handle ) throws IOException;

    /**
     * Copies in chunks of at most 256 bytes for as long as available reports data; if available
     * keeps reporting what remains, 600 bytes go out as chunks of 256, 256 and 88.
     */
    public void LoadFrom( String fileName ) throws IOException
    {
        FileConnection   fconn = null;
        InputStream      is = null;
        fconn = (FileConnection)Connector.open( fileName );
        try
        {
            is = fconn.openInputStream();
            try
            {
                byte[] Buffer = new byte[256];
                int    Avail;
                while ( ( Avail = is.available() ) != 0 )
                {
                    if ( Avail > Buffer.length )
                    {
                        Avail = Buffer.length;
                    }
                    // Only the bytes that read actually gave are written.
                    Avail = is.read( Buffer, 0, Avail );
                    if ( Avail > 0 )
                    {
                        write( Buffer, 0, Avail );
                    }
                }
            }
            catch ( IOException IOX )
            {
                throw IOX;
            }
            finally
            {
                is.close();
            }
        }
        catch ( IOException IOX )
        {
            throw IOX;
        }
        finally
        {
            // The stream is closed in the inner finally and the connection in the outer one, so
            // the connection is closed even when opening the stream throws.
            fconn.close();
        }
    }

    /** Loader constructor */
    public Loader( String fileName ) throws IOException
    {
        // Native cleanup is registered only for a nonzero handle.
        Handle = createLoaderImpl( fileName, Integer.MAX_VALUE, false );
        if ( Handle != 0 )
        {
            registerCleanup();
        }
    }

    /**
     * The constructor calls this with a maximum size of Integer.MAX_VALUE and preDownload false; a
     * returned 0 leaves the Loader without registered cleanup.
     */
    private native int createLoaderImpl( String fileName, int maxSize, boolean preDownload ) throws IOException;

    /** Register native cleanup for this Loader */
    private native int registerCleanup();

    /** Handle used in JNI */
    private int Handle = 0;
}

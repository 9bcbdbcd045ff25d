/*
 * Carries a data type code that is fixed when the object is built, along with native accessors for
 * reading and writing its value in each of four representations; IOTag switches on getDataType to
 * pick which accessor to use.
 */
package com.belralia.ewonitf;

/**
 * An IOValue instance represent a tag value to allow communication
 * with other application
 */

public class IOValue
{
    public native long getUInt32();

    public native int getInt32();

    public native float getFloat32();

    public native boolean getBoolean();

    public native void setUInt32( long value );

    public native void setInt32( int value );

    public native void setFloat32( float value );

    public native void setBoolean( boolean value );

    public static final int DATATYPE_BOOLEAN = 0;
    public static final int DATATYPE_FLOAT32 = 1;
    public static final int DATATYPE_INT32 = 2;
    public static final int DATATYPE_UINT32 = 3;

    private static final int DATATYPE_MIN = DATATYPE_BOOLEAN;
    private static final int DATATYPE_MAX = DATATYPE_UINT32;

    /**
     * Valid codes form the contiguous range 0 to 3, so adding a type means moving DATATYPE_MAX.
     */
    public static boolean isDataTypeValid( int dataType )
    {
        return ( dataType >= DATATYPE_MIN && dataType <= DATATYPE_MAX );
    }

    public IOValue( int dataType )
    {
        // Out-of-range codes are not rejected: for example 7 yields a FLOAT32 value.
        if ( dataType >= DATATYPE_MIN && dataType <= DATATYPE_MAX )
        {
            mDataType = dataType;
        }
        else
        {
            mDataType = DATATYPE_FLOAT32;
        }
        mBinaryData = 0;
    }

    public int getDataType()
    {
        return mDataType;
    }

    int mDataType;
    int mBinaryData;
}

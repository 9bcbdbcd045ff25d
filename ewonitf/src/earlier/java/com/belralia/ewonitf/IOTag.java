/*
 * Holds one tag's value, identified by a topic name and an IO name, in a single representation
 * fixed at construction, and converts that value to and from IOValue objects of any of the four
 * data types. The typed setters and getters touch the stored value only when the requested type
 * equals that fixed type, while updateTag and getData convert across types. adviseTag creates an
 * IOValue of the advise type and records a post-change id, which marks the tag as advised until
 * unAdviseTag clears both. getIoData then fills that IOValue from the stored value through
 * getData.
 */
package com.belralia.ewonitf;

/**
 * A IOTag instance represent a tag to allow communication
 * with other application
 */
public class IOTag
{
    /**
     * Advised state comes from mPostChangeId alone: it starts at -1 and unAdviseTag resets it to
     * -1, so calling adviseTag with -1 as the id leaves the tag reporting not advised.
     */
    public boolean isAdvised()
    {
        return ( mPostChangeId != -1 );
    }

    /**
     * Quality starts as good, and the value fields keep Java defaults (0, 0.0f, false) until a
     * setter or updateTag writes the one matching defaultDataType; no IOValue exists until
     * adviseTag.
     */
    public IOTag( String topicName, String ioName, int defaultDataType, boolean isOutput )
    {
        mDefaultDataType = defaultDataType;
        mIsOutput = isOutput;
        mIoData = null;
        mTopicName = topicName;
        mIoName = ioName;
        mQuality = QUALITY_GOOD;
    }

    public String getTopicName()
    {
        return mTopicName;
    }

    public String getIoName()
    {
        return mIoName;
    }

    public boolean isOutput()
    {
        return mIsOutput;
    }

    public int getDefaultDataType()
    {
        return mDefaultDataType;
    }

    /**
     * Each call replaces any earlier IOValue with a fresh one of adviseDataType. IOValue falls
     * back to FLOAT32 when adviseDataType is outside 0 to 3, but mAdviseDataType still keeps the
     * raw argument, and the result id is reset to -1.
     */
    public void adviseTag( int postChangeId, int adviseDataType )
    {
        mPostChangeId = postChangeId;
        mAdviseResId = -1;
        mAdviseDataType = adviseDataType;
        mIoData = new IOValue( adviseDataType );
    }

    public void unAdviseTag()
    {
        mIoData = null;
        mPostChangeId = -1;
    }

    /**
     * Refreshes the advise IOValue from the stored value before returning it, so the caller gets
     * the current value converted to the advise type; the same IOValue object is returned until
     * the next adviseTag.
     */
    public IOValue getIoData()
        throws Exception
    {
        getData( mIoData );
        return mIoData;
    }

    public int getAdviseDataType()
    {
        return mAdviseDataType;
    }

    public int getAdviseResId()
    {
        return mAdviseResId;
    }

    public int getQuality()
    {
        return mQuality;
    }

    /**
     * Only QUALITY_BAD (0) and QUALITY_GOOD (1) are accepted; for example 2 throws and leaves the
     * current quality unchanged.
     */
    public void setQuality( int q )
        throws Exception
    {
        if ( q != QUALITY_BAD && q != QUALITY_GOOD )
        {
            throw new Exception( "Invalid Quality" );
        }
        mQuality = q;
    }

    public int getPostChangeId()
    {
        return mPostChangeId;
    }

    /**
     * Each typed setter and getter is strict: it works only when defaultDataType is the matching
     * type, throws EWException otherwise and does no conversion, so cross-type writes go through
     * updateTag.
     */
    public void setValueUInt32( long value )
        throws Exception
    {
        if ( mDefaultDataType != DT_UINT32 )
        {
            throw new EWException( "Invalid defaultDataType (UInt32 req.)" );
        }
        mValueLong = value;
    }

    public void setValueInt32( int value )
        throws Exception
    {
        if ( mDefaultDataType != DT_INT32 )
        {
            throw new EWException( "Invalid defaultDataType (Int32 req.)" );
        }
        mValueInt = value;
    }

    public void setValueFloat32( float value )
        throws Exception
    {
        if ( mDefaultDataType != DT_FLOAT32 )
        {
            throw new EWException( "Invalid defaultDataType (Float32 req.)" );
        }
        mValueFloat = value;
    }

    public void setValueBoolean( boolean value )
        throws Exception
    {
        if ( mDefaultDataType != DT_BOOLEAN )
        {
            throw new EWException( "Invalid defaultDataType (Boolean req.)" );
        }
        mValueBoolean = value;
    }

    public long getValueUInt32()
        throws Exception
    {
        if ( mDefaultDataType != DT_UINT32 )
        {
            throw new EWException( "Invalid defaultDataType (UInt32 req.)" );
        }
        return mValueLong;
    }

    public int getValueInt32()
        throws Exception
    {
        if ( mDefaultDataType != DT_INT32 )
        {
            throw new EWException( "Invalid defaultDataType (Int32 req.)" );
        }
        return mValueInt;
    }

    public float getValueFloat32()
        throws Exception
    {
        if ( mDefaultDataType != DT_FLOAT32 )
        {
            throw new EWException( "Invalid defaultDataType (Float32 req.)" );
        }
        return mValueFloat;
    }

    public boolean getValueBoolean()
        throws Exception
    {
        if ( mDefaultDataType != DT_BOOLEAN )
        {
            throw new EWException( "Invalid defaultDataType (Boolean req.)" );
        }
        return mValueBoolean;
    }

    /**
     * Writes the value carried by ioData into the one field that defaultDataType selects,
     * converting according to the pair of source type and stored type; numeric sources become
     * booleans by comparing with zero, and booleans become 1 or 0.
     */
    public void updateTag( IOValue ioData )
        throws Exception
    {
        switch ( ioData.getDataType() )
        {
            case IOValue.DATATYPE_UINT32:
                switch ( mDefaultDataType )
                {
                    case DT_UINT32:
                        mValueLong = ioData.getUInt32();
                        break;
                    case DT_INT32:
                        // The narrowing cast keeps the low 32 bits, so a UInt32 of 4294967295 is
                        // stored as -1.
                        mValueInt = (int)ioData.getUInt32();
                        break;
                    case DT_FLOAT32:
                        // Conversion to float can round large values: 16777217 becomes
                        // 16777216.0f.
                        mValueFloat = ioData.getUInt32();
                        break;
                    case DT_BOOLEAN:
                        mValueBoolean = (ioData.getUInt32() != 0);
                        break;
                    default:
                        throw new EWException( "invalid defaultDataType" );
                }
                break;
            case IOValue.DATATYPE_INT32:
                switch ( mDefaultDataType )
                {
                    case DT_UINT32:
                        // Widening sign-extends, so an Int32 of -1 is stored as -1L rather than
                        // 4294967295.
                        mValueLong = ioData.getInt32();
                        break;
                    case DT_INT32:
                        mValueInt = ioData.getInt32();
                        break;
                    case DT_FLOAT32:
                        mValueFloat = ioData.getInt32();
                        break;
                    case DT_BOOLEAN:
                        mValueBoolean = (ioData.getInt32() != 0);
                        break;
                    default:
                        throw new EWException( "invalid defaultDataType" );
                }
                break;
            case IOValue.DATATYPE_FLOAT32:
                switch ( mDefaultDataType )
                {
                    case DT_UINT32:
                        // Float to integer casts truncate toward zero and saturate: 3.9f gives 3,
                        // -3.9f gives -3 and NaN gives 0.
                        mValueLong = (long)( ioData.getFloat32() );
                        break;
                    case DT_INT32:
                        mValueInt = (int)ioData.getFloat32();
                        break;
                    case DT_FLOAT32:
                        mValueFloat = ioData.getFloat32();
                        break;
                    case DT_BOOLEAN:
                        // Any nonzero float such as 0.5f gives true, while 0.0f and -0.0f both
                        // give false.
                        mValueBoolean = ( ioData.getFloat32() != 0 );
                        break;
                    default:
                        throw new EWException( "invalid defaultDataType" );
                }
                break;
            case IOValue.DATATYPE_BOOLEAN:
                switch ( mDefaultDataType )
                {
                    case DT_UINT32:
                        mValueLong = ioData.getBoolean() ? 1 : 0;
                        break;
                    case DT_INT32:
                        mValueInt = ioData.getBoolean() ? 1 : 0;
                        break;
                    case DT_FLOAT32:
                        mValueFloat = ioData.getBoolean() ? 1 : 0;
                        break;
                    case DT_BOOLEAN:
                        mValueBoolean = ioData.getBoolean();
                        break;
                    default:
                        throw new EWException( "invalid defaultDataType" );
                }
                break;
            default:
                // Reached when ioData reports a type code outside the four known ones.
                throw new EWException( "adviseDataType not set" );
        }
    }

    /**
     * The reverse of updateTag: reads the field that defaultDataType selects and stores it into
     * ioData in ioData's own type, with the same truncating casts and zero tests, so the target
     * IOValue decides the output representation.
     */
    public void getData( IOValue ioData )
        throws Exception
    {
        switch ( ioData.getDataType() )
        {
            case IOValue.DATATYPE_UINT32:
                switch ( mDefaultDataType )
                {
                    case DT_UINT32:
                        ioData.setUInt32( mValueLong );
                        break;
                    case DT_INT32:
                        // The int is sign-extended before setUInt32, so a stored -5 is passed as
                        // -5L.
                        ioData.setUInt32( mValueInt );
                        break;
                    case DT_FLOAT32:
                        ioData.setUInt32( (long)( mValueFloat ) );
                        break;
                    case DT_BOOLEAN:
                        ioData.setUInt32( mValueBoolean ? 1 : 0 );
                        break;
                    default:
                        throw new EWException( "invalid defaultDataType" );
                }
                break;
            case IOValue.DATATYPE_INT32:
                switch ( mDefaultDataType )
                {
                    case DT_UINT32:
                        // Only the low 32 bits of the long survive: 4294967296 is passed as 0.
                        ioData.setInt32( (int)mValueLong );
                        break;
                    case DT_INT32:
                        ioData.setInt32( mValueInt );
                        break;
                    case DT_FLOAT32:
                        ioData.setInt32( (int)mValueFloat );
                        break;
                    case DT_BOOLEAN:
                        ioData.setInt32( mValueBoolean ? 1 : 0 );
                        break;
                    default:
                        throw new EWException( "invalid defaultDataType" );
                }
                break;
            case IOValue.DATATYPE_FLOAT32:
                switch ( mDefaultDataType )
                {
                    case DT_UINT32:
                        ioData.setFloat32( mValueLong );
                        break;
                    case DT_INT32:
                        ioData.setFloat32( mValueInt );
                        break;
                    case DT_FLOAT32:
                        ioData.setFloat32( mValueFloat );
                        break;
                    case DT_BOOLEAN:
                        ioData.setFloat32( mValueBoolean ? 1 : 0 );
                        break;
                    default:
                        throw new EWException( "invalid defaultDataType" );
                }
                break;
            case IOValue.DATATYPE_BOOLEAN:
                switch ( mDefaultDataType )
                {
                    case DT_UINT32:
                        ioData.setBoolean( mValueLong != 0 );
                        break;
                    case DT_INT32:
                        ioData.setBoolean( mValueInt != 0 );
                        break;
                    case DT_FLOAT32:
                        ioData.setBoolean( mValueFloat != 0 );
                        break;
                    case DT_BOOLEAN:
                        ioData.setBoolean( mValueBoolean );
                        break;
                    default:
                        throw new EWException( "invalid defaultDataType" );
                }
                break;
            default:
                throw new EWException ( "adviseDataType not set" );
        }
    }

    /**
     * The quality codes that setQuality accepts.
     */
    public static final int QUALITY_BAD = 0;
    public static final int QUALITY_GOOD = 1;

    /**
     * Aliases of IOValue's codes, used in the switch labels and the defaultDataType checks; they
     * must stay compile-time constants to be valid case labels.
     */
    private static final int DT_BOOLEAN = IOValue.DATATYPE_BOOLEAN;
    private static final int DT_FLOAT32 = IOValue.DATATYPE_FLOAT32;
    private static final int DT_INT32 = IOValue.DATATYPE_INT32;
    private static final int DT_UINT32 = IOValue.DATATYPE_UINT32;

    /**
     * -1 means not advised; see isAdvised.
     */
    private int mPostChangeId = -1;
    /**
     * Fixed at construction; it selects which of the four value fields below holds the tag's value
     * and which typed accessors are allowed.
     */
    private int mDefaultDataType;
    private boolean mIsOutput;
    private long mValueLong;
    private int mValueInt;
    private float mValueFloat;
    private boolean mValueBoolean;
    /**
     * Stays 0 until adviseTag sets it to -1; nothing in the class changes it after that.
     */
    private int mAdviseResId;
    private int mQuality;
    /**
     * Created by adviseTag and dropped by unAdviseTag; getIoData refreshes it and returns it.
     */
    private IOValue mIoData;

    /**
     * The raw argument from adviseTag, which differs from mIoData's actual type when that argument
     * was out of range.
     */
    private int mAdviseDataType;
    private String mTopicName;
    private String mIoName;
}

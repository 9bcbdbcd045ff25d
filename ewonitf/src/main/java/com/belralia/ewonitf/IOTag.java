package com.belralia.ewonitf;

/**
 * Represent an eWON tag entry in the tag list
 * 
 * An instance of this object can be bind with an event in order to manage the succession event linked with
 * this tag event
 * @see IOValue
 */
public class IOTag {
        
  /* 
   * Available data type (See IOValue.DATATYPE_XXXX for more info)
   */  
    private static final int DT_BOOLEAN     = IOValue.DATATYPE_BOOLEAN;
    /**
     * These codes are IOValue's DATATYPE_ codes, because getDefaultDataType is documented as an
     * IOValue type.
     */
    private static final int DT_FLOAT32     = IOValue.DATATYPE_FLOAT32;
    private static final int DT_INT32       = IOValue.DATATYPE_INT32;
    private static final int DT_UINT32      = IOValue.DATATYPE_UINT32;
    private static final int DT_STRING      = IOValue.DATATYPE_STRING;

    /* 
     * Available quality
     */
    public static final int QUALITY_GOOD = 1;
    public static final int QUALITY_BAD = 0;

    /*
     * Post change id, -1 while the tag is not advised
     */
    private int mPostChangeId = -1;
    
    
    /**
     * -1 is the only not-advised marker. adviseTag(-1, type) still creates mIoData but leaves
     * isAdvised false.
     */
    public boolean isAdvised()
    {
      return mPostChangeId != -1;
    }
    
    /* 
     * Reference to an existing internal IOValue used for read/write opeartions
     */
    private IOValue mIoData;

    /*
     * True is the tag is a output tag
     */
    private boolean mIsOutput;
    
    /*
     * Main data type of the tag (factory parameter) DT_XXXXX
     */
    private int mDefaultDataType;
    
    /*
     * Current quality of the data 
     */
    private int mQuality;
    
    /*
     * ResId is a driver internal identifier associated to a specific tag
     */
    private int mAdviseResId;
    
    /*
     * Data type reference, data return calling advise tag for the first time
     */
    private int mAdviseDataType;
        
    /*
     * Name of the tag in eWON (name)
     */
    private String mIoName;
    
    /*
     * Topic of the tag 
     */
    private String mTopicName;

    /*
     * Tag internal value
     */
    private boolean mValueBoolean;
    private float mValueFloat;
    private int mValueInt;
    private long mValueLong;
    private String mValueString;
    
    public String getTopicName() {
      return mTopicName;
    }
    
    public String getIoName() {
      return mIoName; 
    }
    
    public boolean isOutput() {
      return mIsOutput; 
    }
    
    /**
     * Return the default tag data type (string, boolean ...)
     * 
     * @return factory default data type
     * @see IOValue
     */
    public int getDefaultDataType() {
      return mDefaultDataType;
    }
    
    /**
     * IOTag constructor.
     * 
     * @param topicName Topic of the eWON tag
     * @param ioName Name of the eWON tag 
     * @param defaultDataType Default data type DT_XXXXX
     * @param isOutput True is output data list is used for this tag
     */
    public IOTag(String topicName, String ioName , int defaultDataType , boolean isOutput) {
        // defaultDataType is not checked. A value outside 0, 1, 2, 3, 6 makes every typed getter
        // and setter throw, as well as updateTag and getData. mIoData stays null until adviseTag
        // runs, so getIoData needs adviseTag first.
        mDefaultDataType = defaultDataType;
        mIsOutput = isOutput;
        mIoData = null;
        mTopicName = topicName;
        mIoName = ioName;
        // Quality starts good, and only setQuality changes it afterwards.
        mQuality = QUALITY_GOOD;
    }
    
    /**
     * Advise the tag change supported by the driver in the channel list.
     * 
     * <p>Must be use only if set by the driver</p>
     * 
     * @param postChangeId Internal ID of the register (registerID) or -1 if value is not supported
     * @param adviseDataType DataType advised by the driver
     * @see IOValue
     */
    public void adviseTag(int postChangeId , int adviseDataType) {
        // Set the post ID manually from the driver
        mPostChangeId = postChangeId;
        // The resource id is reset to -1 on every advise, and nothing in this class assigns it any
        // other value.
        mAdviseResId = -1;
        mAdviseDataType = adviseDataType;
        // A fresh IOValue replaces any earlier one. IOValue falls back to FLOAT32 for an invalid
        // type, so mIoData can differ from mAdviseDataType: adviseTag(5, 4) stores 4 but builds a
        // FLOAT32 value.
        mIoData = new IOValue(adviseDataType);
    }
    
    /**
     * Unadvise the current tag
     * 
     * <p>Advised tag will be released from the tag list</p>
     */
    public void unAdviseTag() {
        // Only the value and the post change id are cleared. mAdviseDataType and mAdviseResId keep
        // their last values.
        mIoData = null;
        mPostChangeId = -1;
    }

    /**
     * Fill the internal IOValue with the tag data and return it.
     * 
     * @return internal IOValue of the tag
     */
    public IOValue getIoData() throws Exception {
        // This fills and returns the same IOValue each time, so a caller holding an earlier result
        // sees it change on the next call. The conversion targets mIoData's type, which adviseTag
        // set.
        getData(mIoData);
        return mIoData;
    }

    /**
     * Return the Advise data type (allow to know the registered data type)
     * 
     * @return data type 
     */
    public int getAdviseDataType() {
      return mAdviseDataType;
    }
    
    /**
     * Return the Advise resource id (internal Id).
     * 
     * @return advise resource id
     */
    public int getAdviseResId() {
      return mAdviseResId;
    }
    
    /**
     * Return the current quality.
     * 
     * @return data type QUALITY_XXXXX
     */
    public int getQuality() {
      return mQuality;
    }

    /**
     * Set the tag quality.
     * 
     * <p>Manually change the tag quality</p>
     * 
     * @param quality Quality of the tag QUALITY_XXXXX
     */
    public void setQuality(int quality) throws Exception {
      // Any value other than 0 or 1 throws and leaves the quality unchanged.
      if ((quality == QUALITY_BAD)||(quality == QUALITY_GOOD)) {
        mQuality = quality;
      }
      else {
        throw new Exception("Invalid Quality");
      }
    }
    
    /**
     * Return the PostChange ID of the data structure.
     * 
     * <p>This id is set during the advise/unAdvise call</p>
     * 
     * @return PostChange ID of the current tag
     */
    public int getPostChangeId() {
        return mPostChangeId;
    }

    /**
     * Set the value of the internal data type UInt32 (Long)
     * 
     * @param value Internal value of the tag
     */
    public void setValueUInt32(long value) throws Exception {
      // Each type has its own field, and a setter writes only the field matching the default type.
      // The long is stored as given.
      if (mDefaultDataType != DT_UINT32) throw new EWException("Invalid defaultDataType (UInt32 req.)");
      mValueLong = value;
    }

    /**
     * Set the value of the internal data type Int32 (integer)
     * 
     * @param value Internal value of the tag
     */
    public void setValueInt32(int value) throws Exception {
      if (mDefaultDataType != DT_INT32) throw new EWException("Invalid defaultDataType (Int32 req.)");
       mValueInt = value;
    }

    /**
     * Set the value of the internal data type Float32 (float)
     * 
     * @param value Internal value of the tag
     */
    public void setValueFloat32(float value) throws Exception {
      if (mDefaultDataType != DT_FLOAT32) throw new EWException("Invalid defaultDataType (Float32 req.)");
       mValueFloat = value;
    }

    /**
     * Set the value of the internal data type Boolean (boolean)
     * 
     * @param value Internal value of the tag
     */
    public void setValueBoolean(boolean value) throws Exception {
      if (mDefaultDataType != DT_BOOLEAN) throw new EWException("Invalid defaultDataType (Boolean req.)");
       mValueBoolean = value;
    }

    /**
     * Set the value of the internal data type String (string)
     * 
     * @param value Internal value of the tag
     */
    public void setValueString(String value) throws Exception {
      if (mDefaultDataType != DT_STRING) throw new EWException("Invalid defaultDataType (String req.)");
       mValueString = value;
    }
    
    /**
     * Get the value of the internal data type UInt32 (long)
     * 
     * @return Internal value of the tag
     */
    public long getValueUInt32() throws Exception {
      // A getter returns only the field for the default type. Before any set or updateTag, that
      // field holds the Java default (0, false or null).
      if (mDefaultDataType != DT_UINT32) throw new EWException("Invalid defaultDataType (UInt32 req.)");
      return mValueLong;
    }

    /**
     * Get the value of the internal data type Int32 (int)
     * 
     * @return Internal value of the tag
     */
    public int getValueInt32() throws Exception {
      if (mDefaultDataType != DT_INT32) throw new EWException("Invalid defaultDataType (Int32 req.)");
      return mValueInt;
    }

    /**
     * Get the value of the internal data type Float32 (float)
     * 
     * @return Internal value of the tag
     */
    public float getValueFloat32() throws Exception {
      if (mDefaultDataType != DT_FLOAT32) throw new EWException("Invalid defaultDataType (Float32 req.)");
      return mValueFloat;
    }

    /**
     * Get the value of the internal data type Boolean (boolean)
     * 
     * @return Internal value of the tag
     */
    public boolean getValueBoolean() throws Exception {
      if (mDefaultDataType != DT_BOOLEAN) throw new EWException("Invalid defaultDataType (Boolean req.)");
      return mValueBoolean;
    }

    /**
     * Get the value of the internal data type String (string)
     * 
     * @return Internal value of the tag
     */
    public String getValueString() throws Exception {
      if (mDefaultDataType != DT_STRING) throw new EWException("Invalid defaultDataType (String req.)");
      return mValueString;
    }
    
    /**
     * Update the tag with a new value, converted to the default data type
     *  
     * @param value IOValue to set
     */
    public void updateTag(IOValue value) throws Exception {
      // This converts from the incoming value's type to the tag's default type. An unknown default
      // type throws before anything is stored.
      switch (value.getDataType()) {
        case IOValue.DATATYPE_BOOLEAN:
          switch (mDefaultDataType) {
            case IOTag.DT_BOOLEAN:
              mValueBoolean = value.getBoolean();
              break;
            case IOTag.DT_FLOAT32:
              // A boolean maps to 1 or 0 in every numeric type, and to "1" or "0" as a string,
              // never "true" or "false".
              mValueFloat = value.getBoolean()?1:0;
              break;
            case IOTag.DT_INT32:
              mValueInt = value.getBoolean()?1:0;
              break;
            case IOTag.DT_UINT32:
              mValueLong = value.getBoolean()?1:0;
              break;
            case IOTag.DT_STRING:
              mValueString = String.valueOf(value.getBoolean()?1:0);
              break;
            default:
              throw new EWException("invalid defaultDataType");
          }
          break;
        case IOValue.DATATYPE_FLOAT32:
          switch (mDefaultDataType) {
            case IOTag.DT_BOOLEAN:
              // Any non-zero float, NaN included, becomes true. -0.0 compares equal to 0 and
              // becomes false.
              mValueBoolean = (value.getFloat32() == 0.)?false:true;
              break;
            case IOTag.DT_FLOAT32:
              mValueFloat = value.getFloat32();
              break;
            case IOTag.DT_INT32:
              // The cast truncates toward zero and clamps at the int range: 2.7 gives 2, -2.7
              // gives -2, 3e9 gives 2147483647 and NaN gives 0.
              mValueInt = (int)value.getFloat32();
              break;
            case IOTag.DT_UINT32:
              mValueLong = (long)value.getFloat32();
              break;
            case IOTag.DT_STRING:
              // The Java float format is used: 1.0 becomes "1.0" and 1e10 becomes "1.0E10". A
              // later read of "1.0" as an int or boolean then fails to parse and gives 0 or false.
              mValueString = String.valueOf(value.getFloat32());
              break;
            default:
              throw new EWException("invalid defaultDataType");
          }
          break;
        case IOValue.DATATYPE_INT32:
          switch (mDefaultDataType) {
            case IOTag.DT_BOOLEAN:
              mValueBoolean = (value.getInt32() == 0)?false:true;
              break;
            case IOTag.DT_FLOAT32:
              // A float keeps 24 bits of precision, so 16777217 becomes 16777216.0.
              mValueFloat = value.getInt32();
              break;
            case IOTag.DT_INT32:
              mValueInt = value.getInt32();
              break;
            case IOTag.DT_UINT32:
              // The sign is kept: -1 stays -1 rather than 4294967295.
              mValueLong = value.getInt32();
              break;
            case IOTag.DT_STRING:
              mValueString = String.valueOf(value.getInt32());
              break;
            default:
              throw new EWException("invalid defaultDataType");
          }
          break;
        case IOValue.DATATYPE_UINT32:
          switch (mDefaultDataType) {
            case IOTag.DT_BOOLEAN:
              mValueBoolean = (value.getUInt32() == 0)?false:true;
              break;
            case IOTag.DT_FLOAT32:
              mValueFloat = value.getUInt32();
              break;
            case IOTag.DT_INT32:
              // Only the low 32 bits are kept: 3000000000 becomes -1294967296.
              mValueInt = (int)value.getUInt32();
              break;
            case IOTag.DT_UINT32:
              mValueLong = value.getUInt32();
              break;
            case IOTag.DT_STRING:
              mValueString = String.valueOf(value.getUInt32());
              break;
            default:
              throw new EWException("invalid defaultDataType");
          }
          break;
        case IOValue.DATATYPE_STRING:
          switch (mDefaultDataType) {
            case IOTag.DT_BOOLEAN:
              try {
                // Only text that parses to exactly 1 gives true. "true", "2" and "1.0" all give
                // false, and unparseable text never throws.
                mValueBoolean = Integer.parseInt(value.getString())==1?true:false;
              }
              catch (Exception e) {
                mValueBoolean = false;
              }
              break;
            case IOTag.DT_FLOAT32:
              try {
                // Unparseable text becomes 0 instead of throwing, so a bad string cannot be told
                // apart from a real 0.
                mValueFloat = Float.parseFloat(value.getString());
              }
              catch (Exception e) {
                mValueFloat = 0;
              }
              break;
            case IOTag.DT_INT32:
              try {
                // Text outside the int range, such as "3000000000", and decimals such as "1.5"
                // also fail to parse and give 0.
                mValueInt = Integer.parseInt(value.getString());
              }
              catch (Exception e) {
                mValueInt = 0;
              }
              break;
            case IOTag.DT_UINT32:
              try {
                // Long.parseLong accepts negatives, so "-1" is stored as -1.
                mValueLong = Long.parseLong(value.getString());
              }
              catch (Exception e) {
                mValueLong = 0;
              }
              break;
            case IOTag.DT_STRING:
              mValueString = value.getString();
              break;
            default:
              throw new EWException("invalid defaultDataType");
          }
          break;
        default:
          // This is reached only when the value's type is none of the five. IOValue's constructor
          // never yields such a type, but mDataType is package-private and can be set directly.
          throw new EWException("adviseDataType not set");
      }
    }
    
    /**
     * Return the data from the IOTag (format IOValue)
     * 
     * <p>The tag value is converted to the data type of the given IOValue</p>
     * 
     * @param value IOValue Object to be filled with data
     */
    public void getData(IOValue value) throws Exception {
      // This mirrors updateTag in the other direction: the target type comes from the given
      // IOValue, not from the tag.
      switch (value.getDataType()) {
        case IOValue.DATATYPE_BOOLEAN:
          switch (mDefaultDataType) {
            case IOTag.DT_BOOLEAN:
              value.setBoolean(mValueBoolean);
              break;
            case IOTag.DT_FLOAT32:
              value.setBoolean(mValueFloat==0.?false:true);
              break;
            case IOTag.DT_INT32:
              value.setBoolean(mValueInt==0?false:true);
              break;
            case IOTag.DT_UINT32:
              value.setBoolean(mValueLong==0?false:true);
              break;
            case IOTag.DT_STRING: {
              boolean parsedBoolean;
              try {
                // If no string was ever set, mValueString is null. Every parse in this method then
                // fails and is caught, giving false or 0 instead of an exception.
                parsedBoolean = Integer.parseInt(mValueString)==1?true:false;
              }
              catch (Exception e) {
                parsedBoolean = false;
              }
              value.setBoolean(parsedBoolean);
              break;
            }
            default:
              throw new EWException("invalid defaultDataType");
          }
          break;
        case IOValue.DATATYPE_FLOAT32:
          switch (mDefaultDataType) {
            case IOTag.DT_BOOLEAN:
              value.setFloat32(mValueBoolean?1:0);
              break;
            case IOTag.DT_FLOAT32:
              value.setFloat32(mValueFloat);
              break;
            case IOTag.DT_INT32:
              // int and long widen implicitly to float here and in the UINT32 case below, losing
              // precision above 16777216: 16777217 is sent as 16777216.0.
              value.setFloat32(mValueInt);
              break;
            case IOTag.DT_UINT32:
              value.setFloat32(mValueLong);
              break;
            case IOTag.DT_STRING: {
              float parsedFloat;
              try {
                parsedFloat = Float.parseFloat(mValueString);
              }
              catch (Exception e) {
                parsedFloat = 0;
              }
              value.setFloat32(parsedFloat);
              break;
            }
            default:
              throw new EWException("invalid defaultDataType");
          }
          break;
        case IOValue.DATATYPE_INT32:
          switch (mDefaultDataType) {
            case IOTag.DT_BOOLEAN:
              value.setInt32(mValueBoolean?1:0);
              break;
            case IOTag.DT_FLOAT32:
              // The cast truncates toward zero and clamps at the int range: 3.9 gives 3 and NaN
              // gives 0.
              value.setInt32((int)mValueFloat);
              break;
            case IOTag.DT_INT32:
              value.setInt32(mValueInt);
              break;
            case IOTag.DT_UINT32:
              // Only the low 32 bits are kept: 3000000000 gives -1294967296.
              value.setInt32((int)mValueLong);
              break;
            case IOTag.DT_STRING: {
              int parsedInt;
              try {
                parsedInt = Integer.parseInt(mValueString);
              }
              catch (Exception e) {
                parsedInt = 0;
              }
              value.setInt32(parsedInt);
              break;
            }
            default:
              throw new EWException("invalid defaultDataType");
          }
          break;
        case IOValue.DATATYPE_UINT32:
          switch (mDefaultDataType) {
            case IOTag.DT_BOOLEAN:
              value.setUInt32(mValueBoolean?1:0);
              break;
            case IOTag.DT_FLOAT32:
              value.setUInt32((long)mValueFloat);
              break;
            case IOTag.DT_INT32:
              // A negative int stays negative as a long, so -1 is passed as -1.
              value.setUInt32(mValueInt);
              break;
            case IOTag.DT_UINT32:
              value.setUInt32(mValueLong);
              break;
            case IOTag.DT_STRING: {
              long parsedLong;
              try {
                parsedLong = Long.parseLong(mValueString);
              }
              catch (Exception e) {
                parsedLong = 0;
              }
              value.setUInt32(parsedLong);
              break;
            }
            default:
              throw new EWException("invalid defaultDataType");
          }
          break;
        case IOValue.DATATYPE_STRING:
          switch (mDefaultDataType) {
            case IOTag.DT_BOOLEAN:
              value.setString(String.valueOf(mValueBoolean?1:0));
              break;
            case IOTag.DT_FLOAT32:
              value.setString(String.valueOf(mValueFloat));
              break;
            case IOTag.DT_INT32:
              value.setString(String.valueOf(mValueInt));
              break;
            case IOTag.DT_UINT32:
              value.setString(String.valueOf(mValueLong));
              break;
            case IOTag.DT_STRING:
              // The stored reference is passed as it is, null included if nothing was set.
              value.setString(mValueString);
              break;
            default:
              throw new EWException("invalid defaultDataType");
          }
          break;
        default:
          throw new EWException("adviseDataType not set");
      }
    }
}

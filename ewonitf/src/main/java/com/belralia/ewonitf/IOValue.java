package com.belralia.ewonitf;

/**
 * Value container for internal data type used by the program or the tag
 * 
 * <p>
 * Use the internal data from the IOValue to operate the data in a unambiguously
 * way.
 * </p>
 */
public class IOValue {
  
  /*
   * Check the data type validity
   */
  private static final int DATATYPE_MIN = IOValue.DATATYPE_BOOLEAN;
  /**
   * Types 0 to 3 form a contiguous range, and STRING (6) is tested on its own, so 4 and 5 are
   * rejected.
   */
  private static final int DATATYPE_MAX = IOValue.DATATYPE_UINT32;

  static public boolean isDataTypeValid(int datatype) {
    return (datatype == DATATYPE_STRING)
        || (datatype >= DATATYPE_MIN && datatype <= DATATYPE_MAX);
  }
  /**
   * Supported data types
   */
  public static final int DATATYPE_BOOLEAN = 0;
  public static final int DATATYPE_FLOAT32 = 1;
  public static final int DATATYPE_INT32 = 2;
  public static final int DATATYPE_UINT32 = 3;
  /**
   * IOTag's private DT_ constants take these same codes.
   */
  public static final int DATATYPE_STRING = 6;

  /*
   * Data type of the value DATATYPE_XXXXX
   */
  int mDataType;

  /*
   * Reserved data
   */
  int mBinaryData;

  /**
   * IOValue constructor.
   *
   * @param dataType data type of the value, DATATYPE_FLOAT32 if invalid
   */
  public IOValue(int dataType) {
    // An invalid type is not reported: new IOValue(4) silently becomes a FLOAT32 value.
    if (isDataTypeValid(dataType))
      mDataType = dataType;
    else
      mDataType = DATATYPE_FLOAT32;
    mBinaryData = 0;
  }

  /**
   * Return the data type used by this IOValue
   *
   *
   * @return DataType used by this value object
   */
  public int getDataType() {
    return mDataType;
  }

  /**
   * Retrieve the internal data as a 32bit UNSIGNED data type. 
   *
   * @return Content of the current process value as UINT32
   */
  public native long getUInt32();

  /**
   * Retrieve the internal data as a 32bit SIGNED data type
   * 
   * @return integer value of the internal content
   */
  public native int getInt32();

  /**
   * Get the internal data as a float32 data type
   * 
   * @return float value of the internal content
   */
  public native float getFloat32();

  /**
   * Retrieve the data as a boolean value type
   *
   * @return boolean value of the internal content
   */
  public native boolean getBoolean();

  /**
   * Get the current process value as a string object.
   *
   * @return String representation of the data structure
   */
  public native String getString();

  /* ***********************************************************************
   * Operator methods
   * ********************************************************************** */
  /**
   * Store an unsigned 32 bits data in the current data structure for future
   * usage.
   *
   * @param value Set the unsigned 32 bits value 
   */
  public native void setUInt32(long value);

  /**
   * Store an integer 32 bits data in the current data structure for future
   * usage.
   * 
   * @param value Set the integer 32 bits value 
   */
  public native void setInt32(int value);

  /**
   * Store a real 32 bits value in the current data structure for future usage.
   * 
   * @param value Set the float 32 bits value 
   */
  public native void setFloat32(float value);

  /**
   * Store a boolean value in the current data structure for future usage.
   * 
   * @param value Set the boolean value 
   */
  public native void setBoolean(boolean value);

  /**
   * Store a string variable inside the current data structure for future usage
   * 
   * @param value Set the string value 
   */
  public native void setString(String value);
}

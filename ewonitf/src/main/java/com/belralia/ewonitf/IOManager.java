package com.belralia.ewonitf;

/**
 * Access API to eWON hardware.
 * 
 * <p>For now it just a few set of method to manage 
 * the led, the reset button and the internals eWON tag.</p>
 * 
 */
public class IOManager {

    /* Color pattern definition*/
    public static final int COLOR_OFF = 0;
    /**
     * Color codes are plain ints passed to setUserLed and setModemLed without any check on the
     * Java side. A change shows only while userLedJvmCtrl or modemLedJvmCtrl has been given true
     * for that led.
     */
    public static final int COLOR_GREEN = 1;
    /**
     * The values 0, 1 and 2 are the whole set offered here. Any other int still compiles and goes
     * straight to the native setter.
     */
    public static final int COLOR_RED = 2;
    
    /**
     * Set the user led (system led/diagnostic led)
     * 
     * <p>Change the current color to the selected value</p>
     * <ul>
     * <li>{@link #COLOR_GREEN}</li>
     * <li>{@link #COLOR_RED}</li>
     * <li>{@link #COLOR_OFF}</li>
     * </ul>
     * 
     * @param color color value
     */
    public static native void setUserLed(int color);
    
    /**
     * Set the modem led.
     * 
     * <p>Change the current color to the selected value.</p>
     * <ul>
     * <li>{@link #COLOR_GREEN}</li>
     * <li>{@link #COLOR_RED}</li>
     * <li>{@link #COLOR_OFF}</li>
     * </ul>
     * 
     * <p>This call allow to change the color, but the led must be controlled by the JVM to see the change. See 
     * {@link #modemLedJvmCtrl(boolean)}.</p> 
     * 
     * @param color color value
     */
    public static native void setModemLed(int color);
    
    /**
     * Read button status.
     * 
     * <p>Read the current button status.</p>
     * 
     * @return true if a push is detected
     */
    public static native boolean readButton();
    
    /**
     * Set the JVM control of the Modem Led.
     * 
     * <p>Switch the modem led control to the JVM; the led change made with the
     * {@link #setModemLed(int)} is then applied</p>
     * 
     * @param jvmCtrl true the JVM controls the modem led, false the JVM stops changing the led color
     */
    public static native void modemLedJvmCtrl(boolean jvmCtrl);
    
    /**
     * Set the JVM control of the User Led.
     * 
     * <p>Switch the user led control to the JVM; the led change made with the
     * {@link #setUserLed(int)} is then applied</p>
     * 
     * @param jvmCtrl true the JVM controls the user led, false the JVM stops changing the led color
     */
    public static native void userLedJvmCtrl(boolean jvmCtrl);
        
    /**
     * Wrapper to read type internal eWON tag as float.
     * 
     * <p>This function will read the corresponding tag and cast the value to the expected type</p>
     * 
     * @param tagName name of the tag to read
     * @return float value of the corresponding eWON tag
     */
    public static native float readTagAsFloat(String tagName);
    
    /**
     * Wrapper to read type internal eWON tag as double.
     * 
     * <p>This function will read the corresponding tag and cast the value to the expected type</p>
     * 
     * @param tagName name of the tag to read
     * @return double value of the corresponding eWON tag
     */
    public static native double readTagAsDouble(String tagName);
    
    
    /**
     * Wrapper to read type internal eWON tag as long.
     * 
     * <p>This function will read the corresponding tag and cast the value to the expected type</p>
     * 
     * @param tagName name of the tag to read
     * @return long value of the corresponding eWON tag
     */
    public static native long readTagAsLong(String tagName);
     
    
    /**
     * Wrapper to read type internal eWON tag as integer.
     * 
     * <p>This function will read the corresponding tag and cast the value to the expected type</p>
     * 
     * @param tagName name of the tag to read
     * @return integer value of the corresponding eWON tag
     */
    public static native int readTagAsInt(String tagName);
    
    /**
     * Wrapper to read type internal eWON tag as string.
     * 
     * <p>This function will read the corresponding tag and cast the value to the expected type</p>
     * 
     * @param tagName name of the tag to read
     * @return string value of the corresponding eWON tag
     */
    public static native String readTagAsString(String tagName);
    
    /**
     * Wrapper to read an eWON tag as float.
     * 
     * @param tagName name of the tag to read
     * @return float value of the corresponding eWON tag
     */
    public static native float readTag(String tagName);

    /**
     * Wrapper to write eWON internal tag float value.
     * 
     * @param tagName name of the tag to write
     * @param value value to be write in the corresponding eWON tag
     */
    public static native void writeTag(String tagName , float value);
    
    /**
     * Wrapper to write eWON internal tag double value.
     * 
     * @param tagName name of the tag to write
     * @param value value to be write in the corresponding eWON tag
     */
    public static native void writeTag(String tagName , double value);
    
    /**
     * Wrapper to write eWON internal tag long value.
     * 
     * @param tagName name of the tag to write
     * @param value value to be write in the corresponding eWON tag
     */
    public static native void writeTag(String tagName , long value);
    
    /**
     * Wrapper to write eWON internal tag int value.
     * 
     * @param tagName name of the tag to write
     * @param value value to be write in the corresponding eWON tag
     */
    public static native void writeTag(String tagName , int value);
    
    /**
     * Wrapper to write eWON internal tag string value.
     * 
     * @param tagName name of the tag to write
     * @param value value to be write in the corresponding eWON tag
     */
    public static native void writeTag(String tagName , String value);
    
    /**
     * read the tag number of the current project
     * 
     * @return number of tags
     */
    public static native int getNbTags();
}

package com.belralia.ewonitf;

/**
 * Object mirror of an eWon SysControl block (EnvironnementVariable, User, ...)
 * A SysControlBloc can be manipulated independently of its persistent counterpart in DPT.
 * Values can be read and written, one block at the time, either written back to the persistent DPT
 * record (saveBlock method), or read again from it (reloadBlock method). <p>
 * 
 * <p><u>--- Internals ---</u><br>
 * SysCtrlBlks come in 2 major varieties, one supporting a unique record (EnvironnementVariable Block and Information Block)
 * and the other supporting several records (User, Com, Wizard).<p><p>
 * The parameter <code>recordId=-1</code> when the block is mono-record, i.e. TAG or SYS
 * The parameter <code>recordId>=0</code> when the block is multi-record, i.e. USER, WIZ and COM<p>
 */
public class SysControlBlock {

	/** <pre>
	  This private member is the handle on the C structure.
	</pre>
	*/
	private int  bedHandle = 0;
	/** <pre>
	  For multi-block sys control blocks, 
	  recordId >=0 means the block is linked with a specific ID (e.g. com port, user, ...)<br>
	  recordId = -1 means multi-block but not linked with a specific ID
	</pre>
	 */
	private int  recordId = -1;
	
  /** <pre>
    Possible types of system control blocks:<br>
    SYS: System parameters<br>
    TAG: Tag configuration block<br>
    USER: Person configuration block<br>
    COM: Data concentrator configuration<br>
    INF: Informational block (mac add, serial number, ...)<br>
    WIZ: Scheduled wizard configuration<br>
  </pre>
  */

	/** used to access a record by NdxGlb: FIRST_REC_REF_TYPE <= RecordRefType <= LAST_REC_REF_TYPE*/
	private static final byte FIRST_REC_REF_TYPE = 0;
	public static final byte BY_NDX              = 0;
	public static final byte BY_ID               = 1;
	private static final byte LAST_REC_REF_TYPE  = 1;

	/** used to access a specific type: FIRST_TYPE <= BlockType <= LAST_TYPE*/
	private static final byte FIRST_TYPE = 2;
	public  static final byte SYS = 2;       //BT_SYS
	public  static final byte TAG = 3;       //BT_TAG
	public  static final byte USER = 4;      //BT_USER
	public  static final byte COM = 5;       //BT_COM
	public  static final byte INF = 6;       //BT_INF
	public  static final byte WIZ = 7;       //BT_WIZ
	private static final byte LAST_TYPE = 7; //BT_WIZ
  

  /** <pre>
  	Binds to the record with the given id; -1 for a mono-record block.
  </pre>
  */
	public SysControlBlock(int BlockType, int RecordId) throws EWException
	{
		initSysControlBlock(BlockType,RecordId);
	}

  /** <pre>
  	@param RecordRefType  is set either by BY_ID or BY_NDX
  	@param RecordRef      is either a Ndx or an Id depending on the RecordRefType value
  	The type is either USER, COM or WIZ
	</pre>
  */
	public SysControlBlock(int BlockType, int RecordRefType, int RecordRef) throws EWException
	{
    // The argument checks run before any native lookup, so an invalid argument never reaches the
    // native side.
    if ((RecordRefType<FIRST_REC_REF_TYPE) || (RecordRefType>LAST_REC_REF_TYPE))
		throw new IllegalArgumentException("RecordRefType");
    if ((BlockType<FIRST_TYPE) || (BlockType>LAST_TYPE))
		throw new IllegalArgumentException("BlockType");
    // With BY_NDX, the index is converted to a record id first; the block is always bound by id.
    if (RecordRefType==BY_NDX)
      recordId = getRecordIdFromNdxImpl(BlockType,RecordRef);
    else
      recordId = RecordRef;
    initSysControlBlock(BlockType,recordId);
	}

  /** <pre>
  	Creates a binding to an existing record with a given Key (Name). <br>
  	@param RecordName Name of the record like 'Val1' for a TAG, 'DP1-PORT1' for com port via resource file
  </pre>
  */
  public SysControlBlock(int BlockType, String RecordName) throws EWException
  {
    if ((BlockType<FIRST_TYPE) || (BlockType>LAST_TYPE))
      throw new IllegalArgumentException("BlockType");
    // The id returned by the name lookup goes through the same checks as any id, so a result below
    // -1 is rejected in init.
    recordId = getRecordIdFromNameImpl(BlockType,RecordName);
    initSysControlBlock(BlockType,recordId);
  }
  
  /** <pre>
  	Creates a new SysCtrlBloc object managing a specific block.
  	Use reloadBlock to get all items values from DPT
  	Valid for mono-bloc sys cntrl bloc records
	</pre>
  */
	public SysControlBlock(int BlockType) throws EWException
	{
		initSysControlBlock(BlockType,-1);	// mono-bloc
	}
	
	/** for internal use only */
	private void initSysControlBlock(int BlockType, int RecordId) throws EWException
	{
    if ((BlockType<FIRST_TYPE) || (BlockType >LAST_TYPE))
      throw new IllegalArgumentException("BlockType");
		// -1 is the only allowed negative value and means a mono-record block.
		if (RecordId < -1)
			throw new IllegalArgumentException("RecordId");
		recordId = RecordId;
		// A handle of 0 is treated as "not created" by ensureValid.
		bedHandle = createSysControlBlockImpl(BlockType,RecordId);
		// Cleanup is registered only after the native block exists.
		registerCleanup();
	}
	
	/** throws NullPointerException if the native block has not been created */
	private void ensureValid() {
		// Reload and save fail fast with an exception here instead of passing a 0 handle to native
		// code.
		if (bedHandle==0)
			throw new NullPointerException("SysControlBlock");
	}

	/** <pre>
    Restores the content of the block object from the persistent values in the application data record.
	<pre>
	*/
	public void reloadBlock() throws EWException
	{
		ensureValid();
		reloadBlockImpl(bedHandle);
	}
	/** internal use only */
	private native void reloadBlockImpl(int blockHandle) throws EWException;
	
	/** <pre>
	Updates the persistent record with the values from the block object, without saving to flash.
	<pre>
	*/
	public void saveBlock() throws EWException
	{
		ensureValid();
		// The arguments are saveToFlash = 0 and byId = 0. The four save variants differ only in
		// these two flags.
		saveBlockImpl(bedHandle,0,0);
	}
	/** <pre>
	Updates the persistent record with the values from the block object.<br>
	If saveToFlash is true, the data is also saved to flash.
	<pre>
	*/
	public void saveBlock(boolean saveToFlash) throws EWException
	{
		ensureValid();
		saveBlockImpl(bedHandle,saveToFlash ? 1 : 0,0);
	}
	
	/** 
	<pre>
	Updates the persistent record, located by id, with the values from the block object.<br>
	</pre>
	*/
	public void saveBlockById() throws EWException
	{
		ensureValid();
		// byId = 1 locates the persistent record by recordId rather than by the default means.
		saveBlockImpl(bedHandle,0,1);
	}
	/** <pre>
	Updates the persistent record, located by id, with the values from the block object.<br>
	If saveToFlash is true, the data is also saved to flash.
	<pre>
	*/
	public void saveBlockById(boolean saveToFlash) throws EWException
	{
		ensureValid();
		saveBlockImpl(bedHandle,saveToFlash ? 1 : 0,1);
	}
	
	/**
	<pre>
		internal use only.
	    @param saveToFlash is an int (not bool) so as to be easily convertible to 0/1
	    @param byId        is an int (not bool) so as to be easily convertible to 0/1
	</pre>
	*/
	private native void saveBlockImpl(int blockHandle, int saveToFlash, int byId) throws EWException;

	/**
	    Gets current value of the parameter itemName contained in SysCntrl block
	*/
	public String getItem(String itemName) throws EWException
	{
		// Unlike reload and save, this does not call ensureValid, so the handle is passed as is.
		return getItemImpl(bedHandle,itemName);
	}
	private native String getItemImpl(int blockHandle, String itemName) throws EWException;  // note: default convert to String

	/**
	    Sets the block parameter itemName to new value itemValue
	*/
	public void setItem(String itemName, String itemValue) throws EWException
	{
		setItemImpl(bedHandle,itemName,itemValue);
	}
	private native void setItemImpl(int blockHandle, String itemName, String itemValue) throws EWException;	// note: default convert to String

	private native int  createSysControlBlockImpl(int blockType, int recordId) throws EWException;

	private native int  registerCleanup();

	private native int  getRecordIdFromNdxImpl(int blockType,int recordNdx);

	private native int  getRecordIdFromNameImpl(int blockType,String recordName);
}

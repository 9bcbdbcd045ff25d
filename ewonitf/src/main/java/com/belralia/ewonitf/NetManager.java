package com.belralia.ewonitf;

/**
 * Class for manipulating networking settings.
 */
public class NetManager
{
    /**
     * Returns the IP address of the VPN interface.
     */
    public static native String getVpnIp();

    /**
     * The IP address of the WAN interface of the eWON.
     */
    public static native String getWanIp();

    /**
     * Returns the network address of the PPP interface.
     */
    public static native String getPppIp();

    /**
     * Close the PPP connection.
     *
     */
    public static native void closePppConnection();

    /**
     * Redirect the incoming connections on the WAN port toward the machine
     * of address ipAddress.
     *
     * @param ipAddress address of the host you want the incoming connection to be redirected on.
     */
    public static native void setTransparentForwardingDest( String ipAddress ) throws EWException;

    /**
     * The wrappers pass T2mCmd 1 for key configuration and 3 for account credentials. HostProxy is
     * always empty from them, and unused credential arguments are empty strings.
     */
    private native static void t2mCfgCommandImpl( String eWonNameOrKey,
            String UserName, String UserPassword, String HostProxy, int T2mCmd, int CnxType ) throws EWException;

    /**
     * Wrapper to the Tunnel2mobile configuration function
     * (configuration with key).
     *
     * @param ActivationKey the Serial Number/Management key
     * @see #t2mCfgCommandImpl
     */
    public static void t2mCfgCommand( String ActivationKey ) throws EWException
    {
        // command 1: configuration with key
        t2mCfgCommandImpl( ActivationKey, "", "", "", 1, T2M_CNX_AUTO );
    }

    /**
     * Wrapper to the Tunnel2mobile configuration function
     * (configuration with account credentials).
     *
     * @param eWonName name of the eWON
     * @param UserName user name in the Tunnel2mobile account that the eWON will use.
     * @param UserPassword user password  matching the user name to configure in the eWON
     * @see #t2mCfgCommandImpl
     */
    public static void t2mCfgCommand( String eWonName, String UserName, String UserPassword ) throws EWException
    {
        // command 3: configuration with account credentials
        t2mCfgCommandImpl( eWonName, UserName, UserPassword, "", 3, T2M_CNX_AUTO );
    }

    /**
     * Wrapper to the Tunnel2mobile configuration function
     * (configuration with key).
     *
     * @param ActivationKey the Serial Number Management key
     * @param CnxType Connection type setting
     * @see #t2mCfgCommandImpl
     */
    public static void t2mCfgCommand( String ActivationKey, int CnxType ) throws EWException
    {
        // CnxType is one of T2M_CNX_AUTO..T2M_CNX_TCP_PROXY. The flag bits 0x8 and 0x10 do not
        // overlap the values 0..3, so they can be ORed in, e.g. T2M_CNX_TCP |
        // T2M_CNX_FLAG_DONT_TOUCH_VPN_KEY_CONFIG = 0x12.
        t2mCfgCommandImpl( ActivationKey, "", "", "", 1, CnxType );
    }

    /**
     * Wrapper to the Tunnel2mobile configuration function
     * (configuration with account credentials).
     *
     * @param eWonName name of the eWON
     * @param UserName user name in the Tunnel2mobile account that the eWON will use.
     * @param UserPassword user password  matching the user name to configure in the eWON
     * @param CnxType Connection type setting.
     * @see #t2mCfgCommandImpl
     */
    public static void t2mCfgCommand( String eWonName, String UserName,
                                      String UserPassword, int CnxType ) throws EWException
    {
        // Same as the three-argument form, but with an explicit connection type instead of
        // T2M_CNX_AUTO.
        t2mCfgCommandImpl( eWonName, UserName, UserPassword, "", 3, CnxType );
    }

    /**
     * Returns true when a Tunnel2mobile configuration command is in progress.
     */
    public static native boolean getT2mCfgInProgress();

    /**
     * Query the OS to get the available informations about an interface.
     * The IfNum parameter allows selection. It's value is one of LAN_INTERFACE_NDX and WAN_INTERFACE_NDX.
     *
     * @param IfNum Interface number
     */
    public static InterfaceInfo readInterfaceInfo( int IfNum ) throws EWException
    {
        // One entry per InterfaceInfo constructor argument, in order. Entries 2 and 7 are flags,
        // and any nonzero value means true.
        long[] infoBlk = new long[ 9 ];
        // populate the info block from the OS
        readInterfaceInfoImpl( IfNum, infoBlk );
        // Build and return the new InterfaceInfo object.
        return new InterfaceInfo( infoBlk[ 0 ],
                infoBlk[ 1 ],
                ( infoBlk[ 2 ] != 0 ),
                infoBlk[ 3 ],
                infoBlk[ 4 ],
                infoBlk[ 5 ],
                infoBlk[ 6 ],
                ( infoBlk[ 7 ] != 0 ),
                infoBlk[ 8 ] );
    }

    /**
     * Fills infoBlk in place, so the array must have nine entries.
     */
    private static native void readInterfaceInfoImpl( int ifNum, long infoBlk[] ) throws EWException;

    /**
     * Check the state of the link on an ethernet port on the eWON board.
     * 
     * @param LanPortNumber Port number
     * @return true when a device is connected on the port, false otherwise.
     */
    public static native boolean getEthernetSwitchPortLink( int LanPortNumber ) throws EWException;

    /**
     * Put an ethernet port on the eWON board in forwarding or blocking state.
     * 
     * @param LanPortNumber Port number
     * @param freezed put or remove the port from blocking state
     */
    public static native void setEthernetSwitchPortState( int LanPortNumber, boolean freezed ) throws EWException;


    /**
     * Values accepted as IfNum by readInterfaceInfo.
     */
    public final static int LAN_INTERFACE_NDX = 0;
    public final static int WAN_INTERFACE_NDX = 1;
    public static final int T2M_CNX_AUTO = 0;
    public static final int T2M_CNX_UDP = 1;
    public static final int T2M_CNX_TCP = 2;
    public static final int T2M_CNX_TCP_PROXY = 3;
    public static final int T2M_CNX_FLAG_DONT_TOUCH_VPN_SERVER_CONFIG = 0x8;
    public static final int T2M_CNX_FLAG_DONT_TOUCH_VPN_KEY_CONFIG = 0x10;

}

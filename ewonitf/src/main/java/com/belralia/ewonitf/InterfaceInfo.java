/*
 * Immutable snapshot of one network interface's settings and link state, built by
 * NetManager.readInterfaceInfo from a nine-entry long block whose indices 0 to 8 match the order
 * of the constructor's parameters.
 */
package com.belralia.ewonitf;

public class InterfaceInfo
{
    private long ipAddress;
    private long ipMask;
    private boolean useDHCP;
    private long dHCPServerIp;
    private long ipGateway;
    private long dnsPriAddress;
    private long dnsSecAddress;
    private boolean linkGood;
    private long linkSpeed;


    public long getIpAddress()
    {
        return ipAddress;
    }

    public long getIpMask()
    {
        return ipMask;
    }

    /**
     * Returns the stored gateway address, which is the fifth constructor argument.
     */
    public long getIpGatewayOffer()
    {
        return ipGateway;
    }


    public boolean getLinkGood()
    {
        return linkGood;
    }

    /**
     * The boolean parameters arrive already converted, because NetManager maps nonzero block
     * entries to true.
     */
    public InterfaceInfo( long IpAddress,
                          long IpMask,
                          boolean UseDHCP,
                          long DHCPServerIp,
                          long IpGateway,
                          long DnsPriAddress,
                          long DnsSecAddress,
                          boolean LinkGood,
                          long LinkSpeed )
    {
        this.ipAddress = IpAddress;
        this.ipMask = IpMask;
        this.useDHCP = UseDHCP;
        this.dHCPServerIp = DHCPServerIp;
        this.ipGateway = IpGateway;
        this.dnsPriAddress = DnsPriAddress;
        this.dnsSecAddress = DnsSecAddress;
        this.linkGood = LinkGood;
        this.linkSpeed = LinkSpeed;
    }
}

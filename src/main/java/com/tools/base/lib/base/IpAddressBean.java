/*
 * Holds a device's IPv4 and IPv6 address strings; toString prints both, and null fields print as
 * null.
 */
package com.tools.base.lib.base;

public class IpAddressBean {

    public String ipv4;
    public String ipv6;

    @Override
    public String toString() {
        return "IpAddressBean{" +
                "ipv4='" + ipv4 + '\'' +
                ", ipv6='" + ipv6 + '\'' +
                '}';
    }
}

/*
 * Scans the device's network interfaces for a non-loopback IPv4 and IPv6 address and returns them
 * as text in an IpAddressBean. It returns null when no such address exists or when enumeration
 * throws.
 */
package com.tools.base.lib.utils;

import com.tools.base.lib.base.IpAddressBean;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class IpAddressUtils {

    public static IpAddressBean getIpAddress() {
        try {
            IpAddressBean ipAddressBean = null;
            // Each interface that has an IPv4 address replaces the bean, so ipv4 comes from the
            // last such interface. The IPv6 loop writes to whichever bean is current, so a later
            // interface can overwrite ipv6.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                List<InetAddress> inetAddresses = Collections.list(nif.getInetAddresses());
                for (InetAddress inetAddress : inetAddresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        // A 4-byte raw address is IPv4; the 16-byte check below picks IPv6.
                        if ((inetAddress.getAddress().length == 4)) {
                            ipAddressBean = new IpAddressBean();
                            ipAddressBean.ipv4 = inetAddress.getHostAddress();
                            break;
                        }
                    }
                }
                // IPv6地址
                for (InetAddress inetAddress : inetAddresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        if (((inetAddress.getAddress().length == 16))) {
                            if (ipAddressBean == null) {
                                ipAddressBean = new IpAddressBean();
                            }
                            ipAddressBean.ipv6 = inetAddress.getHostAddress();
                            break;
                        }
                    }
                }
            }
            return ipAddressBean;
        } catch (Exception ex) {
            ex.getSuppressed();
        }
        return null;
    }
}

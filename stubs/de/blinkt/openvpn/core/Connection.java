// Stand-in for the OpenVPN engine library that no registry serves: one remote server of a profile.
package de.blinkt.openvpn.core;

import java.io.Serializable;

public class Connection implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mServerName;
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
}

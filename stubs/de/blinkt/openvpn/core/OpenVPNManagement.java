// Stand-in for the OpenVPN engine library that no registry serves: control of a running tunnel.
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {

    /** Ends the running tunnel; true when it was asked to stop. */
    boolean stopVPN();
}

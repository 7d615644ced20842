// Stand-in for the OpenVPN engine library that no registry serves: the kinds of file a profile refers to.
package de.blinkt.openvpn.fragments;

public class Utils {

    public enum FileType {
        CA_CERTIFICATE,
        CLIENT_CERTIFICATE,
        KEYFILE,
        TLS_AUTH_FILE,
        PKCS12,
        USERPW_FILE,
        CRL_FILE
    }
}

// Stand-in for the OpenVPN engine library that no registry serves: a VPN profile as the app fills it.
package de.blinkt.openvpn;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.UUID;

import de.blinkt.openvpn.core.Connection;

public class VpnProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String INLINE_TAG = "[[INLINE]]";
    public static final String NAME_TAG = "[[NAME]]";

    private final UUID mUuid = UUID.randomUUID();

    public String mName;
    public String mUsername;
    public String mPassword;
    public String mServerName;
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public Connection[] mConnections = new Connection[0];
    public boolean mUseCustomConfig;
    public String mCustomConfigOptions = "";
    public String mCaFilename;
    public String mClientCertFilename;
    public String mClientKeyFilename;
    public String mTLSAuthFilename;
    public String mPKCS12Filename;
    /** True when the config asks for a user name and password (auth-user-pass). */
    public boolean mUseAuthUserPass;

    public UUID getUUID() {
        return mUuid;
    }

    /** Non-zero when a user name and password are needed and not yet given, else 0. */
    public int needUserPWInput(boolean ignoreStoredPassword) {
        if (!mUseAuthUserPass)
            return 0;
        if (TextUtils.isEmpty(mUsername) || ignoreStoredPassword || TextUtils.isEmpty(mPassword))
            return 1;
        return 0;
    }

    /** The app's string id no_error_found when the profile names a server, else that of no_remote_defined. */
    public int checkProfile(Context context) {
        boolean hasServer = !TextUtils.isEmpty(mServerName);
        if (mConnections != null) {
            for (Connection connection : mConnections) {
                if (connection != null && !TextUtils.isEmpty(connection.mServerName))
                    hasServer = true;
            }
        }
        String name = hasServer ? "no_error_found" : "no_remote_defined";
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static boolean isEmbedded(String data) {
        return data != null && (data.startsWith(INLINE_TAG) || data.startsWith(NAME_TAG));
    }

    /** Quotes an option argument when it is empty or holds white space, quotes or backslashes. */
    public static String openVpnEscape(String unescaped) {
        if (unescaped == null)
            return null;
        boolean plain = !unescaped.isEmpty();
        for (char c : unescaped.toCharArray()) {
            if (Character.isWhitespace(c) || c == '"' || c == '\'' || c == '\\')
                plain = false;
        }
        if (plain)
            return unescaped;
        return "\"" + unescaped.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

// Stand-in for the OpenVPN engine library that no registry serves: reads an .ovpn config into a VpnProfile.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        private static final long serialVersionUID = 1L;

        public ConfigParseError(String message) {
            super(message);
        }
    }

    /** Each option as its name followed by its arguments; an inline block is its tag and "[[INLINE]]" + content. */
    private final List<List<String>> mOptions = new ArrayList<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String line;
        int lineNo = 0;
        while ((line = in.readLine()) != null) {
            lineNo++;
            if (lineNo == 1 && line.startsWith("\uFEFF"))
                line = line.substring(1);
            String trimmed = line.trim();
            if (trimmed.length() > 2 && trimmed.startsWith("<") && !trimmed.startsWith("</") && trimmed.endsWith(">")) {
                String tag = trimmed.substring(1, trimmed.length() - 1);
                String end = "</" + tag + ">";
                int start = lineNo;
                StringBuilder content = new StringBuilder();
                while (true) {
                    String inner = in.readLine();
                    if (inner == null)
                        throw new ConfigParseError("No " + end + " closes the block opened on line " + start);
                    lineNo++;
                    if (inner.trim().equals(end))
                        break;
                    content.append(inner).append('\n');
                }
                mOptions.add(Arrays.asList(tag, VpnProfile.INLINE_TAG + content));
            } else {
                List<String> args = splitLine(trimmed);
                if (!args.isEmpty())
                    mOptions.add(args);
            }
        }
        if (mOptions.isEmpty())
            throw new ConfigParseError("The config holds no options");
    }

    /** Splits a line into words; quotes group, a backslash escapes outside single quotes, # or ; starts a comment. */
    private static List<String> splitLine(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (word == null) {
                if (Character.isWhitespace(c))
                    continue;
                if (c == '#' || c == ';')
                    break;
                word = new StringBuilder();
            }
            if (c == '\\' && quote != '\'' && i + 1 < line.length()) {
                word.append(line.charAt(++i));
            } else if (quote != 0) {
                if (c == quote)
                    quote = 0;
                else
                    word.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (Character.isWhitespace(c)) {
                words.add(word.toString());
                word = null;
            } else {
                word.append(c);
            }
        }
        if (word != null)
            words.add(word.toString());
        return words;
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        VpnProfile np = new VpnProfile();
        List<String> custom = new ArrayList<>();
        List<List<String>> remotes = new ArrayList<>();
        String port = "1194";
        boolean useUdp = true;

        for (List<String> option : mOptions) {
            String name = option.get(0);
            String arg = option.size() > 1 ? option.get(1) : null;
            switch (name) {
                case "remote":
                    remotes.add(option);
                    break;
                case "port":
                    port = checkPort(arg);
                    break;
                case "proto":
                    if (arg != null)
                        useUdp = arg.startsWith("udp");
                    break;
                case "auth-user-pass":
                    np.mUseAuthUserPass = true;
                    break;
                case "ca":
                    np.mCaFilename = arg;
                    break;
                case "cert":
                    np.mClientCertFilename = arg;
                    break;
                case "key":
                    np.mClientKeyFilename = arg;
                    break;
                case "pkcs12":
                    np.mPKCS12Filename = arg;
                    break;
                case "tls-auth":
                    np.mTLSAuthFilename = arg;
                    if (option.size() > 2)
                        custom.add("key-direction " + VpnProfile.openVpnEscape(option.get(2)));
                    break;
                // Each option not handled above, such as cipher or auth, goes into the custom
                // options text here; the real parser maps many of these onto profile fields, such
                // as cipher onto mCipher.
                default:
                    if (name.equals("setenv") && "FRIENDLY_NAME".equals(arg) && option.size() > 2)
                        np.mName = option.get(2);
                    else
                        custom.add(optionText(option));
            }
        }

        List<Connection> connections = new ArrayList<>();
        for (List<String> remote : remotes) {
            if (remote.size() < 2 || remote.get(1).isEmpty())
                throw new ConfigParseError("remote names no host");
            Connection connection = new Connection();
            connection.mServerName = remote.get(1);
            connection.mServerPort = remote.size() > 2 ? checkPort(remote.get(2)) : port;
            connection.mUseUdp = remote.size() > 3 ? remote.get(3).startsWith("udp") : useUdp;
            connections.add(connection);
        }
        np.mConnections = connections.toArray(new Connection[0]);
        np.mServerPort = port;
        np.mUseUdp = useUdp;
        if (!connections.isEmpty()) {
            np.mServerName = connections.get(0).mServerName;
            np.mServerPort = connections.get(0).mServerPort;
            np.mUseUdp = connections.get(0).mUseUdp;
        }
        np.mCustomConfigOptions = String.join("\n", custom);
        np.mUseCustomConfig = !custom.isEmpty();
        return np;
    }

    private static String checkPort(String port) throws ConfigParseError {
        try {
            int number = Integer.parseInt(port);
            if (number > 0 && number <= 65535)
                return Integer.toString(number);
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new ConfigParseError("Bad port number: " + port);
    }

    /** An option written back as config text; an inline block becomes its tags around the content. */
    private static String optionText(List<String> option) {
        if (option.size() == 2 && option.get(1).startsWith(VpnProfile.INLINE_TAG)) {
            String tag = option.get(0);
            return "<" + tag + ">\n" + option.get(1).substring(VpnProfile.INLINE_TAG.length()) + "</" + tag + ">";
        }
        List<String> escaped = new ArrayList<>();
        for (String word : option)
            escaped.add(VpnProfile.openVpnEscape(word));
        return String.join(" ", escaped);
    }

    private String firstArgument(String name) {
        for (List<String> option : mOptions) {
            if (option.get(0).equals(name))
                return option.size() > 1 ? option.get(1) : null;
        }
        return null;
    }

    /** The file named by auth-user-pass, or null when it names none. */
    public String getAuthUserPassFile() {
        return firstArgument("auth-user-pass");
    }

    public String getCrlVerifyFile() {
        return firstArgument("crl-verify");
    }

    /** Drops the crl-verify lines from the profile's custom options. */
    public static void removeCRLCustomOption(VpnProfile profile) {
        if (profile == null || profile.mCustomConfigOptions == null)
            return;
        List<String> kept = new ArrayList<>();
        for (String line : profile.mCustomConfigOptions.split("\n", -1)) {
            String trimmed = line.trim();
            if (!trimmed.equals("crl-verify") && !trimmed.startsWith("crl-verify ") && !trimmed.startsWith("crl-verify\t"))
                kept.add(line);
        }
        profile.mCustomConfigOptions = String.join("\n", kept);
    }
}

/*
 * Imports OpenVPN configuration files bundled as app assets into saved VPN profiles, and
 * separately loads a server list from a JSON asset. importFile copies the asset into the cache
 * directory and hands a Uri for that path to process, which works out a profile name, opens the
 * asset stream and calls doImport. doImport parses the config with ConfigParser and has embedFiles
 * replace referenced certificate, key and credential paths with inline file content. It then adds
 * and saves the profile through ProfileManager. findFileRaw locates referenced files, and
 * readFileContent with readBytesFromFile turns them into inline text; initConfigs parses
 * servers.json with Gson.
 */
package com.belvilio.telegram.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.belvilio.telegram.models.ListServersModel;
import com.belvilio.telegram.models.ServerModel;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileUtils {

    /**
     * The asset is copied into the app cache directory, then process is called with a Uri built
     * from that cache path; the other arguments pass straight through. A failed copy only prints
     * its stack trace and process still runs, because process reads the asset again by fileName
     * and uses the cached path only for naming and the content resolver query.
     */
    public static VpnProfile importFile(Context context, String assetsFileName, VpnProfile mResult,
                                        List<String> mPathsegments, String mEmbeddedPwFile,
                                        String mCrlFileName, String mAliasName, VpnProfile mSelectedProfile) {

        File file = new File(context.getCacheDir() + "/" + assetsFileName);
        try (InputStream is = context.getResources().getAssets().open(assetsFileName);
             FileOutputStream os = new FileOutputStream(file)) {
            Utils.copyStream(is, os);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Parsing a bare filesystem path yields a Uri with no scheme, so process takes a name from
        // it only when the last segment ends in .ovpn or .conf.
        Uri data = Uri.parse(context.getCacheDir() + "/" + assetsFileName);
        return process(assetsFileName, data, context, mResult, mPathsegments,
                mEmbeddedPwFile, mCrlFileName, mAliasName, mSelectedProfile);
    }

    /**
     * Returns the first readable file found by joining a candidate directory with a trailing part
     * of filename. Returns null when filename is null or empty, or when nothing readable matches.
     */
    public static File findFileRaw(String filename, List<String> mPathsegments) {
        if (filename == null || filename.equals("")) {
            return null;
        }

        File sdcard = Environment.getExternalStorageDirectory();
        File root = new File("/");

        // The HashSet drops duplicate directories but keeps no order, so which directory is tried
        // first is not fixed; the first readable match in iteration order wins.
        HashSet<File> dirlist = new HashSet<>();

        // Each prefix of the path segments becomes a candidate directory, longest first; segments
        // [a, b, c] give /a/b/c, /a/b and /a.
        for (int i = mPathsegments.size() - 1; i >= 0; i--) {
            String path = "";

            for (int j = 0; j <= i; j++)
                path = path + "/" + mPathsegments.get(j);

            // A segment holding a colon followed by a slash is also read as a path under external
            // storage. For "/document/primary:Download/x.ovpn", the text after the colon is
            // "Download/x.ovpn", the last part is cut, and sdcard/Download is added.
            if (path.indexOf(':') != -1 && path.lastIndexOf('/') > path.indexOf(':')) {
                String possibleDir = path.substring(path.indexOf(':') + 1, path.length());

                // Cut last part:
                possibleDir = possibleDir.substring(0, possibleDir.lastIndexOf('/'));

                dirlist.add(new File(sdcard, possibleDir));
            }
            File currentPath = new File(path);
            dirlist.add(currentPath);
        }

        dirlist.add(sdcard);
        dirlist.add(root);

        String[] fileparts = filename.split("/");

        for (File rootdir : dirlist) {
            String suffix = "";
            // Suffixes of filename are tried from the last part outward; for "keys/ca.crt" each
            // directory is checked for "ca.crt" first, then "keys/ca.crt".
            for (int i = fileparts.length - 1; i >= 0; i--) {
                if (i == fileparts.length - 1)
                    suffix = fileparts[i];
                else
                    suffix = fileparts[i] + "/" + suffix;

                File possibleFile = new File(rootdir, suffix);
                if (possibleFile.canRead()) {
                    return possibleFile;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the file as an inline blob "[[NAME]]name[[INLINE]]data", with the data Base64-encoded
     * when requested and decoded with the platform charset otherwise. Returns null when reading
     * fails, which includes files over the 2 MiB limit.
     */
    public static String readFileContent(File possibleFile, boolean base64encode) {
        byte[] filedata;
        try {
            filedata = readBytesFromFile(possibleFile);
        } catch (IOException e) {
            return null;
        }
        String data;

        if (base64encode) {
            data = Base64.encodeToString(filedata, Base64.DEFAULT);
        } else
            data = new String(filedata);

        return "[[NAME]]" + possibleFile.getName() + "[[INLINE]]" + data;
    }

    /**
     * The file is read whole into an array sized from file.length(). Files over 2 MiB (2,097,152
     * bytes) are rejected before the cast to int, so the cast cannot overflow.
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        long len = file.length();
        if (len > (1024 * 1024 * 2)) {
            throw new IOException("File size of file to import too large.");
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) len];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        try (InputStream input = new FileInputStream(file)) {
            // A single read may return fewer bytes than asked for, so the loop runs until the
            // array is full or the stream ends with -1. If the file shrinks meanwhile, the unread
            // tail of the array stays zero.
            while (offset < bytes.length && (numRead = input.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }
        }
        return bytes;
    }

    /**
     * Reads the servers.json asset as UTF-8 and parses it with Gson into a ListServersModel, then
     * returns its items. Any exception, such as a missing asset or malformed JSON, is printed and
     * the initially empty list is returned.
     */
    public static ArrayList<ServerModel> initConfigs(AssetManager assetManager) {
        StringBuilder buf = new StringBuilder();
        ArrayList<ServerModel> serverList = new ArrayList<>();
        InputStream json;
        try {
            json = assetManager.open("servers.json");
            BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;

            while ((str = in.readLine()) != null) {
                // Lines are joined without separators; JSON treats line breaks only as whitespace,
                // so parsing is unaffected.
                buf.append(str);
            }
            Gson gson = new Gson();
            ListServersModel listServersModel = gson.fromJson(buf.toString(), ListServersModel.class);
            serverList = listServersModel.getItems();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverList;
    }

    /**
     * Resolves one file reference from a config. Null gives null, and a value that is already
     * inline comes back unchanged. Otherwise findFileRaw searches for the file. With
     * onlyFindFileAndNullonNotFound set, the result is the absolute path or null. Without it, the
     * result is the inline content, Base64-encoded only for PKCS12; it is null if reading fails,
     * and the original filename is kept when the file is not found.
     */
    public static String embedFile(String filename, de.blinkt.openvpn.fragments.Utils.FileType type,
                                   boolean onlyFindFileAndNullonNotFound, VpnProfile mResult,
                                   List<String> mPathsegments) {
        if (filename == null) {
            return null;
        }

        // Already embedded, nothing to do
        if (VpnProfile.isEmbedded(filename)) {
            return filename;
        }

        File possibleFile = findFileRaw(filename, mPathsegments);

        if (possibleFile == null) {
            if (onlyFindFileAndNullonNotFound)
                return null;
        } else {
            if (onlyFindFileAndNullonNotFound)
                return possibleFile.getAbsolutePath();
            else
                return readFileContent(possibleFile, type == de.blinkt.openvpn.fragments.Utils.FileType.PKCS12);
        }

        return filename;
    }

    /**
     * Rewrites the file references on mResult (CA, client cert, key, TLS-auth, PKCS12) to inline
     * content where the files are found. It copies the user name and password from the
     * auth-user-pass file and re-adds the crl-verify option.
     */
    public static void embedFiles(ConfigParser cp, VpnProfile mResult, List<String> mPathsegments,
                                  String mEmbeddedPwFile, String mCrlFileName, String mAliasName) {

        // Embedded files
        if (mResult.mPKCS12Filename != null) {
            File pkcs12file = findFileRaw(mResult.mPKCS12Filename, mPathsegments);
            if (pkcs12file != null)
                pkcs12file.getName().replace(".p12", "");
        }

        mResult.mCaFilename = embedFile(mResult.mCaFilename, de.blinkt.openvpn.fragments.Utils.FileType.CA_CERTIFICATE, false, mResult, mPathsegments);
        mResult.mClientCertFilename = embedFile(mResult.mClientCertFilename, de.blinkt.openvpn.fragments.Utils.FileType.CLIENT_CERTIFICATE, false, mResult, mPathsegments);
        mResult.mClientKeyFilename = embedFile(mResult.mClientKeyFilename, de.blinkt.openvpn.fragments.Utils.FileType.KEYFILE, false, mResult, mPathsegments);
        mResult.mTLSAuthFilename = embedFile(mResult.mTLSAuthFilename, de.blinkt.openvpn.fragments.Utils.FileType.TLS_AUTH_FILE, false, mResult, mPathsegments);
        mResult.mPKCS12Filename = embedFile(mResult.mPKCS12Filename, de.blinkt.openvpn.fragments.Utils.FileType.PKCS12, false, mResult, mPathsegments);
        cp.getAuthUserPassFile();
        String userPw = embedFile(cp.getAuthUserPassFile(), de.blinkt.openvpn.fragments.Utils.FileType.USERPW_FILE, false, mResult, mPathsegments);
        // The file's first line is the user name and its second the password.
        if (VpnProfile.isEmbedded(userPw)) {
            // The user name and password come from the text after the inline tag, split on
            // newlines. An inline value "...[[INLINE]]u1\npw1" gives user name u1 and password
            // pw1, and a one-line file sets only the user name.
            String[] userAndPassword = userPw.substring(userPw.indexOf(VpnProfile.INLINE_TAG) + VpnProfile.INLINE_TAG.length()).split("\n");
            mResult.mUsername = userAndPassword[0];
            if (userAndPassword.length > 1)
                mResult.mPassword = userAndPassword[1];
        }

        // The CRL file is only located, not inlined, so embeddedCrlFile holds an absolute path or
        // null.
        String embeddedCrlFile = embedFile(cp.getCrlVerifyFile(), de.blinkt.openvpn.fragments.Utils.FileType.CRL_FILE, true, mResult, mPathsegments);

        ConfigParser.removeCRLCustomOption(mResult);

        // A located CRL is added back as an escaped crl-verify option with its absolute path. An
        // unresolved one is appended commented out with the original reference, so the setting
        // stays visible but inactive.
        if (!TextUtils.isEmpty(embeddedCrlFile)) {
            ConfigParser.removeCRLCustomOption(mResult);
            mResult.mCustomConfigOptions += "\ncrl-verify " + VpnProfile.openVpnEscape(embeddedCrlFile);
        } else if (!TextUtils.isEmpty(cp.getCrlVerifyFile())) {
            mResult.mCustomConfigOptions += "\n#crl-verify " + VpnProfile.openVpnEscape(cp.getCrlVerifyFile());
        }
    }

    /**
     * Parses the stream as an OpenVPN config, converts it to a profile, embeds referenced files,
     * shows warnings and gives the profile a unique name based on newName, then adds and saves it
     * via ProfileManager. Returns the new profile, or null on an I/O or parse error; the incoming
     * mResult is overwritten either way. The stream is left open for the caller to close.
     */
    public static VpnProfile doImport(Context context, InputStream is, String newName, VpnProfile mResult,
                                      List<String> mPathsegments, String mEmbeddedPwFile,
                                      String mCrlFileName, String mAliasName, VpnProfile mSelectedProfile) {
        ConfigParser cp = new ConfigParser();
        try {
            InputStreamReader isr = new InputStreamReader(is);
            cp.parseConfig(isr);
            VpnProfile np = cp.convertProfile();// Convert Profile
            embedFiles(cp, np, mPathsegments, mEmbeddedPwFile, mCrlFileName, mAliasName);

            Utils.displayWarnings(np);

            np.mName = Utils.getUniqueProfileName(newName, context, np);
            mResult = np;
            ProfileManager.getInstance(context).addProfile(mResult);
            ProfileManager.getInstance(context).saveProfile(context, mResult);
        } catch (IOException | ConfigParser.ConfigParseError e) {
            mResult = null;
        }
        return mResult;
    }

    /**
     * Derives a profile name from the Uri and imports the asset named fileName. Returns the saved
     * profile, or null when data is null or opening, querying or importing fails.
     */
    public static VpnProfile process(String fileName, Uri data, Context context, VpnProfile mResult,
                                     List<String> mPathsegments, String mEmbeddedPwFile,
                                     String mCrlFileName, String mAliasName, VpnProfile mSelectedProfile) {
        try {
            if (data != null) {
                String possibleName = null;
                InputStream is;
                // For a file scheme, or a last segment ending in .ovpn or .conf, the last segment
                // becomes the name candidate, keeping only the text after any slash.
                if (((data.getScheme() != null) && data.getScheme().equals("file"))
                        || ((data.getLastPathSegment() != null) && (data.getLastPathSegment().endsWith(".ovpn") || data.getLastPathSegment().endsWith(".conf")))) {
                    possibleName = data.getLastPathSegment();
                    if (possibleName.lastIndexOf('/') != -1)
                        possibleName = possibleName.substring(possibleName.lastIndexOf('/') + 1);
                }

                // Get an input stream from the assets
                is = context.getResources().getAssets().open(fileName);
                // Try to get a display name from the content provider
                mPathsegments = data.getPathSegments();
                Cursor cursor = null;
                // mPathsegments was just replaced by the Uri's own segments, so referenced files
                // are searched relative to the config's location. A DISPLAY_NAME from the content
                // resolver, when present, overrides the name candidate.
                if (data != null) {
                    cursor = context.getContentResolver().query(data, null, null, null, null);
                }
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        int fileNameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (fileNameColumn != -1) {
                            String displayName = cursor.getString(fileNameColumn);
                            if (displayName != null) {
                                possibleName = displayName;
                            }
                        }
                        cursor.getColumnIndex("mime_type");
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                // Extensions are removed wherever they occur in the name, so "home.ovpn" becomes
                // "home".
                if (possibleName != null) {
                    possibleName = possibleName.replace(".ovpn", "");
                    possibleName = possibleName.replace(".conf", "");
                }
                // The asset stream is closed whether doImport returns or throws.
                try {
                    return doImport(context, is, possibleName, mResult, mPathsegments, mEmbeddedPwFile, mCrlFileName, mAliasName, mSelectedProfile);
                } finally {
                    is.close();
                }
            }
            return null;
        } catch (FileNotFoundException | SecurityException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}

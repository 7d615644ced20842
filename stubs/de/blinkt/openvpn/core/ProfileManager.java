// Stand-in for the OpenVPN engine library that no registry serves: keeps the VPN profiles, saved in the app's files.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {

    private static final String SUFFIX = ".vp";

    private static ProfileManager instance;

    private final Context mContext;
    private final List<VpnProfile> mProfiles = new ArrayList<>();

    private ProfileManager(Context context) {
        mContext = context;
        // Every file ending in .vp in the app's files folder is read as a profile, whereas the
        // library loads only the profiles named in its saved preference list.
        File[] files = context.getFilesDir().listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (!file.getName().endsWith(SUFFIX))
                continue;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                mProfiles.add((VpnProfile) in.readObject());
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                VpnStatus.logException("Reading profile " + file.getName(), e);
            }
        }
    }

    public static synchronized ProfileManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mContext != app)
            instance = new ProfileManager(app);
        return instance;
    }

    public synchronized void addProfile(VpnProfile profile) {
        mProfiles.add(profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        File file = new File(context.getFilesDir(), profile.getUUID() + SUFFIX);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(profile);
        } catch (IOException e) {
            VpnStatus.logException("Saving profile " + profile.mName, e);
        }
    }

    public synchronized VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : mProfiles) {
            if (profile.mName != null && profile.mName.equals(name))
                return profile;
        }
        return null;
    }
}

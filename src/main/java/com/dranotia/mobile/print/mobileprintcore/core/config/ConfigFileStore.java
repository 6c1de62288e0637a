/*
 * Keeps one shared store that points at a config file in a package-named folder on external
 * storage and at a hash file in the app's private files directory. hasConfigChanged hashes the
 * config file with MD5, compares the hex string with the stored one, and overwrites the stored
 * hash whenever they differ, so each change is reported once. All state is static and set by the
 * constructor, so getInstance must run before any other call.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class ConfigFileStore {
    private static String configDirPath;
    private static File configFile;
    private static File configDir;
    private static ConfigFileStore instance;
    private static Context context;
    private static File md5File;

    /**
     * Runs once per process through getInstance; mkdirs creates the vendor and package folders
     * when they are missing, and the config file itself is only named here, not created.
     */
    private ConfigFileStore(Context ctx) {
        ConfigFileStore.context = ctx;
        configDir = Environment.getExternalStorageDirectory();
        configDirPath = configDir.toString() + "/Examplevendor/" + ctx.getPackageName();
        configDir = new File(configDirPath);
        configDir.mkdirs();
        configFile = new File(configDir, "lxmobileprint.lmpcf");
        md5File = new File(ConfigFileStore.context.getFilesDir(), "config.md5");
    }

    /**
     * The first caller's context is kept for good, and later calls return the same instance
     * whatever context they pass.
     */
    public static ConfigFileStore getInstance(Context ctx) {
        if (instance == null) {
            instance = new ConfigFileStore(ctx);
        }
        return instance;
    }

    public File getConfigFile() {
        return configFile;
    }

    public Uri getConfigUri() {
        return Uri.fromFile(getConfigFile());
    }

    /**
     * Returns true on the first run, when no hash was stored, and whenever the file's hash differs
     * from the stored one. It stores the new hash both times, so a second call on an unchanged
     * file returns false. A missing or unreadable file returns false and leaves the stored hash
     * alone.
     */
    public boolean hasConfigChanged() {
        boolean bFlag = false;
        String savedMd5;
        if (configFile.exists()) {
            if (configFile.canRead()) {
                String md5 = computeMd5(configFile.toString());
                savedMd5 = readSavedMd5();
                if (savedMd5.isEmpty()) {
                    saveMd5(md5);
                    bFlag = true;
                } else {
                    if (!md5.equalsIgnoreCase(savedMd5)) {
                        saveMd5(md5);
                        bFlag = true;
                    }
                }
            }
        }

        return bFlag;
    }

    private void saveMd5(String md5) {
        OutputStream out = null;
        OutputStream fileOut = null;
        try {
            out = ConfigFileStore.context.openFileOutput("config.md5", Context.MODE_PRIVATE);
            fileOut = new FileOutputStream(md5File);
            fileOut.write(md5.getBytes());
        } catch (Exception e) {
            // Any failure while writing reaches the caller of hasConfigChanged as an unchecked
            // IllegalArgumentException, with no cause attached.
            throw new IllegalArgumentException();
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Reads the file in a single read sized by available(), which suits the short hex string
     * stored here. A missing file or any other failure gives "", which hasConfigChanged treats as
     * a first run.
     */
    private String readSavedMd5() {
        String result = "";
        InputStream in = null;
        try {
            in = new FileInputStream(md5File.toString());
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            result = new String(buffer);
        } catch (Exception e) {
            result = "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return result;

    }

    /**
     * Feeds the file to the digest in chunks of up to 1024 bytes until read returns -1, so file
     * size does not limit it. Any exception gives null.
     */
    private String computeMd5(String path) {
        InputStream in = null;
        byte[] buffer = new byte[1024];
        int read = 0;
        MessageDigest digester = null;
        String result = null;
        try {
            in = new FileInputStream(path);
            digester = MessageDigest.getInstance("MD5");
            while (read != -1) {
                read = in.read(buffer);
                if (read > 0) {
                    digester.update(buffer, 0, read);
                }
            }
            result = toHex(digester.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Each byte is masked to 0 through 255 and written as two hex digits. For example 0x0A gives
     * "0a", the padded branch, and -1 gives 255, which is "ff". A 16-byte MD5 digest becomes 32
     * characters.
     */
    private String toHex(byte[] buf) {
        int length = buf.length;
        String result = "";
        for (int i = 0; i < length; i++) {
            int bt = buf[i] & 0xff;
            if (bt < 0x10) {
                String tempVal = "0" + Integer.toString(bt, 16);
                result += tempVal;
            } else {
                String tempVal = Integer.toString(bt, 16);
                result += tempVal;
            }
        }
        // Upper case is kept only for a stable stored form, because hasConfigChanged compares
        // without regard to case.
        return result.toUpperCase();
    }
}

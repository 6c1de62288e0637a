/*
 * Encrypts or decrypts an item's original, scaled and thumbnail files on a loader background
 * thread, reporting success as a Boolean. loadInBackground passes each URI through convert, which
 * rewrites the file under a new name and returns the URI the item then stores. The cached result
 * lets a restarted loader redeliver instead of converting again.
 */
package com.dranotia.imaging.mobile.activities.loaders;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import com.dranotia.imaging.mobile.activities.MobileImagingParms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts the item's image files (original, scaled, thumbnail) into files with the ".enc"
 * suffix, or decrypts them back, with AES/CBC and a random IV stored at the start of the file.
 * The plain (or encrypted) files are deleted afterwards and the item points at the new ones.
 */
public class CryptoLoader extends AsyncTaskLoader<Boolean> {
    public enum CryptoOp {
        NO_OP, ENCRYPT_OP, DECRYPT_OP
    }

    /**
     * Null until the first load ends, which is how onStartLoading picks between redelivering and
     * starting work.
     */
    private Boolean completed = null;
    private boolean failed;
    private final MobileImagingParms item;
    private final CryptoOp op;
    private final SecretKey key;

    public CryptoLoader(Context context, MobileImagingParms item, CryptoOp op, SecretKey key) {
        super(context);
        this.item = item;
        this.op = op;
        this.key = key;
    }

    @Override
    protected void onStartLoading() {
        if (completed != null) {
            deliverResult(completed);
        } else {
            forceLoad();
        }
    }

    @Override
    public Boolean loadInBackground() {
        try {
            // NO_OP touches no file yet reports true. An exception stops the remaining
            // conversions, while URIs already set keep their new values.
            if (op != CryptoOp.NO_OP) {
                item.setOrigUri(convert(item.getOrigUri()));
                item.setScaledUri(convert(item.getScaledUri()));
                item.setThumbUri(convert(item.getThumbUri()));
            }
        } catch (Exception e) {
            failed = true;
        }
        completed = !failed;
        return completed;
    }

    private Uri convert(Uri uri) throws Exception {
        // Null, pathless or missing files come back unchanged, so the other files still convert.
        if (uri == null || uri.getPath() == null || !new File(uri.getPath()).exists()) {
            return uri;
        }
        String src = uri.getPath();
        String suffix = MobileImagingParms.ENCRYPT_SUFFIX;
        boolean encrypt = op == CryptoOp.ENCRYPT_OP;
        // Encrypting appends the suffix; decrypting strips it, or appends .dec when it is absent,
        // so img.jpg becomes img.jpg plus the suffix and then img.jpg again.
        String dst = encrypt ? src + suffix
                : (src.endsWith(suffix) ? src.substring(0, src.length() - suffix.length()) : src + ".dec");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // File layout: 16 IV bytes, one AES block, then the CBC ciphertext; decryption reads
            // them back first.
            byte[] iv = new byte[16];
            if (encrypt) {
                new SecureRandom().nextBytes(iv);
                out.write(iv);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                copy(in, new CipherOutputStream(out, cipher));
            } else {
                if (in.read(iv) != iv.length) {
                    throw new java.io.IOException("short file " + src);
                }
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                copy(new CipherInputStream(in, cipher), out);
            }
        }
        // Reached only when both streams closed without an exception.
        new File(src).delete();
        return Uri.fromFile(new File(dst));
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // Closing the CipherOutputStream makes the cipher finish and write its last padded block.
        out.close();
    }

    public boolean hasFailed() {
        return failed;
    }

    public String getHandle() {
        return item.getHandle();
    }
}

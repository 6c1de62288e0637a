/*
 * Stand-in for the Leptonica wrapper's ReadFile (com.googlecode.leptonica.android): decodes image
 * files and bytes with Android's BitmapFactory into a Pix, and sniffs a file's format and page
 * count (a_5, a vendor addition). Only the members the app calls.
 */
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ReadFile {

    public static Pix readFile(File file) {
        if (file == null || !file.canRead()) {
            return null;
        }
        return wrap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public static Pix readMem(byte[] encoded) {
        if (encoded == null) {
            return null;
        }
        return wrap(BitmapFactory.decodeByteArray(encoded, 0, encoded.length));
    }

    /** Wraps a copy of an Android Bitmap in a Pix. */
    public static Pix readBitmap(Bitmap bitmap) {
        return bitmap == null ? null : wrap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    private static Pix wrap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return new Pix(bitmap, 32);
    }

    /** Format and page count of an image file; format 0 when it is not an image or unreadable. */
    public static a_2 a_5(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            int n = in.read(head);
            if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
                return new a_2(2, 1);
            }
            if (n >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                return new a_2(3, 1);
            }
            if (n >= 4 && ((head[0] == 'I' && head[1] == 'I' && head[2] == 42 && head[3] == 0)
                    || (head[0] == 'M' && head[1] == 'M' && head[2] == 0 && head[3] == 42))) {
                return new a_2(4, tiffPages(in, head[0] == 'I'));
            }
            if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
                return new a_2(1, 1);
            }
            if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                return new a_2(13, 1);
            }
            if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[8] == 'W' && head[9] == 'E') {
                return new a_2(17, 1);
            }
        } catch (IOException e) {
            // unreadable: unknown format
        }
        return new a_2(0, 0);
    }

    /** Counts the image file directories of a TIFF file. */
    private static int tiffPages(RandomAccessFile in, boolean little) throws IOException {
        int pages = 0;
        long offset = readInt(in, 4, 4, little);
        while (offset > 0 && offset < in.length() && pages < 10000) {
            pages++;
            long entries = readInt(in, offset, 2, little);
            offset = readInt(in, offset + 2 + entries * 12, 4, little);
        }
        return pages;
    }

    private static long readInt(RandomAccessFile in, long pos, int size, boolean little) throws IOException {
        in.seek(pos);
        long v = 0;
        for (int i = 0; i < size; i++) {
            int b = in.read();
            if (b < 0) {
                return 0;
            }
            v = little ? v | ((long) b << (8 * i)) : (v << 8) | b;
        }
        return v;
    }
}

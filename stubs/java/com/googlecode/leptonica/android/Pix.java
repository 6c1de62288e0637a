/*
 * Stand-in for the Leptonica wrapper for Android (com.googlecode.leptonica.android, the vendor's
 * copy of the tess-two wrapper), whose native library runs only on Android devices. A Pix is a
 * handle to an android.graphics.Bitmap kept in a table here; the handle is what
 * getNativePix() hands to the native MRC engine's stand-in. Only the members the app calls.
 */
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Pix {
    private static final Map<Long, Entry> TABLE = new ConcurrentHashMap<Long, Entry>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private static final class Entry {
        final Bitmap bitmap;
        final int depth;
        int refs = 1;

        Entry(Bitmap bitmap, int depth) {
            this.bitmap = bitmap;
            this.depth = depth;
        }
    }

    private final long nativePix;
    private boolean recycled;

    /** Wraps an existing handle (one reference is taken over by this object). */
    public Pix(long nativePix) {
        this.nativePix = nativePix;
    }

    Pix(Bitmap bitmap, int depth) {
        this(register(bitmap, depth));
    }

    static long register(Bitmap bitmap, int depth) {
        long handle = NEXT.getAndIncrement();
        TABLE.put(handle, new Entry(bitmap, depth));
        return handle;
    }

    private Entry entry() {
        Entry e = recycled ? null : TABLE.get(nativePix);
        if (e == null) {
            throw new IllegalStateException("Pix has been recycled");
        }
        return e;
    }

    Bitmap bitmap() {
        return entry().bitmap;
    }

    public long getNativePix() {
        return recycled || !TABLE.containsKey(nativePix) ? 0 : nativePix;
    }

    public int getWidth() {
        return bitmap().getWidth();
    }

    public int getHeight() {
        return bitmap().getHeight();
    }

    /** Bits per pixel: 32 for colour images, 8 after Convert.convertTo8. */
    public int getDepth() {
        return entry().depth;
    }

    /** Reference copy: both objects share the image until each is recycled. */
    @Override
    public Pix clone() {
        Entry e = entry();
        synchronized (e) {
            e.refs++;
        }
        return new Pix(nativePix);
    }

    public boolean isRecycled() {
        return recycled || !TABLE.containsKey(nativePix);
    }

    public void recycle() {
        if (recycled) {
            return;
        }
        recycled = true;
        Entry e = TABLE.get(nativePix);
        if (e != null) {
            synchronized (e) {
                if (--e.refs <= 0) {
                    TABLE.remove(nativePix);
                }
            }
        }
    }
}

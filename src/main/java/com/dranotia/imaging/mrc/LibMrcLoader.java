package com.dranotia.imaging.mrc;

/**
 * Loads the native MRC library that binds the native methods of JniFuncs. It is loaded once, when
 * JniFuncs is first used.
 */
class LibMrcLoader {
    static {
        System.loadLibrary("mrc");
    }
}

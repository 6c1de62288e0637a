/*
 * Stand-in for loading the native MRC library (libmrc), which exists only as an Android native
 * library: a Robolectric shadow whose static initializer loads nothing, because ShadowJniFuncs
 * answers the native methods. Registered with ShadowJniFuncs (see README, Stand-ins).
 */
package com.dranotia.imaging.mrc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dranotia.imaging.mrc.LibMrcLoader", isInAndroidSdk = false)
public class ShadowLibMrcLoader {
    @Implementation
    protected static void __staticInitializer__() {
    }
}

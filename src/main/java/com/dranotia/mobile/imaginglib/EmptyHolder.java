/*
 * Declares a package-private class with no members or behavior.
 */
package com.dranotia.mobile.imaginglib;

class EmptyHolder {
}

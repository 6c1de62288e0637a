/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dranotia.mobile.print.mobileprintcore.core.web;

class ClipboardPlaceholder {
}

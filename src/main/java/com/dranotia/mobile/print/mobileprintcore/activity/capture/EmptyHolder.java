/*
 * Declares no fields, methods or constructors of its own.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

class EmptyHolder {
}

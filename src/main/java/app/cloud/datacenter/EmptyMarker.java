/*
 * Declares a package-private class with no fields or methods.
 */
package app.cloud.datacenter;

class EmptyMarker {}

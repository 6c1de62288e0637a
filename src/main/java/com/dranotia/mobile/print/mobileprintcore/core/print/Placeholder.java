package com.dranotia.mobile.print.mobileprintcore.core.print;

/**
 * Empty class without members.
 */
class Placeholder {
}

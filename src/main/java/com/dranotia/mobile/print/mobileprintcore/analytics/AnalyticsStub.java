/*
 * Package-private class with no state and only an empty constructor.
 */
package com.dranotia.mobile.print.mobileprintcore.analytics;

class AnalyticsStub {
    AnalyticsStub() {
    }
}

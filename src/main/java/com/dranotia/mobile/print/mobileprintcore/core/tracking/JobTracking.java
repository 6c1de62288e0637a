package com.dranotia.mobile.print.mobileprintcore.core.tracking;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Job tracking. No setting turns it on, so its mode is "OFF" and no job is tracked.
 */
public class JobTracking {

    private static String mode = "OFF";
    private static final Set<String> trackedJobs = new LinkedHashSet<>();

    public static String getMode() {
        return mode;
    }

    public static void trackJob(String taskId) {
        trackedJobs.add(taskId);
    }
}

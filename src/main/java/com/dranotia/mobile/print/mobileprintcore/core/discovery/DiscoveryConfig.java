/*
 * Reports whether printer discovery is enabled, read straight from the static AppConfig discovery
 * flag.
 */
package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

public class DiscoveryConfig
{
    public static boolean isEnabled()
    {
        return AppConfig.Discovery.enabled;
    }
}

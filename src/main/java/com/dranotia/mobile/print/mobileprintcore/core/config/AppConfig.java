package com.dranotia.mobile.print.mobileprintcore.core.config;

/**
 * App-wide settings. ConfigManager.loadConfig fills ConfigSync, addOptions and sso from the stored
 * settings and derives the top-level flags in applyConfig; the defaults are the ones it uses.
 */
public class AppConfig {

	// Raw values from the settings store
	public static class ConfigSync {
		public static boolean addProviders = true;
		public static boolean deleteProviders = true;
		public static boolean webSupported = true;
		public static boolean clipboardSupported = true;
		public static boolean cameraSupported = true;
		public static boolean photosSupported = true;
		public static boolean jobsSupported = true;
		public static boolean bleSupported = true;
		public static boolean scanSupported = true;
		public static boolean easySaas = false;
		public static boolean quickPrintRelease = false;
		public static boolean secureWindowSupported = true;
		public static boolean pjlDefault = true;
		public static boolean showNewAppScreenBanner = true;
		public static boolean hideLogout = false;
		public static String eula = "user_choice";
		public static String termsOfUse = "user_choice";
		public static String quickPrintReleaseType = "";
		public static String allowCertIssuers = "";
		public static String bannerPackageNameOverride = null;
	}

	public static class addOptions {
		public static boolean manualAdd = true;
		public static boolean qrCode = true;
		public static boolean networkSearch = true;
		public static boolean nfc = true;
	}

	// On-premise SSO; an empty url means SSO is not configured
	public static class sso {
		public static String url = "";
		public static String clientId = "";
		public static String secret = "";
	}

	// ADFS login at sso.url with sso's client id and secret
	public static class adfs {
		// must match the intent filter of SsoRedirectActivity in the manifest
		public static final String redirectUri = "lxkmobile://sso";
	}

	public static class Discovery {
		// allow the printer probe
		public static boolean enabled = true;
		// show the Cancel button of the discovery dialog
		public static boolean showCancelButton = true;
		// reject a device that is already added
		public static boolean rejectDuplicate = true;
	}

	public static class config {
		public static boolean excludeProduct = false;
	}

	public static class Features {
		public static final boolean WIFI_DIRECT_SUPPORTED = true;
		public static boolean disabled = false;
		public static boolean directPrintEnabled = true;
	}

	public static class Release {
		public static boolean enabled = true;
	}

	public static class Defaults {
		public static String defaultName = "";
		public static boolean lspEnabled = true;
	}

	// Derived in ConfigManager.applyConfig
	public static boolean addProviders = true;
	public static boolean deleteProviders = true;
	public static String termsOfUse = "user_choice";
	public static boolean bleSupported = true;
	public static boolean cameraSupported = true;
	public static boolean photosSupported = true;
	public static boolean webSupported = true;
	public static boolean clipboardSupported = true;
	public static boolean jobsSupported = true;
	public static boolean configLoaded = false;
	public static boolean manualAddEnabled = true;
	public static boolean qrCodeEnabled = true;
	public static boolean networkSearchEnabled = true;
	public static boolean nfcSupported = true;
	public static boolean nfcEnabled = true;
	public static boolean scanSupported = true;
	public static boolean addMethodEnabled = true;
	public static boolean easySaasEnabled = false;

	public static boolean clearWebStores = false;
	public static boolean syncCloud = true;

	public static boolean configured = false;
	public static boolean configChanged = false;
	public static boolean setupDone = true;
	public static boolean previewEnabled = true;
	public static boolean LANDSCAPE = false;
	public static boolean printAndCaptureEnabled = true;
	public static boolean extendedPrintAndCaptureEnabled = false;
	public static boolean printEnabled = true;
	public static boolean extendedPrintEnabled = false;
	public static boolean captureEnabled = true;
}

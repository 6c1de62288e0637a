package com.dranotia.mobile.print.mobileprintcore.core.config;

import android.content.Context;

import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

//all app settings are managed here
public class ConfigManager {

	/**
	 * Set only by the first getInstance call; later calls keep the first context.
	 */
	private static Context context;
	private static ConfigManager instance = null;

	/**
	 * Settings are loaded once here; call loadConfig again to pick up changed settings.
	 */
	private ConfigManager() {
		loadConfig();
	}
	
	//singleton
	public static ConfigManager getInstance(Context context) {
		// Only the first call creates the instance and loads the config; later calls return it
		// unchanged and ignore their context argument.
		if ( instance == null ) {
			ConfigManager.context = context;
			ConfigManager.instance = new ConfigManager();
		}
		
		return instance;
	}

	//set all globally referenceable app settings based on configurations
	private static void applyConfig() {
		AppConfig.addProviders = AppConfig.ConfigSync.addProviders;
		AppConfig.deleteProviders = AppConfig.ConfigSync.deleteProviders;
		AppConfig.termsOfUse = AppConfig.ConfigSync.termsOfUse;
		AppConfig.bleSupported = AppConfig.ConfigSync.bleSupported;
		AppConfig.cameraSupported = AppConfig.ConfigSync.cameraSupported;
		AppConfig.photosSupported = AppConfig.ConfigSync.photosSupported;
		AppConfig.webSupported = AppConfig.ConfigSync.webSupported;
		AppConfig.clipboardSupported = AppConfig.ConfigSync.clipboardSupported;
		AppConfig.jobsSupported = AppConfig.ConfigSync.jobsSupported;

		AppConfig.configLoaded = true;
		// Each add option counts as enabled only while adding providers is allowed.
		AppConfig.manualAddEnabled = (AppConfig.addProviders && AppConfig.addOptions.manualAdd);
		AppConfig.qrCodeEnabled = (AppConfig.addProviders && AppConfig.addOptions.qrCode);
		AppConfig.networkSearchEnabled = (AppConfig.addProviders && AppConfig.addOptions.networkSearch);
		AppConfig.nfcSupported = AppConfig.addOptions.nfc; //set regardless of the add providers flag
		AppConfig.nfcEnabled = (AppConfig.addProviders && AppConfig.addOptions.nfc);
		AppConfig.scanSupported = AppConfig.ConfigSync.scanSupported; //regardless of providers allow scan
		// NFC is not part of this check, so NFC alone never enables an add method.
		AppConfig.addMethodEnabled = AppConfig.addProviders && (AppConfig.manualAddEnabled || AppConfig.qrCodeEnabled || AppConfig.networkSearchEnabled);
		AppConfig.easySaasEnabled = AppConfig.ConfigSync.easySaas;
	}
	
	//load all configurations from the stored settings
	public static void loadConfig() {
		if (SecurePrefs.useSettingsPreferences().contains("add-providers")) {
			AppConfig.ConfigSync.addProviders = SecurePrefs.useSettingsPreferences().getBoolean("add-providers", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("delete-providers")) {
			AppConfig.ConfigSync.deleteProviders = SecurePrefs.useSettingsPreferences().getBoolean("delete-providers", true);
		}
		//eula setting, unknown values fall back to user choice
		if (SecurePrefs.useSettingsPreferences().contains("eula")) {
			AppConfig.ConfigSync.eula = SecurePrefs.useSettingsPreferences().getString("eula", "user_choice");
		}
		// Values other than user_choice and accept become user_choice. Only accept writes the
		// stored acceptance flags; user_choice leaves them as they are.
		if (AppConfig.ConfigSync.eula != null) {
			if (!AppConfig.ConfigSync.eula.equals("user_choice") && !AppConfig.ConfigSync.eula.equals("accept")) {
				AppConfig.ConfigSync.eula = "user_choice";
			}
			if (AppConfig.ConfigSync.eula.equals("accept")) {
				SecurePrefs.refresh();
				SecurePrefs.putBoolean("IS_EULA_ACCEPTED", true);
				SecurePrefs.refresh();
				SecurePrefs.putBoolean("is eula first interaction", true);
			}
		}
		
		//terms of use setting, unknown values fall back to user choice
		if (SecurePrefs.useSettingsPreferences().contains("terms-of-use")) {
			AppConfig.ConfigSync.termsOfUse = SecurePrefs.useSettingsPreferences().getString("terms-of-use", "user_choice");
		}
		if (AppConfig.ConfigSync.termsOfUse != null) {
			// Only accept, decline and user_choice are kept; anything else becomes user_choice.
			// Accept and decline both write the stored flag and the busy state, while user_choice
			// changes neither.
			if (!AppConfig.ConfigSync.termsOfUse.equals("accept") && !AppConfig.ConfigSync.termsOfUse.equals("decline")
					&& !AppConfig.ConfigSync.termsOfUse.equals("user_choice")) {
				
				AppConfig.ConfigSync.termsOfUse = "user_choice";
			}
			if (AppConfig.ConfigSync.termsOfUse.equals("accept")) {
				SecurePrefs.refresh();
				SecurePrefs.putBoolean("is eula accepted", true);
				AppContext.getInstance().setBusy(true);
			} else if (AppConfig.ConfigSync.termsOfUse.equals("decline")) {
				SecurePrefs.refresh();
				SecurePrefs.putBoolean("is eula accepted", false);
				AppContext.getInstance().setBusy(false);
			}
		}
		
		//feature settings
		if (SecurePrefs.useSettingsPreferences().contains("supports-web")) {
			AppConfig.ConfigSync.webSupported = SecurePrefs.useSettingsPreferences().getBoolean("supports-web", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("supports-clipboard")) {
			AppConfig.ConfigSync.clipboardSupported = SecurePrefs.useSettingsPreferences().getBoolean("supports-clipboard", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("supports-camera")) {
			AppConfig.ConfigSync.cameraSupported = SecurePrefs.useSettingsPreferences().getBoolean("supports-camera", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("supports-photos")) {
			AppConfig.ConfigSync.photosSupported = SecurePrefs.useSettingsPreferences().getBoolean("supports-photos", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("supports-jobs")) {
			AppConfig.ConfigSync.jobsSupported = SecurePrefs.useSettingsPreferences().getBoolean("supports-jobs", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("supports-ble")) {
			AppConfig.ConfigSync.bleSupported = SecurePrefs.useSettingsPreferences().getBoolean("supports-ble", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("supports-manual-add")) {
			AppConfig.addOptions.manualAdd = SecurePrefs.useSettingsPreferences().getBoolean("supports-manual-add", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("supports-qrcode")) {
			AppConfig.addOptions.qrCode = SecurePrefs.useSettingsPreferences().getBoolean("supports-qrcode", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("supports-network-search")) {
			AppConfig.addOptions.networkSearch = SecurePrefs.useSettingsPreferences().getBoolean("supports-network-search", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("supports-nfc")) {
			AppConfig.addOptions.nfc = SecurePrefs.useSettingsPreferences().getBoolean("supports-nfc", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("supports-scan")) {
			AppConfig.ConfigSync.scanSupported = SecurePrefs.useSettingsPreferences().getBoolean("supports-scan", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("easy-saas")) {
			AppConfig.ConfigSync.easySaas = SecurePrefs.useSettingsPreferences().getBoolean("easy-saas", false);
		}
		// The release type is read only when the release flag exists. If only the flag is stored,
		// the type becomes an empty string.
		if(SecurePrefs.useSettingsPreferences().contains("quick-print-release")){
			AppConfig.ConfigSync.quickPrintRelease = SecurePrefs.useSettingsPreferences().getBoolean("quick-print-release", false);
			AppConfig.ConfigSync.quickPrintReleaseType = SecurePrefs.useSettingsPreferences().getString("quick-print-release-type", "");
		}
		if (SecurePrefs.useSettingsPreferences().contains("supports-secure-window")) {
			AppConfig.ConfigSync.secureWindowSupported = SecurePrefs.useSettingsPreferences().getBoolean("supports-secure-window", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("pjl-default")) {
			AppConfig.ConfigSync.pjlDefault = SecurePrefs.useSettingsPreferences().getBoolean("pjl-default", true);
		}
		if (SecurePrefs.useSettingsPreferences().contains("allow-cert-issuers")) {
			AppConfig.ConfigSync.allowCertIssuers = SecurePrefs.useSettingsPreferences().getString("allow-cert-issuers", "");
		}

		if (SecurePrefs.useSettingsPreferences().contains("show-new-app-screen-banner") ) {
			AppConfig.ConfigSync.showNewAppScreenBanner = SecurePrefs.useSettingsPreferences().getBoolean("show-new-app-screen-banner", true);
		}

		// All three SSO keys must be present. If any one is missing, none of the sso fields
		// change.
		if (SecurePrefs.useSettingsPreferences().contains("sso-url") &&
			SecurePrefs.useSettingsPreferences().contains("sso-client-id") &&
			SecurePrefs.useSettingsPreferences().contains("sso-secret") ) {
			AppConfig.sso.url = SecurePrefs.useSettingsPreferences().getString("sso-url", "");
			AppConfig.sso.clientId = SecurePrefs.useSettingsPreferences().getString("sso-client-id", "");
			AppConfig.sso.secret = SecurePrefs.useSettingsPreferences().getString("sso-secret", "");
		}

		if (SecurePrefs.useSettingsPreferences().contains("hide-logout")) {
			AppConfig.ConfigSync.hideLogout = SecurePrefs.useSettingsPreferences().getBoolean("hide-logout", false);
		}
		
		if (SecurePrefs.useSettingsPreferences().contains("banner-packagename-override")) {
			AppConfig.ConfigSync.bannerPackageNameOverride = SecurePrefs.useSettingsPreferences().getString("banner-packagename-override", null);
		}

		// Derived flags are recomputed on every load, after all values above are read.
		applyConfig();
	}
	
	
	
}

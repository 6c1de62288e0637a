/*
 * Loads a configuration from a URI, file or bundle into one FolderContents, copies its parts into
 * SecurePrefs, and from there into the static AppConfig flags. Each load method reads one kind of
 * entry (settings, behaviors, network, SaaS, premise SSO, cloud, providers) and sets a flag that
 * isUnconfigured checks. loadConfig reads the stored keys into AppConfig.ConfigSync, and
 * applyConfig derives the feature switches from them. loadProviders compares configured addresses
 * with the providers already known to ProviderManager. It leaves add, rename, delete and
 * server-type lists for callers, and hands entries to ProviderLauncher and AutoDiscovery.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.LongSparseArray;

import app.model.items.ButtonEntry;
import app.model.items.FileEntry;
import app.model.items.FolderContents;
import app.model.items.HeaderEntry;
import app.model.items.LinkEntry;
import app.model.items.OptionEntry;
import app.model.items.PreviewEntry;
import app.model.items.SectionEntry;
import app.model.items.TextEntry;
import app.print.capabilities.IppDirectProvider;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.cloud.datacenter.CloudSetup;
import app.cloud.datacenter.UrlUtils;
import app.secure.prefs.SecurePrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

//all app settings are managed here
public class ConfigManager {

	private static Context context;
	private static ConfigManager instance = null;

	/**
	 * Starts with an empty FolderContents until a load replaces it, and applies the already stored
	 * settings at once through loadConfig.
	 */
	private ConfigManager() {
		parser = new ConfigParser();
		configData = new FolderContents();
		loadConfig();
	}
	
	//singleton
	public static ConfigManager getInstance(Context context) {
		// The context is stored only when the instance is first created. After either getInstance
		// has built it, the argument here is ignored.
		if ( instance == null ) {
			ConfigManager.context = context;
			ConfigManager.instance = new ConfigManager();
		}
		
		return instance;
	}

	//set all globally referenceable app settings based on configurations
	private static void applyConfig() {
		// The synced values are copied first because the derived flags below read
		// AppConfig.addProviders.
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
		// Each add method is on only when adding providers is allowed and its own option is on.
		// Example: addProviders true, manualAdd false, qrCode true and networkSearch false give
		// manualAddEnabled false, qrCodeEnabled true and addMethodEnabled true. With addProviders
		// false, all of these and nfcEnabled are false.
		AppConfig.manualAddEnabled = (AppConfig.addProviders && AppConfig.addOptions.manualAdd);
		AppConfig.qrCodeEnabled = (AppConfig.addProviders && AppConfig.addOptions.qrCode);
		AppConfig.networkSearchEnabled = (AppConfig.addProviders && AppConfig.addOptions.networkSearch);
		AppConfig.nfcSupported = AppConfig.addOptions.nfc; //set regardless of the add providers flag
		AppConfig.nfcEnabled = (AppConfig.addProviders && AppConfig.addOptions.nfc);
		AppConfig.scanSupported = AppConfig.ConfigSync.scanSupported; //regardless of providers allow scan
		AppConfig.addMethodEnabled = AppConfig.addProviders && (AppConfig.manualAddEnabled || AppConfig.qrCodeEnabled || AppConfig.networkSearchEnabled);
		AppConfig.easySaasEnabled = AppConfig.ConfigSync.easySaas;
	}
	
	//load all configurations from the stored settings
	public static void loadConfig() {
		// A ConfigSync field is overwritten only when its key is stored, so absent keys leave the
		// field at whatever value it already held. Every SecurePrefs access in this class is
		// paired with useSettingsPreferences(); keep that pairing when adding keys.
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
		if (AppConfig.ConfigSync.eula != null) {
			// Example: a stored eula of "decline" becomes "user_choice". Only "accept" also writes
			// the two accepted flags.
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
			if (!AppConfig.ConfigSync.termsOfUse.equals("accept") && !AppConfig.ConfigSync.termsOfUse.equals("decline")
					&& !AppConfig.ConfigSync.termsOfUse.equals("user_choice")) {
				
				AppConfig.ConfigSync.termsOfUse = "user_choice";
			}
			// accept and decline write the accepted flag and the AppContext busy state.
			// user_choice leaves both unchanged.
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
		// The release type is read only together with the quick-print-release flag. loadSettings
		// resets it to an empty string when the config does not set it.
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

		// The SSO fields are replaced only when all three keys are stored. Emptied values from
		// clearPremiseSso still count as stored.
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

		// Runs last so the derived flags see every value read above.
		applyConfig();
	}


	/**
	 * Turned off by mergeConfigList when the import option is reset_all or no device map exists.
	 * In this class only setListsEnabled turns it back on.
	 */
	private boolean listsEnabled = true;

	private boolean externalSource = false;


	/**
	 * The class loadProviders gives each configured entry that has no matching existing provider.
	 */
	public enum ProviderType {
		UNKNOWN_PROVIDER, PRINTER_PROVIDER, PREMISE_PROVIDER
	}

	private ConfigParser parser;

	private FolderContents configData;


	public static ConfigManager getInstance() {
		if (instance == null) {
			// Creates the instance without storing a context when none exists yet.
			instance = new ConfigManager();
		}
		return instance;
	}

	private List<ButtonEntry> getNetworkItems() {
		return configData.getButtonEntries();
	}

	private List<FileEntry> getProviders() {
		return configData.getFiles();
	}

	private List<SectionEntry> getSettings() {
		return configData.getSections();
	}

	/**
	 * Needs addressByDevice from buildAddressMap. For each known provider, the address is
	 * normalized and looked up among config entries keyed by path. A match records the lower-cased
	 * address with the provider id. It also records a rename when the provider's name differs from
	 * the entry's getPath(), and the entry's label as server type when the provider's type is
	 * unknown. Without a match, use_config puts the provider on deleteList, while merge leaves it
	 * alone.
	 */
	private void mergeConfigList() {
		HashMap<String, FileEntry> cftProviders = getProviderMap();
		// Rebuilt on each call, unlike nameUpdates and deleteList, which keep their entries until
		// their clear methods run.
		providerIds = new HashMap<String, Long>();

		SecurePrefs.useSettingsPreferences();
		// The import option is whatever loadBehaviors last stored, with merge as the default.
		String option = SecurePrefs.getString("import-configList", "merge");

		// reset_all skips matching, so providerIds stays empty and loadProviders then treats every
		// configured entry as new.
		if (!option.equals("reset_all") && addressByDevice != null) {

			for (Map.Entry<Provider, String> entry : addressByDevice.entrySet()) {
				Provider prov = entry.getKey();
				Long pid = prov.getId();
				String address;
				address = entry.getValue();
				address = UrlUtils.getInstance().stripProtocol(address);
				// Only one trailing slash is removed: "host/" becomes "host", but "host//" becomes
				// "host/".
				address = address.replaceAll("/$", "");

				if (cftProviders.containsKey(address)) {
					FileEntry cft = cftProviders.get(address);
					String cftAddress = cft.getPath();
					String cftName = cft.getLabel();
					String name = prov.getName();
					Provider.ProviderType providerType = prov.getType();

					// update providerIDs
					providerIds.put(address.toLowerCase(), pid);
					
					
					// Rename the provider to the name given in the config
					if (!name.equals(cftAddress)) {
						nameUpdates.put(prov, cftAddress);
					}

					Log.d("###", "updatelist: "+address );
					// Remember server types of providers whose type is unknown
					if (providerType == Provider.ProviderType.TYPE_UNKNOWN) {
                        // Only the labels server and server-premise, in any case, are recorded.
                        if (cftName.equalsIgnoreCase("server-premise") || cftName.equalsIgnoreCase("server")) {
							serverTypeById.put(pid, cftName);
						}
					}

				} else if (option.equals("use_config")) {
					// If not in the import list, clean it out
					deleteList.add(prov);
					Log.d("###", "deletelist: "+address );
				}
			}
		} else {
			listsEnabled = false;

		}
	}

	/**
	 * Stores empty strings instead of removing the keys, so loadConfig still finds all three and
	 * sets the AppConfig.sso fields to empty.
	 */
	private void clearPremiseSso() {
		SecurePrefs.useSettingsPreferences();
		SecurePrefs.putString("sso-url", "");
		SecurePrefs.useSettingsPreferences();
		SecurePrefs.putString("sso-client-id", "");
		SecurePrefs.useSettingsPreferences();
		SecurePrefs.putString("sso-secret", "");
	}

	private boolean premiseLoaded = false;
	private boolean saasLoaded = false;
	public List<HeaderEntry> getBooleanConfigs() {
		return configData.getHeaderEntries();
	}

	public List<PreviewEntry> getPremiseConfigs() {
		return configData.getPreviewEntries();
	}

	public List<OptionEntry> getSaasConfigs() {
		return configData.getOptionEntries();
	}

	/**
	 * Stores any of the three SSO labels, trimmed, and marks premise config as present. The
	 * completeness check reads the stored values, so a label missing from this config still passes
	 * if an earlier load stored it. If any of the three is then empty, or none appeared in this
	 * config, all three are emptied.
	 */
	public void loadPremiseConfig() {
		Log.d("###", "loadConfigPrem");
		List<PreviewEntry> configs = getInstance().getPremiseConfigs();
		Log.d("###", "loadConfigPrem:" + configs.size());
		premiseLoaded = false;
		for (PreviewEntry sc : configs) {
			String label = sc.getLabel();
			if (label.equals("sso-url") ||
				label.equals("sso-client-id") ||
				label.equals("sso-secret")) {
				premiseLoaded = true;

				String value = sc.getValue().trim();
				SecurePrefs.useSettingsPreferences();
				SecurePrefs.putString(label, value);
			}
			// The secret value is not written to the log
			Log.d("###", "loadConfigPrem: " + sc.getLabel() + ": " + ("sso-secret".equals(label) ? "***" : sc.getValue()));
		}
		if (premiseLoaded) {
			Log.d("###", "hasPremConfigTag is PRESENT");

			Log.d("###", "checking if all premise mobile sso fields are not empty");
			SecurePrefs.useSettingsPreferences();
			String ssoUrl = SecurePrefs.getString("sso-url", "");
			SecurePrefs.useSettingsPreferences();
			String ssoClient = SecurePrefs.getString("sso-client-id", "");
			SecurePrefs.useSettingsPreferences();
			String ssoSecret = SecurePrefs.getString("sso-secret", "");

			if (ssoUrl.isEmpty() || ssoClient.isEmpty() || ssoSecret.isEmpty()) {
				Log.d("###", "hasPremConfigTag is INCOMPLETE");
				clearPremiseSso();
			}
		} else {
			Log.d("###", "hasPremConfigTag is NOT PRESENT");
			clearPremiseSso();

		}


	}

	/**
	 * Stores only the four gateway labels, trimmed; other labels are only logged. The saasLoaded
	 * flag set here decides whether loadCloudConfig removes these keys.
	 */
	public void loadSaasConfig() {
		Log.d("###", "loadConfigSaas");
		List<OptionEntry> configs = getInstance().getSaasConfigs();
		Log.d("###", "loadConfigSaas:" + configs.size());
		saasLoaded = false;
		for (OptionEntry sc : configs) {
			String label = sc.getLabel();

			if (label.equals("idp-gateway") ||
				label.equals("lpm-gateway") ||
				label.equals("api-gateway") ||
				label.equals("auth-url")
			) {
				saasLoaded = true;
				String value = sc.getValue().trim();
				SecurePrefs.useSettingsPreferences();
				SecurePrefs.putString(label, value);
			}
			Log.d("###", "loadConfigSaas: " + sc.getLabel() + ": " + sc.getValue());
		}
	}


	/**
	 * Writes every settings entry to the store. Four labels are stored as strings,
	 * quick-print-release-type as a string, and every other label as a boolean. Boolean.valueOf
	 * gives true only for "true" in any case, so "yes" or "1" store false. The values reach
	 * AppConfig only when loadConfig reads them afterwards.
	 */
	public void loadSettings() {
		boolean releaseTypeOptionSet = false;

		List<SectionEntry> settings = getInstance().getSettings();
		for (SectionEntry sc : settings) {


			String value = sc.getValue();

			String label = sc.getLabel();

					// Set for every entry, including entries stored as strings.
					settingsLoaded = true;
					if (label.equals("terms-of-use") || label.equals("eula") ||
					label.equals("allow-cert-issuers") ||
					label.equals("banner-packagename-override")) {
				SecurePrefs.useSettingsPreferences();
				SecurePrefs.putString(sc.getLabel(), value);
			} else if (label.equals("quick-print-release-type")) {
					SecurePrefs.useSettingsPreferences();
					SecurePrefs.putString(sc.getLabel(), value);
					releaseTypeOptionSet = true;
			} else {

				SecurePrefs.useSettingsPreferences();
				SecurePrefs.putBoolean(sc.getLabel(), Boolean.valueOf(value));
			}
		}


		// Reset the release type when the config does not set it
		if (!releaseTypeOptionSet) {
			SecurePrefs.useSettingsPreferences();
			SecurePrefs.putString("quick-print-release-type", "");
		}

	}

	/**
	 * Maps each known provider to the address buildAddressMap found for it. It is null until
	 * buildAddressMap runs, and a value is null for types that method does not handle.
	 */
	private HashMap<Provider, String> addressByDevice;

	private HashMap<String, FileEntry> getProviderMap() {
		return configData.getFilesByPath();
	}

	private HashMap<Provider, String> nameUpdates = new HashMap<Provider, String>();
	/**
	 * Filled by loadProviders for new entries and kept until clearProviderTypes runs.
	 */
	private HashMap<FileEntry, ProviderType> providerTypes = new HashMap<FileEntry, ProviderType>();
	private ArrayList<Provider> deleteList = new ArrayList<Provider>();
	/**
	 * Maps a provider id to the config label server or server-premise, for providers whose type is
	 * unknown.
	 */
	private LongSparseArray<String> serverTypeById = new LongSparseArray<String>();
	private HashMap<String, Long> providerIds;

	public HashMap<Provider, String> getNameUpdates() {
		return nameUpdates;
	}


	private boolean behaviorsLoaded = false;
	private boolean providersLoaded = false;
	private boolean settingsLoaded = false;
	private boolean networkLoaded = false;
	private boolean cloudLoaded = false;


	/**
	 * Resets import-configList to merge first, so it stays merge unless this config's text entries
	 * set it again. Each text entry is then stored as a string under its label.
	 */
	public void loadBehaviors() {
		Log.d("###", "loadConfigBehaviors");
        // put import list default to merge
        SecurePrefs.useSettingsPreferences();
        SecurePrefs.putString("import-configList", "merge");
		
		List<TextEntry> configs = configData.getTextEntries();

		Log.d("###", "loadConfigBehaviors:" + configs.size());
		for (TextEntry sc : configs) {
			behaviorsLoaded = true;
			SecurePrefs.useSettingsPreferences();
			SecurePrefs.putString(sc.getLabel(), sc.getValue());
			Log.d("###", "loadConfigBehaviors:" + sc.getValue());
		}

	}


	/**
	 * Only the data-center label is stored and applied. A value that does not parse as an int
	 * selects data center 0: "2" gives 2, "eu" gives 0.
	 */
	public void loadCloudConfig() {
		Log.d("###", "loadConfigCloud");
		List<LinkEntry> configs = getInstance().getCloudConfigs();
		Log.d("###", "loadConfigCloud:" + configs.size());
		cloudLoaded = false;
		for (LinkEntry sc : configs) {
			String label = sc.getLabel();
			if (label.equals("data-center")) {
				cloudLoaded = true;
				String value = sc.getValue().trim();
				SecurePrefs.useSettingsPreferences();
				SecurePrefs.putString(label, value);
				try {
					int data_center = Integer.valueOf(value);
					CloudSetup.setDataCenter(data_center);
				} catch (Exception e) {
					CloudSetup.setDataCenter(0);
				}

			}
			Log.d("###", "loadConfigCloud: " + sc.getLabel() + ": " + sc.getValue());
		}
		
		// When a data center is set but loadSaasConfig found no gateway labels, the four stored
		// gateway keys are removed. For example, a config with only data-center clears them.
		if ((!saasLoaded) && cloudLoaded) {
			SecurePrefs.useSettingsPreferences();
			SecurePrefs.remove("idp-gateway");
			SecurePrefs.useSettingsPreferences();
			SecurePrefs.remove("lpm-gateway");
			SecurePrefs.useSettingsPreferences();
			SecurePrefs.remove("api-gateway");
			SecurePrefs.useSettingsPreferences();
			SecurePrefs.remove("auth-url");
		}

	}


	/**
	 * Each header entry becomes a boolean under its label, parsed with Boolean.valueOf as in
	 * loadSettings.
	 */
	public void applyBooleanConfigs() {
		List<HeaderEntry> configs = getInstance().getBooleanConfigs();
		for (HeaderEntry sc : configs) {
			String label = sc.getLabel();
			String value = sc.getValue();
			boolean bValue = Boolean.valueOf(value);
			SecurePrefs.useSettingsPreferences();
			SecurePrefs.putBoolean(label, bValue);
		}
	}


	/**
	 * Stores each button entry's value as a string under its label, without filtering labels.
	 */
	public void loadNetworkConfig() {

		Log.d("###", "loadConfigNetwork");
		List<ButtonEntry> configs = getInstance().getNetworkItems();
		Log.d("###", "loadConfigNetwork:" + configs.size());
		for (ButtonEntry be : configs) {
			networkLoaded = true;
			SecurePrefs.useSettingsPreferences();
			SecurePrefs.putString(be.getLabel(), be.getValue());
			Log.d("###", "loadConfigNetwork: " + be.getLabel() + ": " + be.getValue());
		}

	}

	public void clearDeleteList() {
		deleteList.clear();
	}

	public void clearNameUpdates() {
		nameUpdates.clear();
	}

	/**
	 * Picks one address per provider. Unknown and IPP direct types use the direct address, and LSP
	 * types use the home server; each falls back to the description when null. Other types map to
	 * a null address. The casts expect ProviderManager to return these classes for these types.
	 */
	private void buildAddressMap(Context context) {
		ProviderManager providerManager;
		providerManager = ProviderManager.getInstance();
		ArrayList<Provider> mfpProviders = providerManager.getProviders(context);
		addressByDevice = new HashMap<Provider, String>();
		if (mfpProviders != null) {
			for (Provider prov : mfpProviders) {
				String address = null;

				if (prov.getType() == Provider.ProviderType.TYPE_UNKNOWN) {
					IppDirectProvider iprov;
					iprov = (IppDirectProvider) prov;
					address = iprov.getAddress();
					if (address == null) {
						address = iprov.getDescription();
					}
				} else if ((prov.getType() == Provider.ProviderType.TYPE_IPP_DIRECT) ||
						(prov.getType() == Provider.ProviderType.TYPE_IPP_DIRECT_WFD)) {

					IppDirectService cprov = (IppDirectService) prov;
					address = cprov.getAddress();
					if (address == null) {
						address = cprov.getDescription();
					}
				} else if ((prov.getType() == Provider.ProviderType.TYPE_LSP_PREMISE) ||
						(prov.getType() == Provider.ProviderType.TYPE_LSPSAAS)) {
					LspsaasService sprov = (LspsaasService) prov;
					address = sprov.getHomeServer();
					if (address == null) {
						address = sprov.getDescription();
					}
				}
				addressByDevice.put(prov, address);
			}
		}
	}


	/**
	 * A value starting with http, which includes https, is fetched with HTTP GET; any other value
	 * goes through the ContentResolver. configData changes only after a successful parse, and the
	 * finally block closes the stream on every path.
	 */
	public void loadConfigFromUri(Uri uri, ContentResolver cResolver) throws ConfigException  {
		Log.d("###", "loadConfigBehaviors loadConfigFile:");
		FolderContents folder = null;
		String filepath = uri.toString();
		Log.d("###", "uri: " +uri);
		Log.d("###", "url: " +filepath);
		Log.d("###", "scheme: "+uri.getScheme());
		Log.d("###", "host: "+uri.getHost());
		Log.d("###", "path: "+uri.getPath());
		InputStream stream = null;
		try {
			if (filepath.startsWith("http")) {
				stream = openHttpStream(filepath);
			} else {
				Log.d("###", "lmpcf ContentResolver");
				stream = cResolver.openInputStream(uri);
			}
			if (stream == null) {
				throw new ConfigException("stream = null", "file_not_found");
			} else {
				folder = parser.parse(stream);
				configData = folder;
			}

		} catch (FileNotFoundException e) {
			// FileNotFoundException is caught before IOException, its superclass. Both give the
			// code cannot_open_file, but with different messages.
			throw new ConfigException("fileNotFoundException", "cannot_open_file");
		} catch (XmlPullParserException e) {
			throw new ConfigException("xmlPullParserException", "invalid");
		} catch (IOException e) {
			throw new ConfigException("ioException", "cannot_open_file");
		} catch (ConfigException ce) {
			// The ConfigException for a null stream lands here and is rethrown with its code kept.
			// The caller sees code file_not_found with message configFileParseException.
			throw new ConfigException("configFileParseException",ce.getCode());
		} catch (Exception e) {
			throw new ConfigException("exception", "unknown");

			
		} finally {
			closeStream(stream);
		}
	}


	public boolean isListsEnabled() {
		return listsEnabled;
	}
	public void setListsEnabled(boolean listsEnabled) {
		this.listsEnabled = listsEnabled;
	}

	/**
	 * Replaces configData with the parser's result for the bundle. Nothing here catches a failure.
	 */
	public void loadConfigFromBundle(Bundle b)  {

		FolderContents folder = parser.fromBundle(b);
		configData = folder;
	}

	/**
	 * Uses the same opening, parsing and error mapping as loadConfigFromUri, but builds the Uri
	 * from the file.
	 */
	public void loadConfigFromFile(File cfgFile, ContentResolver cr) throws ConfigException {
		Log.d("###", "loadConfigBehaviors loadConfigFile:");
		FolderContents folder = null;
		Uri uri = Uri.fromFile(cfgFile);
		String filepath = cfgFile.getAbsolutePath();
		Log.d("###", "loadConfigFile");
		Log.d("###", "uri: " + uri);
		Log.d("###", "filepath: " + filepath);
		InputStream stream = null;
		try {
			if (filepath.startsWith("http")) {
				stream = openHttpStream(filepath);
			} else {
				stream = cr.openInputStream(uri);
			}

			if (stream == null) {
				throw new ConfigException("stream = null", "file_not_found");
			} else {
				folder = parser.parse(stream);
				configData = folder;
			}


		} catch (FileNotFoundException e) {
			throw new ConfigException("fileNotFoundException", "cannot_open_file");
		} catch (XmlPullParserException e) {
			throw new ConfigException("xmlPullParserException", "invalid");
		} catch (IOException e) {
			throw new ConfigException("ioException", "cannot_open_file");
		} catch (ConfigException ce) {
			throw new ConfigException("configFileParseException", ce.getCode());
		} catch (Exception e) {
			throw new ConfigException("exception", "unknown");
		} finally {
			closeStream(stream);
		}
	}

	/**
	 * Swallows a close failure so it cannot replace an exception already thrown from the try
	 * block.
	 */
	private static void closeStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Log.d("###", "stream close failed");
			}
		}
	}
  

	public List<LinkEntry> getCloudConfigs() {
		return configData.getLinkEntries();
	}




	public ArrayList<Provider> getDeleteList() {
		return deleteList;
	}


	public HashMap<FileEntry, ProviderType> getProviderTypes() {
		return providerTypes;
	}

	public void clearProviderTypes() {
		providerTypes.clear();
	}

	public LongSparseArray getServerTypes() {
		return serverTypeById;
	}


	/**
	 * Allows 15 seconds to connect and 10 seconds per read. An HTTP error status makes
	 * getInputStream throw an IOException (FileNotFoundException for 404), which the callers map
	 * to cannot_open_file.
	 */
	private InputStream openHttpStream(String urlString) throws IOException {
		InputStream in = null;
		URL url = new URL(urlString);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setReadTimeout(10000 /* milliseconds */);
		httpConn.setConnectTimeout(15000 /* milliseconds */);
		httpConn.setRequestMethod("GET");
		httpConn.setDoInput(true);
		// Starts the query
		httpConn.connect();
		in = httpConn.getInputStream();
		return in;
	}

	/**
	 * The import option used by mergeConfigList is whatever loadBehaviors last stored. The device
	 * map is built and merged first so that providerIds is ready. For each entry whose getName()
	 * is a valid address, an entry without a matching provider id is classified into
	 * providerTypes. The first valid entry and its id, which can be null, go to ProviderLauncher.
	 * Every valid entry is offered to AutoDiscovery, which keeps at most one.
	 */
	public void loadProviders(Context context) {
		List<FileEntry> configs = getInstance().getProviders();
		buildAddressMap(context);
		mergeConfigList();
		Log.d("###", "loadConfigProviders: " + configs);
		boolean started = false;
		for (FileEntry fe : configs) {
			// Set even when the entry is then skipped as invalid.
			providersLoaded = true;

			String path = fe.getName();
			String type = fe.getLabel();
			if (!UrlUtils.getInstance().isValidAddress(path)) {
				continue;
			}
			String address = UrlUtils.getInstance().stripProtocol(path);
			address = address.replaceAll("/$", "");

			Long pid = providerIds.get(address.toLowerCase());

			// If not in the add list, process as add server
			if (pid == null) {
				Log.d("###", "addlist: "+address );

				// Example: the label "Printer" becomes PRINTER_PROVIDER only when features are not
				// disabled and release is enabled. Otherwise, since it is not server-premise, it
				// becomes UNKNOWN_PROVIDER.
				if (!AppConfig.Features.disabled && AppConfig.Release.enabled && type.equalsIgnoreCase("printer")) {
					providerTypes.put(fe, ProviderType.PRINTER_PROVIDER);
				} else if (type.equalsIgnoreCase("server-premise")) {
					providerTypes.put(fe, ProviderType.PREMISE_PROVIDER);
				} else {
					providerTypes.put(fe, ProviderType.UNKNOWN_PROVIDER);
				}
			}

			// Initialize the first entry
			if (!started) {
				started = true;
				ProviderLauncher.getInstance().setProvider(fe);
				ProviderLauncher.getInstance().setProviderId(pid);
			}

			// Setup address as selected
			AutoDiscovery.getInstance().addDevice(context, fe, pid);
		}
	}



	public void setExternalSource(boolean externalSource) {
		this.externalSource = externalSource;
	}

	/**
	 * True only while no loader has recorded an entry. The premise, SaaS and cloud flags are reset
	 * at the start of their own loads; the others stay set for the life of the instance.
	 */
	public boolean isUnconfigured() {
		return(!behaviorsLoaded && !providersLoaded && !settingsLoaded && !networkLoaded && !saasLoaded && !cloudLoaded && !premiseLoaded);
	}

}

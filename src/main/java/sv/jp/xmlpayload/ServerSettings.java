/*
 * Holds the route server connection, account, software, proxy and request option settings, and
 * loads them from the application configuration and from a preference store. The constructor first
 * reads each key from the configuration section. It then lets a stored "ipurl" preference replace
 * the IP URL, and setIpUrl writes that preference back for the next start. Connection, account,
 * software and proxy values live in public static fields that all instances share and that each
 * construction overwrites. The request options are per-instance fields read through getters.
 */
package sv.jp.xmlpayload;

import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigBase;
import sv.jp.sys.cfg.ConfigNode;
import sv.jp.sys.prs.PrefException;
import sv.jp.sys.prs.PrefFactory;
import sv.jp.sys.prs.PrefStore;

/**
 * Documentation of the server connection settings
 */
public final class ServerSettings {
    /**
     * Section and key names used for lookups are public and not final, so reassigning one changes
     * what every later loadSettings call reads. Server values are read from the serverGroup group
     * inside this section.
     */
    public static String     serverSection              = "SERVER.PTV";
    public static String     serverGroup                = "SERVER";
    public static String     urlKey                     = "url";
    public static String     urlIpKey                   = "urlip";
    public static String     hostKey                    = "host";

    /**
     * The USER, SOFT, PROXY and OPTION names below are groups inside serverSection, passed as the
     * first argument of each section lookup.
     */
    public static String     userSection                = "USER";
    public static String     pwdKey                     = "pwd";
    public static String     groupKey                   = "group";
    public static String     licenseKey                 = "license";
    public static String     retryKey                   = "retry";

    public static String     softSection                = "SOFT";
    public static String     publisherKey               = "publisher";
    public static String     versionKey                 = "version";
    public static String     requestKey                 = "request";
    /**
     * Shares the key text "pci" with pciKey, but it is read from the SOFT group, so the two values
     * stay apart: one in softPciValue and one in the per-instance pci field.
     */
    public static String     softPciKey                 = "pci";
    public static String     networkKey                 = "network";
    public static String     portalKey                  = "portal";
    public static String     languageKey                = "language";
    public static String     platformKey                = "platform";

    public static String     proxySection               = "PROXY";
    public static String     proxySetKey                = "proxySet";
    public static String     proxyHostKey               = "proxyHost";
    public static String     proxyPortKey               = "proxyPort";

    public static String     optionSection              = "OPTION";
    public static String     optionsKey                 = "options";
    public static String     parametersKey              = "parameters";
    public static String     briefingKey                = "briefing";
    public static String     carTypeKey                 = "carType";
    public static String     corridorLengthKey          = "corridorLength";
    public static String     corridorHomeKey            = "corridorHome";
    public static String     corridorForeignKey         = "corridorForeign";
    public static String     maxEdgesKey                = "maxEdges";
    public static String     maxBytesKey                = "maxBytes";
    public static String     pciKey                     = "pci";
    public static String     maxResultsKey              = "maxresults";
    public static String     maxResultsPoiKey           = "maxresultspoi";

    // Default settings
    // ----------------
    public static boolean    defaultFlag                = false;

    /**
     * These are compiled-in starting values for the static settings. Each lookup passes the
     * current value as its fallback, so a value loaded by one instance survives a later instance
     * whose configuration lacks that key, instead of returning to this declaration.
     */
    public static String     serverUrl                  = "http://203.0.113.10/route/server";
    /**
     * Set first from the configuration and then from the "ipurl" preference, which takes
     * precedence because loadIpUrl runs last.
     */
    public static String     ipUrl                      = "http://203.0.113.10/route/server";
    public static String     serverHost                 = "route-server.example";

    public static String     userName                   = "<PASSWORD>";
    public static String     groupName                  = null;
    public static String     licenseNumber              = " ";
    public static String     retry                      = null;

    public static String     publisherId                = "1";
    public static String     networkType                = "1";
    public static String     portalType                 = "1";
    public static String     languageCode               = "de"; // German
    public static String     platformName               = "1";
    public static String     versionNumber              = "1.3";
    public static String     requestType                = "1.4.0";
    public static String     softPciValue               = "1.2.0";

    /**
     * The proxy flag and port are kept as strings; this class never parses them.
     */
    public static String     proxyEnabled               = "true";
    public static String     proxyHost                  = "proxy.example";
    public static String     proxyPort                  = "81";

    /**
     * Request options belong to each instance and restart from these declared values on every
     * construction. Options declared null stay null unless the OPTION group supplies them.
     */
    private String            options                    = null;
    private String            parameters                 = null;
    private String            briefing                   = null;
    private String            carType                    = null;
    private String            corridorHome               = "U";
    private String            corridorLength             = null;
    private String            corridorForeign            = "U";
    private String            maxEdges                   = null;
    private String            maxBytes                   = null;
    private String            pci                        = null;

    private String            maxResults                 = "10";
    private String            maxResultsPoi              = "50";

    /**
     * Initialize the settings
     */
    public ServerSettings() {
        // Order matters: loadSettings sets ipUrl from the configuration, and loadIpUrl then uses
        // that value only as the fallback for the stored preference, so a saved IP URL wins over
        // the configured one.
        loadSettings();
        loadIpUrl();
    }

    /**
     * Load the settings
     */
    public final void loadSettings() {
        // Settings
        ConfigNode section;
        // The configuration comes from a shared instance, so every ServerSettings reads the same
        // source.
        ConfigBase config = AppConfig.getInstance();

        // With no SERVER.PTV section, the static fields keep whatever earlier loads left, and the
        // instance fields keep their declared values.
        if ((section = config.getSection(ServerSettings.serverSection)) != null) {
            // SERVER
            ServerSettings.serverUrl = section.getString(ServerSettings.serverGroup, ServerSettings.urlKey,
                ServerSettings.serverUrl);
            // Each lookup passes the field's present value as its last argument, so a key absent
            // from its group leaves the field unchanged. For example, a section that sets only url
            // changes serverUrl and leaves ipUrl and serverHost as they were.
            ServerSettings.ipUrl = section.getString(ServerSettings.serverGroup, ServerSettings.urlIpKey,
                ServerSettings.ipUrl);
            ServerSettings.serverHost = section.getString(ServerSettings.serverGroup, ServerSettings.hostKey,
                ServerSettings.serverHost);
            // USER
            ServerSettings.userName = section.getString(ServerSettings.userSection, ServerSettings.pwdKey,
                ServerSettings.userName);
            // groupName and retry start as null and stay null unless the USER group provides them.
            ServerSettings.groupName = section.getString(ServerSettings.userSection, ServerSettings.groupKey,
                ServerSettings.groupName);
            ServerSettings.licenseNumber = section.getString(ServerSettings.userSection, ServerSettings.licenseKey,
                ServerSettings.licenseNumber);
            ServerSettings.retry = section.getString(ServerSettings.userSection, ServerSettings.retryKey,
                ServerSettings.retry);
            // SOFT
            ServerSettings.publisherId = section.getString(ServerSettings.softSection, ServerSettings.publisherKey,
                ServerSettings.publisherId);
            ServerSettings.networkType = section.getString(ServerSettings.softSection, ServerSettings.networkKey,
                ServerSettings.networkType);
            ServerSettings.portalType = section.getString(ServerSettings.softSection, ServerSettings.portalKey,
                ServerSettings.portalType);
            ServerSettings.languageCode = section.getString(ServerSettings.softSection, ServerSettings.languageKey,
                ServerSettings.languageCode);
            ServerSettings.platformName = section.getString(ServerSettings.softSection, ServerSettings.platformKey,
                ServerSettings.platformName);
            ServerSettings.versionNumber = section.getString(ServerSettings.softSection, ServerSettings.versionKey,
                ServerSettings.versionNumber);
            ServerSettings.requestType = section.getString(ServerSettings.softSection, ServerSettings.requestKey,
                ServerSettings.requestType);
            ServerSettings.softPciValue = section.getString(ServerSettings.softSection, ServerSettings.softPciKey,
                ServerSettings.softPciValue);
            // PROXY
            ServerSettings.proxyEnabled = section.getString(ServerSettings.proxySection, ServerSettings.proxySetKey,
                ServerSettings.proxyEnabled);
            ServerSettings.proxyHost = section.getString(ServerSettings.proxySection, ServerSettings.proxyHostKey,
                ServerSettings.proxyHost);
            ServerSettings.proxyPort = section.getString(ServerSettings.proxySection, ServerSettings.proxyPortKey,
                ServerSettings.proxyPort);
            // OPTION
            this.options = section.getString(ServerSettings.optionSection, ServerSettings.optionsKey, this.options);
            // Option values go to this instance only, unlike the static groups above. Two
            // instances therefore share server and proxy settings, but each keeps the options read
            // at its own construction.
            this.parameters = section.getString(ServerSettings.optionSection, ServerSettings.parametersKey,
                this.parameters);
            this.briefing = section.getString(ServerSettings.optionSection, ServerSettings.briefingKey, this.briefing);
            this.carType = section.getString(ServerSettings.optionSection, ServerSettings.carTypeKey, this.carType);
            this.corridorHome = section.getString(ServerSettings.optionSection, ServerSettings.corridorHomeKey,
                this.corridorHome);
            this.corridorLength = section.getString(ServerSettings.optionSection, ServerSettings.corridorLengthKey,
                this.corridorLength);
            this.corridorForeign = section.getString(ServerSettings.optionSection, ServerSettings.corridorForeignKey,
                this.corridorForeign);
            this.maxEdges = section.getString(ServerSettings.optionSection, ServerSettings.maxEdgesKey, this.maxEdges);
            this.maxBytes = section.getString(ServerSettings.optionSection, ServerSettings.maxBytesKey, this.maxBytes);
            this.pci = section.getString(ServerSettings.optionSection, ServerSettings.pciKey, this.pci);
            // maxResults and maxResultsPoi keep "10" and "50" when the OPTION group lacks them,
            // and corridorHome and corridorForeign keep "U". All are returned as strings and never
            // parsed here.
            this.maxResults = section.getString(ServerSettings.optionSection, ServerSettings.maxResultsKey,
                this.maxResults);
            this.maxResultsPoi = section.getString(ServerSettings.optionSection, ServerSettings.maxResultsPoiKey,
                this.maxResultsPoi);
        }
    }

    /**
     * Load the stored ipUrl, if any
     */
    private void loadIpUrl() {
        PrefStore store;
        PrefFactory factory = PrefFactory.getInstance();

        try {
            // Uses the same store name and "ipurl" key as setIpUrl; changing either in one place
            // only would stop saved URLs from being read at start-up.
            store = factory.open("sv.jp.ptv", 0);
            // The configured ipUrl is passed as the fallback, so without a stored entry ipUrl
            // stays as the configuration set it.
            ServerSettings.ipUrl = store.getString("ipurl", ServerSettings.ipUrl);
        } catch (PrefException exception) {
            // A failure to open or read the store is only printed. Construction still completes,
            // with ipUrl left at the configured value.
            exception.printStackTrace();
        }
    }

    /**
     * Option getters return this instance's values and may return null when an option has no
     * declared value and is not configured.
     */
    public final String getBriefing() {
        return this.briefing;
    }

    public final String getCarType() {
        return this.carType;
    }

    public final String getCorridorHome() {
        return this.corridorHome;
    }

    public final String getCorridorLength() {
        return this.corridorLength;
    }

    public final String getMaxBytes() {
        return this.maxBytes;
    }

    public final String getMaxEdges() {
        return this.maxEdges;
    }

    public final String getParameters() {
        return this.parameters;
    }

    public final String getPci() {
        return this.pci;
    }

    public final String getMaxResults() {
        return this.maxResults;
    }

    public final String getMaxResultsPoi() {
        return this.maxResultsPoi;
    }

    /**
     * Getters backed by static fields return the result of the most recent load or setIpUrl by any
     * instance, which may differ from what this instance loaded.
     */
    public final String getGroup() {
        return ServerSettings.groupName;
    }

    public final String getHost() {
        return ServerSettings.serverHost;
    }

    public final String getLicense() {
        return ServerSettings.licenseNumber;
    }

    public final String getUser() {
        return ServerSettings.userName;
    }

    public final String getServerUrl() {
        return ServerSettings.serverUrl;
    }

    /**
     * Returns the shared value, which reflects a setIpUrl call even if storing that URL failed.
     */
    public final String getIpUrl() {
        return ServerSettings.ipUrl;
    }

    public final String getRetry() {
        return ServerSettings.retry;
    }

    public final String getLanguage() {
        return ServerSettings.languageCode;
    }

    public final String getNetwork() {
        return ServerSettings.networkType;
    }

    public final String getPlatform() {
        return ServerSettings.platformName;
    }

    public final String getPublisher() {
        return ServerSettings.publisherId;
    }

    public final String getVersion() {
        return ServerSettings.versionNumber;
    }

    public final String getSoftPci() {
        return ServerSettings.softPciValue;
    }

    public final String getRequest() {
        return ServerSettings.requestType;
    }

    public final String getPortal() {
        return ServerSettings.portalType;
    }

    public final String getOptions() {
        return this.options;
    }

    public final String getCorridorForeign() {
        return this.corridorForeign;
    }

    /**
     * Sets the ipUrl and stores it in the preferences so that it is
     * available on the next start.
     */
    public final void setIpUrl (String f_sIpUrl) {
        PrefFactory factory;
        PrefStore store;

        // The shared field is updated before anything is stored, so every instance sees the new
        // URL at once, even when the store cannot be opened or saved.
        ServerSettings.ipUrl = f_sIpUrl;

        factory = PrefFactory.getInstance();

        try {
            // Writes under the same store name and key that loadIpUrl reads, so at the next
            // construction this value replaces the configured IP URL.
            store = factory.open("sv.jp.ptv", 0);
            store.setString("ipurl", ServerSettings.ipUrl);
            // A failure in open, setString or save is only printed. The new URL then holds in
            // memory for this run, and the next construction reads whatever was stored before, or
            // the configured value.
            store.save();
        } catch (PrefException ex) {
            ex.printStackTrace();
        }
    }
}

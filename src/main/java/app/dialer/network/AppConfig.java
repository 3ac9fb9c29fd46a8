package app.dialer.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference keys and process-wide values of the dialer. The static fields are the keys the
 * handlers store under in user_acc_pref and the values they fall back to; getInstance() holds the
 * account and media settings read back from those keys for the service and the media stream.
 */
public class AppConfig {

    public static final String autoLoginKey = "PREF_AUTO_LOGIN";
    public static final String askEnableLogKey = "PREF_ASK_ENABLE_LOG";
    public static final String updateActionKey = "PREF_UPDATE_ACTION";
    public static final String omsDbVersionKey = "PREF_OMS_DB_VERSION";
    public static final String dualAudioNextPortKey = "PREF_DUAL_AUDIO_NEXT_PORT";
    public static final String wifiModeKey = "PREF_WIFI_MODE";
    public static final String dataModeKey = "PREF_DATA_MODE";
    public static final String isVadFromOmsKey = "PREF_IS_VAD";
    public static final String isStunFromOmsKey = "PREF_IS_STUN";
    public static final String isAdsFromOmsKey = "PREF_IS_ADS";
    public static final String gdnsLogOffKey = "PREF_GDNS_LOG_OFF";
    public static final String protocolVersion = "PREF_PROTOCOL_VALUES";
    public static final String tcpPtimeKey = "PREF_TCP_PTIME";
    public static final String spmHttpPtimeKey = "PREF_HTTP_PTIME";
    public static final String tcpSockIncKey = "PREF_TCP_SOCK_INC";
    public static final String tcdSockIncKey = "PREF_TCD_SOCK_COUNT";
    public static final String omsUdpspCountKey = "PREF_UDPSP_PORT_COUNT";
    public static final String omsTcpCountKey = "PREF_TCP_PORT_COUNT";
    public static final String omsUdpCountKey = "PREF_UDP_PORT_COUNT";
    public static final String omsStunSendCountKey = "PREF_STUN_SEND_COUNT";
    /**
     * Both the key of the stored "sig" map and the value stored when the reply has none; that value
     * is no JSON, so DialerUtils.getProtocol then falls back to its default.
     */
    public static final String defaultProtocolMapJson = "PREF_SIG_PROTOCOL_MAP";

    public static final String defaultWifiMode = "udp";
    public static final String defaultDataMode = "udp";
    public static final String mobileNetworkType = "mobileData";
    public static final String sslServerS = "ssl";

    public static final int portSlot1 = 1;
    public static final int portSlot2 = 2;
    public static final int portSlot3 = 3;
    public static final int portSlot4 = 4;
    public static final int portSlot5 = 5;

    /**
     * The FETCH host (host:port) that the SM request or the DNS lookup answered last.
     */
    public static String fetchHost = "";
    /**
     * A number picked in the contacts list, waiting for the dialpad to take it.
     */
    public static String pendingPayload = null;
    public static String networkPreference = "REG_WIFI";
    /**
     * SIM operator and network type at the last registration (DialerUtils.saveUserPrefs); the call
     * screen compares them with the current ones.
     */
    public static String registeredSimOperator = "";
    public static String registeredNetworkType = "";
    public static Context appContext;
    public static final Session activeSession = new Session();

    /**
     * What is known of the current registration and call, for the session log.
     */
    public static class Session {
        public String outboundIp = "";
        public String mediaIp = "";
        public String dbVersion = "";
        public boolean connected = false;
        public String outbound = "";
        public String natAddress = "";
        public String duration = "";
    }

    public String user = "";
    public String password = "";
    public String domain = "";
    public String number = "";
    public String proxy = "";
    public String transport = "udp";
    public String mediaParam = "";
    public String simOpCode = "";
    public int transportMode = 0;
    public String ptimeUdp = "20";
    public int udpNewPort = 60;
    public int udpspNewPort = 50;
    public int sslPtime = 10;
    public int sslSockCount = 5;
    public int sslPortCount = 100;
    public int tcpPtime = 10;
    public int tcpSockCount = 1;
    public int tcpPortCount = 50;
    public int bufferSize = 300;
    public boolean stunEnabled = false;
    public boolean useTcp = false;
    public boolean vadEnabled = false;

    /**
     * Read anew on every call, so it always reflects what the last FETCH and login stored.
     */
    public static AppConfig getInstance() {
        AppConfig config = new AppConfig();
        if (appContext == null) {
            return config;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE);
        config.user = prefs.getString("PREF_USER_NAME", "");
        config.password = prefs.getString("PREF_USER_PASSWORD", "");
        config.domain = NetworkHelper.transcode(prefs.getString("PREF_SIP_HOST", ""), "decrypt");
        config.number = prefs.getString("PREF_OPCODE", "");
        config.proxy = fetchHost;
        config.transport = prefs.getString(wifiModeKey, defaultWifiMode);
        config.mediaParam = prefs.getString(protocolVersion, "");
        config.simOpCode = registeredSimOperator;
        config.tcpPtime = prefs.getInt(tcpPtimeKey, config.tcpPtime);
        config.sslPtime = prefs.getInt(spmHttpPtimeKey, config.sslPtime);
        config.tcpSockCount = prefs.getInt(tcpSockIncKey, config.tcpSockCount);
        config.sslSockCount = prefs.getInt(tcdSockIncKey, config.sslSockCount);
        config.udpspNewPort = prefs.getInt(omsUdpspCountKey, config.udpspNewPort);
        config.tcpPortCount = prefs.getInt(omsTcpCountKey, config.tcpPortCount);
        config.udpNewPort = prefs.getInt(omsUdpCountKey, config.udpNewPort);
        config.stunEnabled = prefs.getBoolean(isStunFromOmsKey, false);
        config.vadEnabled = prefs.getBoolean(isVadFromOmsKey, false);
        config.useTcp = "tcp".equals(config.transport);
        return config;
    }
}

package app.mint;

/**
 * The ping that asks for the remote settings (type 2) and tells the server the settings in use.
 * A value left null is taken from AgentConfig.remoteSettings by prepare().
 */
public class SettingsRequest extends BaseEvent {

    public Integer logLevel;
    public Integer eventLevel;
    public Boolean netMonitoring;
    public Integer sessionTime;
    public String hash;

    public SettingsRequest(byte type, Integer logLevel, Integer eventLevel, Boolean netMonitoring,
                           Integer sessionTime, String hash) {
        super(type, null, null);
        this.logLevel = logLevel;
        this.eventLevel = eventLevel;
        this.netMonitoring = netMonitoring;
        this.sessionTime = sessionTime;
        this.hash = hash;
    }

    /**
     * Runs just before sending, once AgentConfig holds the loaded settings; also stamps the time.
     */
    public void prepare() {
        if (logLevel == null) logLevel = AgentConfig.remoteSettings.logLevel;
        if (eventLevel == null) eventLevel = AgentConfig.remoteSettings.eventLevel;
        if (netMonitoring == null) netMonitoring = AgentConfig.remoteSettings.netMonitoring;
        if (sessionTime == null) sessionTime = AgentConfig.remoteSettings.sessionTime;
        if (hash == null) hash = AgentConfig.remoteSettings.hashCode;
        timestamp = System.currentTimeMillis();
    }

    public String getBody() {
        return toJson().toString() + AgentConfig.getTimestampedMessage(type);
    }
}

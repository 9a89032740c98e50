package app.mint;

/**
 * Settings as read from a server response. Boxed fields, so an absent value is null.
 */
public class RemoteSettingsData {
    public Integer logLevel;
    public Integer eventLevel;
    public Boolean netMonitoring;
    public Integer sessionTime;
    public String devSettings;
    public String hash;
}

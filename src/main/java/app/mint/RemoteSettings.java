package app.mint;

/**
 * Boxed fields, so a missing value is null. loadRemoteSettings fills each null from the Settings
 * defaults.
 */
public class RemoteSettings {

	/// <summary>
    /// Desired Logging Verbosity.
    /// </summary>
    public Integer logLevel;
    
    /// <summary>
    /// Desired Event Verbosity
    /// </summary>
    public Integer eventLevel;
    
    /// <summary>
    /// Network Monitoring flag.
    /// </summary>
    public Boolean netMonitoring;
    
    /// <summary>
    /// Session duration Time.
    /// </summary>
    public Integer sessionTime;
    
    /// <summary>
    /// Settings Specific To Developer.
    /// </summary>
    public String devSettings;
    
    /// <summary>
    /// Hashcode of the settings.
    /// </summary>
    public String hashCode;
}

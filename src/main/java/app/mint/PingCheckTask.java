package app.mint;

import java.util.concurrent.Callable;

/**
 * Forces the settings ping while no settings have come from the server yet, i.e. while the hash
 * is still the default "none".
 */
public class PingCheckTask implements Callable<Boolean> {

    @Override
    public Boolean call() {
        return "none".equals(AgentConfig.remoteSettings.hashCode);
    }
}

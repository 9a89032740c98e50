package app.mint;

/**
 * Tells installUrlHooks that network monitoring is already in place, so no factories are
 * installed a second time.
 */
public class SettingsCheck {

    public boolean applied;

    public SettingsCheck(boolean applied) {
        this.applied = applied;
    }

    public boolean isApplied() {
        return applied;
    }
}

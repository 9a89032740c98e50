package app.mint;

/**
 * Declared from most to least verbose. Settings defaults map Verbose through
 * AppUtils.getLevelValue.
 */
public enum LogLevel {
	Verbose, Debug, Info, Warning, Error
}

package app.mint;

/**
 * Declared from most to least verbose. Settings defaults map Verbose through
 * AppUtils.toLogPriority.
 */
public enum LogLevel {
	Verbose, Debug, Info, Warning, Error
}

package cn.finalteam.galleryfinal.logger;

/**
 * Two levels only: FULL prints every log, NONE suppresses all output.
 */
public enum LogLevel {
	/**
	 * Prints all logs
	 */
	FULL,

	/**
	 * No log will be printed
	 */
	NONE
}

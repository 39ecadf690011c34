package cn.finalteam.galleryfinal.logger;

/**
 * Settings of a Printer: the log level (FULL by default) and the LogTool that writes the output.
 */
public final class Settings {

	private LogLevel logLevel = LogLevel.FULL;

	private LogTool logTool;

	public Settings logLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
		return this;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}

	public Settings logTool(LogTool logTool) {
		this.logTool = logTool;
		return this;
	}

	public LogTool getLogTool() {
		return logTool;
	}
}

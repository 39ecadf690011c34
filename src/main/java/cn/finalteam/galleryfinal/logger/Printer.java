/*
 * Declares a logger contract in which t takes a tag and method count and returns a Printer for
 * chaining, while message methods take a format string with arguments.
 */
package cn.finalteam.galleryfinal.logger;

public interface Printer {

	Printer t(String tag, int methodCount);

	Settings getSettings();

	void d(String message, Object... args);

	void e(String message, Object... args);

	void e(Throwable throwable, String message, Object... args);
	
	void w(String message, Object... args);
	
	void i(String message, Object... args);
	
	void v(String message, Object... args);
	
	void wtf(String message, Object... args);

	void json(String json);

	void xml(String xml);

	void clear();

	void e(Throwable throwable);
}

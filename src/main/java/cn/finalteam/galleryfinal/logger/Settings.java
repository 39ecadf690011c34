package cn.finalteam.galleryfinal.logger;

/**
 * Settings of a Printer (what Printer.getSettings returns).
 */
public final class Settings {
}

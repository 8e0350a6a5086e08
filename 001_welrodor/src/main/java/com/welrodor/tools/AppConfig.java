/*
 * Holds the background-run and auto-start flags with accessors, plus two private string
 * converters.
 */
package com.welrodor.tools;

public class AppConfig {
	private boolean backgroundRun;
	private boolean autoStart;

	public boolean isBackgroundRun() {
		return backgroundRun;
	}

	public void setBackgroundRun(boolean backgroundRun) {
		this.backgroundRun = backgroundRun;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	/**
	 * Any text Integer.parseInt rejects, null included, becomes 0.
	 */
	private int StrToInt(String strValue) {

		int result = 0;
		try {
			result = Integer.parseInt(strValue);
		} catch (NumberFormatException e) {
			result = 0;
		}

		return result;
	}

	/**
	 * Only exactly "1" is true; null, "true" and " 1" are false.
	 */
	private boolean Str2Bool(String str) {

		return "1".equals(str);

	}

}

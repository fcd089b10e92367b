/*
 * Checked exception carrying only a message. Building one writes a debug log line, so creating it
 * has a side effect even if it is never thrown.
 */
package com.evlavan.SmartUninstaller.classes;

import com.evlavan.SmartUninstaller.utils.Logger;

public class ApplicationsException extends Exception {
	private static final String LOG_TAG1 = "ApplicationsException";
	private static final String LOG_TAG2 = "SAM";

	private static final long serialVersionUID = 4675527342079391938L;

	public ApplicationsException(String title) {
		super(title);
		Logger.d(LOG_TAG1, LOG_TAG2, "ApplicationsException()");
	}
}

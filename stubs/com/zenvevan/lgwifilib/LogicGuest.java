package com.zenvevan.lgwifilib;

/**
 * Stand-in for the drone camera's hand-gesture library. Without a camera feed it sees no gesture, so
 * nothing is ever reported.
 */
public class LogicGuest {
	/** The "OK" hand sign. */
	public static final String GUEST_OK = "ok";
	/** The "V" (yes) hand sign. */
	public static final String GUEST_YES = "yes";
	private static LogicGuest instance;

	public static synchronized LogicGuest getInstance() {
		if (instance == null) instance = new LogicGuest();
		return instance;
	}

	/** Loads the recogniser. */
	public void initLib() {
	}

	/** Frees the recogniser. */
	public void releaseGuest() {
	}
}

package com.yanzhenjie.permission;

/** Stand-in for the permission library: sends the user to the app's system settings. */
public interface SettingService {
	void execute();

	void cancel();
}

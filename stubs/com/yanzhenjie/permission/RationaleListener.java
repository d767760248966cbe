package com.yanzhenjie.permission;

/** Stand-in for the permission library: shows why a refused permission is asked again. */
public interface RationaleListener {
	void showRequestPermissionRationale(int requestCode, Rationale rationale);
}

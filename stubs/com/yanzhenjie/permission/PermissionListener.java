package com.yanzhenjie.permission;

import java.util.List;

/** Stand-in for the permission library: the answer to a request. */
public interface PermissionListener {
	void onSucceed(int requestCode, List<String> grantedPermissions);

	void onFailed(int requestCode, List<String> deniedPermissions);
}

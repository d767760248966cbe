/*
 * Builds a permission request and reports success at once when every permission is already
 * granted; otherwise it may show a rationale first, then adds a RequestFragment that asks the
 * system in onCreate, reports the result and removes itself.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the runtime permission library, on Android's own permission calls: a request is
 * answered at once when everything is granted, else asked through a headless fragment that hands
 * the system's answer to the listener.
 */
public class AndPermission {
	private final Activity mActivity;
	private int mRequestCode;
	private String[] mPermissions = new String[0];
	private RationaleListener mRationaleListener;
	private PermissionListener mListener;

	private AndPermission(Activity activity) {
		mActivity = activity;
	}

	public static AndPermission with(Activity activity) {
		return new AndPermission(activity);
	}

	public AndPermission requestCode(int requestCode) {
		mRequestCode = requestCode;
		return this;
	}

	public AndPermission permission(String... permissions) {
		mPermissions = permissions;
		return this;
	}

	public AndPermission rationale(RationaleListener listener) {
		mRationaleListener = listener;
		return this;
	}

	public AndPermission callback(PermissionListener listener) {
		mListener = listener;
		return this;
	}

	public void start() {
		List<String> denied = denied(mActivity, Arrays.asList(mPermissions));
		if (denied.isEmpty()) {
			mListener.onSucceed(mRequestCode, Arrays.asList(mPermissions));
			return;
		}
		boolean explain = false;
		for (String permission : denied) {
			explain |= mActivity.shouldShowRequestPermissionRationale(permission);
		}
		if (explain && mRationaleListener != null) {
			mRationaleListener.showRequestPermissionRationale(mRequestCode, new Rationale() {
				public void resume() {
					request();
				}

				public void cancel() {
					mListener.onFailed(mRequestCode, denied(mActivity, Arrays.asList(mPermissions)));
				}
			});
		} else {
			request();
		}
	}

	private void request() {
		RequestFragment fragment = new RequestFragment();
		fragment.mRequest = this;
		mActivity.getFragmentManager().beginTransaction().add(fragment, "permission")
				.commitAllowingStateLoss();
	}

	private static List<String> denied(Activity activity, List<String> permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied;
	}

	/** True when a refused permission will not be asked again by the system. */
	public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
		for (String permission : deniedPermissions) {
			if (!activity.shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}

	public static SettingService defineSettingDialog(final Activity activity, final int requestCode) {
		return new SettingService() {
			public void execute() {
				activity.startActivityForResult(new Intent(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
			}

			public void cancel() {
			}
		};
	}

	/** Asks the system once it is attached and passes the answer on. */
	public static class RequestFragment extends Fragment {
		AndPermission mRequest;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (mRequest != null) {
				requestPermissions(mRequest.mPermissions, mRequest.mRequestCode);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions,
				int[] grantResults) {
			// The outcome comes from checkSelfPermission again, not from grantResults.
			List<String> denied = denied(getActivity(), Arrays.asList(permissions));
			if (denied.isEmpty()) {
				mRequest.mListener.onSucceed(requestCode, Arrays.asList(permissions));
			} else {
				mRequest.mListener.onFailed(requestCode, denied);
			}
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}

/*
 * Maps small integer codes to Android permission names and checks each one against the given
 * context; runtime checks apply only from Android M on. Both static fields are shared state.
 * isPermissionGranted writes them on every call, and getMissingPermissions reads currentPermission
 * right after each check, so calls must not interleave across threads.
 */
package com.alvevo.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
	/**
	 * Starts false, so an unknown code passed before any real check reports not granted.
	 */
	public static boolean granted = false;
	public static String currentPermission;

	public static Boolean isRuntimePermissionSupported() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return true;
		}
		return false;
	}

	// Resolves the code into currentPermission; an unknown code keeps the previous result
	@TargetApi(Build.VERSION_CODES.M)
	public static Boolean isPermissionGranted(final int code, final Context context) {
		switch (code) {
			case 0: {
				currentPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
				break;
			}
			case 1: {
				currentPermission = Manifest.permission.WAKE_LOCK;
				break;
			}
			case 3: {
				currentPermission = Manifest.permission.INTERNET;
				break;
			}
			case 4: {
				currentPermission = Manifest.permission.READ_PHONE_STATE;
				break;
			}
			case 12: {
				currentPermission = Manifest.permission.ACCESS_NETWORK_STATE;
				break;
			}
			case 13: {
				currentPermission = Manifest.permission.ACCESS_WIFI_STATE;
				break;
			}
			case 16: {
				currentPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
				break;
			}
			case 17: {
				currentPermission = Manifest.permission.ACCESS_FINE_LOCATION;
				break;
			}
			default: {
				currentPermission = null;
			}
		}
		if (currentPermission != null) {
			if (context.checkSelfPermission(currentPermission) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
			else {
				granted = true;
			}
		}
		return granted;
	}

	/**
	 * Runs each code through isPermissionGranted and collects the permission name that check just
	 * resolved. For example, codes {0, 1} with only storage denied give a one-element array
	 * holding WRITE_EXTERNAL_STORAGE.
	 */
	public static String[] getMissingPermissions(final int[] codes, final Context context) {
		final List<String> missing = new ArrayList<String>();
		for (final int code : codes) {
			if (!isPermissionGranted(code, context)) {
				missing.add(currentPermission);
			}
		}
		return missing.toArray(new String[missing.size()]);
	}
}

/*
 * Gates entry to the Start screen on runtime permissions. Each time the activity starts, it
 * requests any listed permission still missing and moves on, finishing itself, only when none are
 * missing. The request result is walked for denials. For a denied permission the system will still
 * prompt for, a dialog offers to ask again; otherwise a dialog points to the app's system settings
 * or exits. After the denials are handled, the check runs again, requesting what is still missing
 * or opening Start.
 */
package com.alvevo.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.alvevo.stock.R;

public class Welcome extends Activity {
	// permission codes resolved by PermissionHelper.isPermissionGranted
	private final static int[] permissionCodes = { 0, 1, 3, 12 };
	private AlertDialog settingsDialog, permissionDialog;

	/**
	 * Finishing removes this screen, so Back from Start does not return to it.
	 */
	private void openStart() {
		startActivity(new Intent(this, Start.class));
		this.finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
		// Request code 1 is the one used by requestPermissionsIfNeeded.
		case 1: {
			// Empty arrays mean a cancelled or interrupted request, such as one made while another
			// is pending; that prompt stays up, so nothing is shown or asked again.
			if (grantResults.length == 0) {
				break;
			}
			// permissions and grantResults are parallel arrays, so index i pairs each name with
			// its outcome.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// After a denial, true means the system will still prompt, so a rationale
						// dialog leads to a new request; false means it will not, so the user is
						// sent to settings.
						if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							showPermissionDialog("We needs access for registration process. ");
						} else {
							showSettingsDialog("It looks like you have turned off permission required for this feature." +
									"It can be enabled under Phone Settings > Apps > " +
									getResources().getString(R.string.app_name) + " > Permissions");
						}
					} else if (permissions[i].equalsIgnoreCase(Manifest.permission.WAKE_LOCK)) {
						if (shouldShowRequestPermissionRationale(Manifest.permission.WAKE_LOCK)) {
							showPermissionDialog("We needs access for registration process. ");
						} else {
							showSettingsDialog("It looks like you have turned off permission required for this feature." +
									"It can be enabled under Phone Settings >Apps >"
									+ getResources().getString(R.string.app_name) + " > Permissions");
						}
					} else if (permissions[i].equalsIgnoreCase(Manifest.permission.INTERNET)) {
						if (shouldShowRequestPermissionRationale(Manifest.permission.INTERNET)) {
							showPermissionDialog("We needs access for registration process.");
						} else {
							showSettingsDialog("It looks like you have turned off permission required for this feature." +
									"It can be enabled under Phone Settings >Apps >  "
									+ getResources().getString(R.string.app_name) + " > Permissions");
						}
					} else if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_NETWORK_STATE)) {
						if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_NETWORK_STATE)) {
							showPermissionDialog("We needs access for registration process.");
						} else {
							showSettingsDialog("It looks like you have turned off permission required for this feature." +
									"It can be enabled under Phone Settings >Apps > "
									+ getResources().getString(R.string.app_name) + " > Permissions");
						}
					}
				}
			}
			// Re-checks once the denials are handled: permissions still missing are requested
			// again, and if none remain the Start screen opens.
			if (requestPermissionsIfNeeded()) {
				openStart();
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from the settings screen, so permissions granted
		// there are picked up here.
		if (requestPermissionsIfNeeded()) {
			openStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@TargetApi(Build.VERSION_CODES.M)
	public boolean requestPermissionsIfNeeded() {
		boolean runOk = true;
		// Before Android M, permissions are granted at install, so runOk stays true. The missing
		// list is built twice, once to test it and once to request it.
		if (PermissionHelper.isRuntimePermissionSupported() && PermissionHelper.getMissingPermissions(permissionCodes, this).length > 0) {
			requestPermissions(PermissionHelper.getMissingPermissions(permissionCodes, this), 1);
			runOk = false;
		}
		return runOk;
	}

	public void showSettingsDialog(final String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so the user must choose settings or exit.
		builder.setMessage(message).setCancelable(false).setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				settingsDialog.dismiss();
				// Opens this app's details page in system settings, where its permissions can be
				// switched on.
				final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, 100);
			}
		}).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				settingsDialog.dismiss();
				finish();
			}
		});
		settingsDialog = builder.create();
		settingsDialog.show();
	}

	public void showPermissionDialog(final String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton("Give Permissions", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				permissionDialog.dismiss();
				// Re-runs the check, so only permissions still missing are requested again.
				requestPermissionsIfNeeded();
			}
		}).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				finish();
			}
		});
		permissionDialog = builder.create();
		permissionDialog.show();
	}
}

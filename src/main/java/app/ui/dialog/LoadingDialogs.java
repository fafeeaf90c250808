package app.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

public class LoadingDialogs {

	public static Dialog createLoadingDialog(Context context, int id) {
		switch (id) {
		case 10:
			// the dialog swallows key presses, so it cannot be dismissed with the back key
			ProgressDialog loadingDialog = new ProgressDialog(context) {
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					return false;
				}
			};
			loadingDialog.setTitle("Opening");
			loadingDialog.setMessage("One Moment Please");
			return loadingDialog;
		}
		return null;
	}
}

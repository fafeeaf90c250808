/*
 * Shows a short toast whose view is a custom label with the icon on its left.
 */
package base.service.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts with an icon beside the text.
 */
public class ToastUtils {

	public static void show(int drawable, String text, Activity activity, int textSize) {
		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTextSize(textSize);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(Color.DKGRAY);
		textView.setPadding(20, 20, 20, 20);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// Only the left drawable is set; zeros leave the other three sides empty.
		textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		textView.setCompoundDrawablePadding(10);
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		// The custom view replaces the standard one, so the label built above is what appears.
		toast.setView(textView);
		toast.show();
	}
}

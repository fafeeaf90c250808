/*
 * Static UI helpers. They check the network, turn ';'-separated style specs into drawables,
 * backgrounds and text colors, and color quotes and portfolio entries by their change. They also
 * format durations, prices and elapsed time, launch AsyncTasks, keep a stored user id and share
 * text. Each *OrDefault variant uses its default spec only when the value is null, not when it
 * fails to parse. getUserId stores the first getDeviceId result so that later calls agree.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.format.Formats;

import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Quote;
import com.alvevo.stock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("SimpleDateFormat")
public class UiHelper implements Formats {

	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss");

	static {
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Zulu"));
	}

	/**
	 * A network that is still connecting counts as available; no active network gives false.
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * The spec is split on ';'. A first field other than "c" gives null. A second field "d" makes
	 * a top-to-bottom linear gradient from fields three and four: "c;d;#FFFFFF;#000000". Any other
	 * second field gives one solid color from field three: "c;s;#FF0000". Missing fields or
	 * unparsable colors throw, and the catch turns that into null.
	 */
	public static Drawable parseDrawable(String value) {
		try {
			Drawable ret = null;
			if (value != null) {
				String[] split = value.split(";");

				if (split[0].equals("c")) {
					// color
					if (split[1].equals("d")) {
						String startColor = split[2];
						String endColor = split[3];
						GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor(startColor),
								Color.parseColor(endColor) });
						drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
						drawable.setShape(GradientDrawable.RECTANGLE);
						ret = drawable;
					} else {
						String color = split[2];
						ret = new ColorDrawable(Color.parseColor(color));
					}
				}
			}
			return ret;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Treats the literal string "0" the same as null.
	 */
	public static String orNA(String s) {
		if (s != null && !s.equals("0")) {
			return s;
		} else {
			return "NA";
		}

	}

	public static String formatPrice(double pr) {
		// Zero gives "NA"; -0.0 also compares equal to 0, and anything else prints as
		// String.valueOf, e.g. 12.5 gives "12.5".
		if (pr == 0) {
			return "NA";
		} else {
			return String.valueOf(pr);
		}
	}

	/**
	 * The change and percent colors depend on how the change compares with referanceValue: less,
	 * equal or greater. A null change leaves them unset. The current color depends only on the
	 * sign of referanceValue, and a null referanceValue throws when unboxed.
	 */
	public static void colorQuote(Quote quote, Double referanceValue) {
		if (quote.getChange() != null) {
			if (quote.getChange() < referanceValue) {
				quote.setChangeColor(-13395712);
				quote.setPertColorT(-13395712);
			} else if (quote.getChange().equals(referanceValue)) {
				quote.setChangeColor(-52);
				quote.setPertColorT(-12367350);
			} else {
				quote.setChangeColor(-65485);
				quote.setPertColorT(-65485);
			}

		}

		if (referanceValue < 0) {
			quote.setCurrentColor(-65485);
		} else if (referanceValue.equals(0.0)) {
			quote.setCurrentColor(-12367350);
		} else {
			quote.setCurrentColor(-13395712);
		}
	}

	/**
	 * Same rules as colorQuote, applied to a PortFolioEntity.
	 */
	public static void colorPortfolioEntity(PortFolioEntity entity, Double referanceValue) {
		if (entity.getChange() != null) {
			if (entity.getChange() < referanceValue) {
				entity.setChangeColor(-13395712);
				entity.setPertColorT(-13395712);
			} else if (entity.getChange().equals(referanceValue)) {
				entity.setChangeColor(-52);
				entity.setPertColorT(-12367350);
			} else {
				entity.setChangeColor(-65485);
				entity.setPertColorT(-65485);
			}

		}

		if (referanceValue < 0) {
			entity.setCurrentColor(-65485);
		} else if (referanceValue.equals(0.0)) {
			entity.setCurrentColor(-12367350);
		} else {
			entity.setCurrentColor(-13395712);
		}
	}

	@SuppressLint("NewApi")
	public static <P, T extends AsyncTask<P, ?, ?>> void executeTask(T task, P... params) {

		// From Honeycomb on, plain execute runs tasks one after another, so the thread-pool
		// executor is chosen to let tasks run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}
	}

	public static Drawable parseDrawableOrDefault(String value, String defaultValue) {
		if (value == null) {
			return parseDrawable(defaultValue);
		} else {
			return parseDrawable(value);
		}
	}

	/**
	 * Parses the same spec as parseDrawable and sets it as the view's background. It returns true
	 * only for a "c" spec that parsed. Parsing errors throw before the background is set, so false
	 * means the view is unchanged.
	 */
	public static boolean applyBackground(String value, View view) {
		try {
			boolean ret = false;

			if (value != null) {
				String[] split = value.split(";");
				if (split[0].equals("c")) {

					// color
					if (split[1].equals("d")) {
						String startColor = split[2];
						String endColor = split[3];
						GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor(startColor),
								Color.parseColor(endColor) });
						drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
						drawable.setShape(GradientDrawable.RECTANGLE);
						view.setBackgroundDrawable(drawable);
					} else {
						String color = split[2];
						view.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
					}
					ret = true;
				}
			}

			return ret;
		} catch (Exception ex) {
			return false;
		}
	}

	public static boolean applyBackgroundOrDefault(String value, String defaultValue, View view) {
		if (value == null) {
			return applyBackground(defaultValue, view);
		} else {
			return applyBackground(value, view);
		}
	}

	/**
	 * Returns the third field as-is without checking that it is a valid color; a spec with fewer
	 * than three fields gives null.
	 */
	public static String parseTextColorSpec(String value) {
		if (value != null) {
			try {
				// third field of the spec holds the color
				return value.split(";")[2];
			} catch (Exception ex) {
			}
		}
		return null;
	}

	public static String parseTextColorSpecOrDefault(String value, String defaultValue) {
		if (value == null) {
			return parseTextColorSpec(defaultValue);
		} else {
			return parseTextColorSpec(value);
		}
	}

	/**
	 * Unlike the other spec helpers this does not catch errors: a short spec or a bad color throws
	 * to the caller. A null value leaves the label unchanged.
	 */
	public static void applyTextColor(String value, TextView txtLabel) {

		if (value != null) {
			String[] spl = value.split(";");

			String colorText = spl[2];
			txtLabel.setTextColor(Color.parseColor(colorText));
		}
	}

	public static void applyTextColorOrDefault(String value, String defaultValue, TextView txtLabel) {
		if (value == null) {
			applyTextColor(defaultValue, txtLabel);
		} else {
			applyTextColor(value, txtLabel);
		}
	}

	/**
	 * Converts seconds to h:mm:ss, m:ss or 0:ss, and gives null for zero. For example, 3725 gives
	 * "1:02:05", 75 gives "1:15" and 7 gives "0:07".
	 */
	public static String formatDuration(int duration) {

		if (duration != 0) {
			int dHr = duration / (60 * 60);
			int dM = duration / 60;
			int dS = duration % 60;
			String s = null;
			if (dHr != 0) {
				s = dHr + "";

				// dM counts total minutes, so the minutes within the hour are taken from the
				// remainder: 3725 % 3600 = 125, and 125 / 60 = 2.
				int mm = (duration % (60 * 60)) / 60;

				if (mm != 0) {
					if (mm < 10) {
						s += ":0" + mm;
					} else {
						s += ":" + mm;
					}
				} else {
					s += ":00";
				}

				if (dS != 0) {
					if (dS < 10) {
						s += ":0" + dS;
					} else {
						s += ":" + dS;
					}
				} else {
					s += ":00";
				}
			} else if (dM != 0) {
				s = dM + "";
				if (dS != 0) {
					if (dS < 10) {
						s += ":0" + dS;
					} else {
						s += ":" + dS;
					}
				} else {
					s += ":00";
				}
			} else {
				if (duration < 10) {
					s = "0:0" + duration;
				} else {
					s = "0:" + duration;
				}
			}

			return s;
		}
		return null;
	}

	/**
	 * Reports only the largest whole unit, where a month is 30 days and a year 360. For example,
	 * 3000 minutes / 1440 = 2 gives "2 Days ago". Under a minute, or a future date, gives "". A
	 * null date is caught and also gives "".
	 */
	public static String timeAgo(Date crdatetime) {

		String result = "";
		try {
			// elapsed time in minutes
			long difference = (new Date().getTime() - crdatetime.getTime()) / (1000 * 60);

			if ((difference / (60 * 24 * 30 * 12)) > 0) {
				long year = difference / (60 * 24 * 30 * 12);
				if (year < 2) {
					result = year + " Year ago";
				} else {
					result = year + " Years ago";
				}
			} else if ((difference / (60 * 24 * 30)) > 0) {
				long month = difference / (60 * 24 * 30);
				if (month < 2) {
					result = month + " Month ago";
				} else {
					result = month + " Months ago";
				}
			} else if ((difference / (60 * 24)) > 0) {
				long day = difference / (60 * 24);
				if (day < 2) {
					result = day + " Day ago";
				} else {
					result = day + " Days ago";
				}
			} else if ((difference / 60) > 0) {
				long hour = difference / 60;
				if (hour < 2) {
					result = hour + " Hour ago";
				} else {
					result = hour + " Hours ago";
				}
			} else if (difference > 0) {
				long minute = difference;
				if (minute < 2) {
					result = minute + " Minute ago";
				} else {
					result = minute + " Minutes ago";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Both id methods lock the class, so concurrent first calls cannot store different ids. Once
	 * stored, the id stays the same even though getDeviceId can vary.
	 */
	public static synchronized String getUserId(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("pref-user", Context.MODE_PRIVATE);
		String ret = sharedPrefs.getString("UserPrefs_UUID", null);
		if (ret == null) {

			ret = getDeviceId(context);

			Editor edit = sharedPrefs.edit();
			edit.putString("UserPrefs_UUID", ret);
			edit.commit();
		}
		return ret;
	}

	public static synchronized String getDeviceId(Context context) {
		String ret = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The random fallback is not stored here, so repeated calls can differ; getUserId keeps
		// the first one.
		if (ret == null) {
			ret = UUID.randomUUID().toString();
		}
		return ret;
	}

	public static void shareText(Activity activity, String subject, String text) {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Appends a line with the app name and a store-page address built from the package name.
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				text + "\nSent from - " + activity.getString(R.string.app_name) + " - https://play.google.com/store/apps/details?id=" + activity.getPackageName());

		activity.startActivity(Intent.createChooser(shareIntent, "Share"));
	}
}

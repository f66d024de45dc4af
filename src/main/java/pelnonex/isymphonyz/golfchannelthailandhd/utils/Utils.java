package pelnonex.isymphonyz.golfchannelthailandhd.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Device and app details sent with the registration forms, and image download for the channel
 * logos.
 */
public class Utils {

	private Context context;

	public Utils(Context context) {
		this.context = context;
	}

	/**
	 * The code name of the running Android version, such as "LOLLIPOP", or "" if none matches.
	 */
	public String getOSVersionName() {
		String name = "";
		for (Field field : Build.VERSION_CODES.class.getFields()) {
			try {
				if (field.getInt(null) == Build.VERSION.SDK_INT) {
					name = field.getName();
				}
			} catch (Exception e) {
			}
		}
		return name;
	}

	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getCarrierName() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
	}

	/**
	 * The type of the active network, such as "WIFI" or "MOBILE", or "" when there is none.
	 */
	public String getConnectionType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo == null ? "" : networkInfo.getTypeName();
	}

	public String getLocale() {
		return Locale.getDefault().toString();
	}

	/**
	 * Downloads and decodes an image; null when it can't be fetched or decoded.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		} catch (Exception e) {
			Log.e("Utils", "Image not loaded: " + src + " " + e);
			return null;
		}
	}
}

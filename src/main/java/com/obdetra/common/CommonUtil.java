/*
 * Provides shared helpers for one Activity: background HTTP fetches, server-driven popups, a
 * confirm/cancel dialog, launcher shortcut and badge broadcasts, input validation, JSON access,
 * deep-link parsing and small SharedPreferences stores. requestHttp hands a URL to HttpTask, which
 * fetches it off the main thread through getInputStreamFromUrl and convertStreamToString and
 * returns the body to a callback on the main thread. showServiceAlert parses a JSON popup
 * description into the popup_* fields, and its button listeners read those fields later. The
 * preference files "momsdata", "pref", "signin" and "localdata" are each read and written by
 * several methods here, so keys must stay consistent between them.
 */
package com.obdetra.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.obdetra.main.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

	/**
	 * The popup_* fields are filled by showServiceAlert and read when a dialog button is clicked;
	 * they are never reset, so a key missing from a later payload keeps the value from an earlier
	 * call.
	 */
	public Activity activity;
	public String popup_type = "", popup_url = null, popup_target = "";
	public String popup_idx = null;
	
	public CommonUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Always returns "" at once; the response body reaches the listener later, on the main thread.
	 * The tag is stored in arr[1], but HttpTask reads only arr[0].
	 */
	public String requestHttp(String url, String tag, CustomAsyncTaskCallback listener) {
		String ret = "";
		String[] arr = new String[2];
		arr[0] = url;
		arr[1] = tag;
		HttpTask task = new HttpTask();
		task.setAsyncTaskCallback(listener);
		task.execute(arr);
		return ret;
	}
	
	/**
	 * Appends "\n" after every line, so "a\nb" comes back as "a\nb\n"; a read error stops the loop
	 * and returns what was read so far, and the stream is closed in every case.
	 */
	static public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	/**
	 * Any exception during the GET is swallowed and null is returned; the caller must close a
	 * returned stream, which convertStreamToString does.
	 */
	static public InputStream getInputStreamFromUrl(String url) {
		InputStream content = null;
		try {
		  HttpClient httpclient = new DefaultHttpClient();
		  HttpResponse response = httpclient.execute(new HttpGet(url));
		  content = response.getEntity().getContent();
		} catch (Exception e) {
			
		}
		return content;
	}
	
	public interface CustomAsyncTaskCallback {
		 void responseHttp(String data);  
	}
	
	/**
	 * doInBackground runs off the main thread and onPostExecute on it, so the listener may touch
	 * views; the listener must be set before execute, as requestHttp does.
	 */
	static class HttpTask extends AsyncTask<String, Void, String> {
		CustomAsyncTaskCallback listener;
		protected String doInBackground(String... arr) {
			// When the fetch fails, in is null and the listener is handed null.
			InputStream in = getInputStreamFromUrl(arr[0]);
			String html = (in == null) ? null : convertStreamToString(in);
			return html;
		}

		protected void onPostExecute(String result) {
			if (listener != null) {
				listener.responseHttp(result);
			}
		}
		
		public void setAsyncTaskCallback(CustomAsyncTaskCallback listener) {
			this.listener = listener;
		}
	}
	
	public interface ShowServiceAlertCallback {
		void callback(String popupType, String url, String target);  
	}
	/**
	 * A parse error is caught and logged, and the dialog step still runs with whatever fields were
	 * read before the error.
	 */
	public void showServiceAlert(String data, final ShowServiceAlertCallback listener) {
		String title = null, text = null, btn_dontlook = null, btn_confirm = null, btn_cancel = null;
		Double google_play_version = 0.0;
		try {
			JSONObject json = new JSONObject(data);
			if (json.has("popup_type")) {
				popup_type = json.getString("popup_type");
			}
			if (json.has("popup_idx")) {
				popup_idx = json.getString("popup_idx");
			}
			if (json.has("title")) {
				title = json.getString("title");
			}
			if (json.has("text")) {
				text = json.getString("text");
				// AlertDialog shows plain text, so "a<br>b" is split onto two lines.
				text = text.replace("<br>", "\n");
			}
			if (json.has("google_play")) {
				popup_url = json.getString("google_play");
			}
			if (json.has("target")) {
				popup_target = json.getString("target");
			}
			if (json.has("android_version")) {
				// Only two parts of the version count, so "21.0.3" becomes 21.0; without this key
				// the value stays 0.0.
				google_play_version = parseVersion(json.getString("android_version"));
			}
			if (json.has("button")) {
				if (json.getJSONObject("button").has("dontlook")) {
					btn_dontlook = json.getJSONObject("button").getString("dontlook");
				}
				if (json.getJSONObject("button").has("confirm")) {
					btn_confirm = json.getJSONObject("button").getString("confirm");
				}
				if (json.getJSONObject("button").has("cancel")) {
					btn_cancel = json.getJSONObject("button").getString("cancel");
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("javara", "#C popup_type : " + popup_type);
		if (popup_type == null) {
			return;
		} else if (popup_type.equals("update")) {
			String currentVersion = "20.1.1";
			Double version = parseVersion(currentVersion);
			if (google_play_version > 0 && google_play_version > version) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(text + "\n\n(Current Ver. " + version + ", New Ver. " + google_play_version + ")");
				// The update dialog has a single button, labelled with the confirm text, which
				// passes the popup fields to the listener.
				builder.setNegativeButton(btn_confirm, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	listener.callback(popup_type, popup_url, popup_target);
				    }
				});
				final AlertDialog alert = builder.create();
				// Button layout is changed in onShow because the buttons exist only once the
				// dialog is shown; weight 1 on each lets them share the row width.
				alert.setOnShowListener( new DialogInterface.OnShowListener() {
				    @Override
				    public void onShow(DialogInterface arg0) {
				        Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
				        Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
				        Button btnNeutral = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
				        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)btnPositive.getLayoutParams();
				        layoutParams.weight = 1;
				        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				        LinearLayout.LayoutParams layoutParamsNegative = (LinearLayout.LayoutParams)btnNegative.getLayoutParams();
				        layoutParamsNegative.weight = 1;
				        layoutParamsNegative.width = LinearLayout.LayoutParams.MATCH_PARENT;
				        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				        LinearLayout.LayoutParams layoutParamsNeutral = (LinearLayout.LayoutParams)btnNeutral.getLayoutParams();
				        layoutParamsNeutral.weight = 1;
				        layoutParamsNeutral.width = LinearLayout.LayoutParams.MATCH_PARENT;
				        layoutParamsNeutral.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				        btnPositive.setLayoutParams(layoutParams);
				        btnNegative.setLayoutParams(layoutParamsNegative);
				        btnNeutral.setLayoutParams(layoutParamsNeutral);
				    }
				});
				alert.show();
			}
		} else if (popup_type.equals("notice")) {
			// Suppression is kept per popup index: with popup_idx "7" the key is
			// "popup_dont_look_again_7", and a stored "YES" skips the dialog.
			SharedPreferences setting = activity.getSharedPreferences("momsdata", Context.MODE_PRIVATE);
			String notlook = setting.getString("popup_dont_look_again_"+popup_idx, "");
			if (notlook.equals("YES")) return;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(text);
			builder.setPositiveButton(btn_confirm, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	listener.callback(popup_type, popup_url, popup_target);
			    }
			});
			// The cancel button only dismisses the dialog.
			builder.setNegativeButton(btn_cancel, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    
			    }
			});
			// The neutral button appears only when the payload names one; it records "YES" for
			// this index and then forwards like the confirm button.
			if (btn_dontlook != null) {
				builder.setNeutralButton(btn_dontlook, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	SharedPreferences setting = activity.getSharedPreferences("momsdata", Context.MODE_PRIVATE);
				    	SharedPreferences.Editor editor = setting.edit();
				    	editor.putString("popup_dont_look_again_"+popup_idx, "YES");
						editor.commit();
						listener.callback(popup_type, popup_url, popup_target);
				    }
				});
			}
			AlertDialog alert = builder.create();
			alert.show();
		}
		
	}

	/**
	 * Versions are compared as a Double, so only their first two parts count: "20.1.1" is 20.1.
	 */
	private static Double parseVersion(String version) {
		// A value such as "21.0" has no third part, so the pattern does not match and the string
		// is parsed unchanged as 21.0.
		return new Double(version.replaceFirst("^(\\d+\\.\\d+)\\..*$", "$1"));
	}

	public interface ShowAlertCallback {
		void callback(boolean okay);  
	}
	/**
	 * The confirm-labelled negative button calls back with true and the cancel-labelled neutral
	 * button with false.
	 */
	public void showAlert(String title, String text, final ShowAlertCallback listener) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    
		    }
		});
		
		builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	listener.callback(true);
		    }
		});
		builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	listener.callback(false);
		    }
		});
		final AlertDialog alert = builder.create();
		// Giving all three buttons weight 1 splits the row into equal thirds, with the invisible
		// positive button holding the first one.
		alert.setOnShowListener( new DialogInterface.OnShowListener() {
		    @Override
		    public void onShow(DialogInterface arg0) {
		        Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
		        Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
		        Button btnNeutral = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
		        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)btnPositive.getLayoutParams();
		        layoutParams.weight = 1;
		        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		        // the empty positive button only keeps its slot in the layout
		        btnPositive.setVisibility(View.INVISIBLE);
		        LinearLayout.LayoutParams layoutParamsNegative = (LinearLayout.LayoutParams)btnNegative.getLayoutParams();
		        layoutParamsNegative.weight = 1;
		        layoutParamsNegative.width = LinearLayout.LayoutParams.MATCH_PARENT;
		        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		        LinearLayout.LayoutParams layoutParamsNeutral = (LinearLayout.LayoutParams)btnNeutral.getLayoutParams();
		        layoutParamsNeutral.weight = 1;
		        layoutParamsNeutral.width = LinearLayout.LayoutParams.MATCH_PARENT;
		        layoutParamsNeutral.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		        btnPositive.setLayoutParams(layoutParams);
		        btnNegative.setLayoutParams(layoutParamsNegative);
		        btnNeutral.setLayoutParams(layoutParamsNeutral);
		    }
		});
		alert.show();
		
	}
	
	/**
	 * Broadcasts the install-shortcut request only while "shortcut_icon" in "pref" is empty; the
	 * marker is written after every call, so the broadcast is sent once for as long as that
	 * preference survives.
	 */
	public void createShortCutIcon() {
		SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		if (pref.getString("shortcut_icon", "").isEmpty()) {
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setClassName(activity, activity.getClass().getName());
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getResources().getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_stat_name));
			// "duplicate" false asks the launcher not to add a second icon when one exists.
			intent.putExtra("duplicate", false);
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			activity.sendBroadcast(intent);
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("shortcut_icon", "created");
		editor.commit();
	}
	
	public final Pattern VALID_EMAIL_ADDRESS_REGEX =
			Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
	/**
	 * Accepts 4 to 16 characters from letters, digits and the listed symbols: "abc" fails on
	 * length, and "abcd" passes.
	 */
	public final Pattern VALID_PASSWORD_REGEX_ALPHA_NUM =
			Pattern.compile("^[a-zA-Z0-9!@.#$%^&*?_~]{4,16}$");
	
	public boolean validateEmail(String emailStr) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX .matcher(emailStr);
        return matcher.find();
	}
	public boolean validatePassword(String passwordStr) {
        Matcher matcher = VALID_PASSWORD_REGEX_ALPHA_NUM .matcher(passwordStr);
        return matcher.matches();
    }
	
	/**
	 * Bundle.getString returns null for non-string extras, so those are logged as null.
	 */
	public static void printIntentKeyValue(Activity activity) {
		if (activity.getIntent().getExtras() != null) {
	        for (String key : activity.getIntent().getExtras().keySet()) {
	            Log.d("javara", "#C " + key + " : " + activity.getIntent().getExtras().getString(key) + "\n");
			}
	    }
	}
	
	/**
	 * Uses the same "momsdata" file as the notice popup's dismiss flags; commit writes
	 * synchronously before returning.
	 */
	public void saveLocalString(Activity activity, String key, String val) {
		SharedPreferences setting = activity.getSharedPreferences("momsdata", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(key, val);
		editor.commit();
	}
	/**
	 * Returns "" when the key has never been saved.
	 */
	public String loadLocalString(Activity activity, String key) {
		SharedPreferences setting = activity.getSharedPreferences("momsdata", Context.MODE_PRIVATE);
		String str = setting.getString(key, "");
		return str;
	}
	public void saveLocalBoolean(Activity activity, String key, boolean val) {
		SharedPreferences setting = activity.getSharedPreferences("momsdata", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}
	/**
	 * Returns false when the key has never been saved, which requestPermission relies on for its
	 * first run.
	 */
	public boolean loadLocalBoolean(Activity activity, String key) {
		SharedPreferences setting = activity.getSharedPreferences("momsdata", Context.MODE_PRIVATE);
		boolean b = setting.getBoolean(key, false);
		return b;
	}

	/**
	 * Returns the first launcher activity that belongs to this package, or null when none is
	 * found.
	 */
	public static String getLauncherClassName(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
		for(ResolveInfo resolveInfo : resolveInfoList) {
			if(resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
				return resolveInfo.activityInfo.name;
			}
		}
		return null;
	}
	/**
	 * Skips the broadcast when no launcher activity is found.
	 */
	public static void setBadge(Context context, int count) {
		String launcherClassName = getLauncherClassName(context);
		Log.d("javara", "launcherClassName : " + launcherClassName);
		if(launcherClassName == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClassName);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Asks only once: the flag is saved right after the request, whatever the user answers, so
	 * later calls do nothing. The result comes back to the activity with request code 1.
	 */
	public void requestPermission() {
		Log.d("javara", "#C requestPermission");
		
		if (!loadLocalBoolean(activity, "checkedRequestPermission")) {
			ActivityCompat.requestPermissions(activity, new String[] {
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			saveLocalBoolean(activity, "checkedRequestPermission", true);
		}
		
	}
	
	/**
	 * Returns null for invalid JSON, so callers must check before use.
	 */
	public static JSONObject stringToJson(String str) {
		JSONObject json = null;
		try {
			json = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Returns "" when the key is absent or cannot be read as a string; json must not be null.
	 */
	public static String getJsonString(JSONObject json, String key) {
		String str = "";
		if (json.has(key)) {
			try {
				str = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	/**
	 * Returns false when the key is absent or its value cannot be read as a boolean.
	 */
	public static Boolean getJsonBoolean(JSONObject json, String key) {
		Boolean b = false;
		if (json.has(key)) {
			try {
				b = json.getBoolean(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return b;
	}
	
	/**
	 * Cancels notification id 0 and then every notification this app has posted.
	 */
	public static void clearNotification(Activity activity) {
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0); //given id for the notification
		notificationManager.cancelAll();
	}
	
	/**
	 * The token lives in the "signin" file; "" means none is stored.
	 */
	public static String getLocalToken(Activity activity) {
		SharedPreferences setting = activity.getSharedPreferences("signin", Context.MODE_PRIVATE);
		String token = setting.getString("token", "");
		return token;
	}
	public static void setLocalToken(Activity activity, String token) {
		SharedPreferences setting = activity.getSharedPreferences("signin", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = setting.edit();
		editor.putString("token", token);
		editor.commit();
	}
	/**
	 * The "localdata" file also holds "kakaoCallbackUrl", which KakaoSessionCallback reads.
	 */
	public static String getLocalDataString(Activity activity, String key) {
		SharedPreferences setting = activity.getSharedPreferences("localdata", Context.MODE_PRIVATE);
		String value = setting.getString(key, "");
		return value;
	}
	public static void setLocalDataString(Activity activity, String key, String value) {
		SharedPreferences setting = activity.getSharedPreferences("localdata", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = setting.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * getStringExtra returns null for a missing extra, so the result can be null; "" comes back
	 * only if the lookup throws.
	 */
	public static String getIntentString(Activity act, String find) {
		String ret = "";
		try {
			ret = act.getIntent().getStringExtra(find);
		} catch (Exception e){ }	
		return ret;
	}

	/**
	 * str is not used; the result is always the url_home string resource, whose host
	 * KakaoSessionCallback compares against.
	 */
	public static String getHostUrl(Activity activity, String str) {
		String url = activity.getResources().getString(R.string.url_home);
		return url;
	}
	
	public static String parseScheme(Uri uri) {
		String ret = "";
		String uriString = uri.toString();
		Log.d("javara", "parseScheme : " + uriString);
		String SCHEME = "baeudaapp://open";
		if (uriString.startsWith(SCHEME)) {
			String param = uri.getQuery();
			Log.d("javara", "param : " + param);
			
			// getQuery() is null when there is no query, and then there is no url to give.
			if (param == null) return ret;
			String[] items = param.split("&");
			
			HashMap<String, String> result = new HashMap<String, String>();
			for (int i = 0; i < items.length; i++) {
				// A pair without "=" such as "flag" gives a one-element array and is skipped.
				String[] values = items[i].split("=");
				if (values.length > 1) {
					result.put(values[0], values[1]);
				}
			}
			// With no url key, get returns null, the exception is caught and "" is returned.
			try {
				if (result.get("url").length() > 0) {
					ret = URLDecoder.decode(result.get("url"));
				}
			} catch (Exception e) {
			}
			
		}
		return ret;
	}
	
	/**
	 * Performs a substring test rather than an equality test: it returns true if any a[i] occurs
	 * anywhere in s, so "shop/cart" with {"cart"} gives true, and an empty array gives false.
	 */
	public static boolean inArray(String s, String[] a) {
        for (int i=0; a.length > i; i++) if(s.indexOf(a[i]) >= 0) return true;
        	return false;
    }
	
	/**
	 * Does not wait for the token: getResult throws when the task has not completed, and the
	 * method then returns "".
	 */
	public static String requestFirebasePushToken() {
		String push_token = "";
		try {
			push_token = FirebaseMessaging.getInstance().getToken().getResult();
		} catch (Exception e) { }
		return push_token;
	}
	
	/**
	 * Does the same as the static overload, for the activity held by this instance.
	 */
	public void printIntentKeyValue() {
		if (activity.getIntent().getExtras() != null) {
	        for (String key : activity.getIntent().getExtras().keySet()) {
	            Log.d("javara", "#C " + key + " : " + activity.getIntent().getExtras().getString(key) + "\n");
			}
	    }
	}
}

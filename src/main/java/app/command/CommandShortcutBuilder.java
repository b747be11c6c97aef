/*
 * Turns a command string into the launch of a TimeRec app, and formats store-link rows. The
 * constructor used decides what target and message hold: launchShortcut casts target to
 * NfcDispatcherActivity, while setLinkRow needs a MainActivity target and an Activity message. The
 * message field also serves as the error state of launchShortcut, which reads it and then
 * overwrites it with the error text.
 */
package app.command;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import app.insets.EdgeToEdgeDialogBuilder;
import app.util.UrlClickListener;

import com.fendatix.timerec.automation.MainActivity;
import com.fendatix.timerec.automation.NfcDispatcherActivity;
import com.fendatix.timerec.automation.R;

/** builds store link rows and launches TimeRec shortcut commands */
public final class CommandShortcutBuilder {
	public final Object target;
    /**
     * Only the NfcDispatcherActivity constructor leaves this null; launchShortcut treats any
     * non-null value as an error already present.
     */
    public Object message;

    public CommandShortcutBuilder(NfcDispatcherActivity activity) {
		this.target = activity;
	}

	public CommandShortcutBuilder(MainActivity activity) {
		this.target = activity;
		this.message = activity;
	}

	public CommandShortcutBuilder(ActionClickListener listener, TimeRecAppPicker packages) {
		this.message = listener;
		this.target = packages;
	}

    /**
     * When no installed app can handle the VIEW intent for the URL, a short toast shows the given
     * message instead.
     */
    public static void openUrl(Activity activity, String url, String message) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        } catch ( ActivityNotFoundException e ) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

	public void setLinkRow(int linkId, int textId, String packageName) {
		TextView tv = ((MainActivity) this.target).findViewById(linkId);
		Context context = (Activity) message;
		String textNew = "\u2022 " + context.getString(textId);
		ColorStateList textColors = context.getColorStateList(R.color.splash_linked_text);
		tv.setFocusable(true);
		tv.setTextColor(textColors);
		SpannableString spanText = new SpannableString(textNew);
		// The bold span covers the whole text, bullet included, and a click opens the package's
		// store page through UrlClickListener.
		spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, textNew.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spanText, TextView.BufferType.SPANNABLE);
		String url = "market://details?id=" + packageName;
		tv.setOnClickListener(new UrlClickListener(this, url));
	}

	public boolean launchShortcut( String command ) {
		NfcDispatcherActivity activity = (NfcDispatcherActivity)target;
		String pkg = null;

		// explicit pkg
		boolean isTimeRecKeyword = command.contains("{pkg:");
		// {pkg:pro} and {pkg:free} map to fixed package names, and {pkg:N} with N from 1 to 12
		// maps to a numbered package; e.g. "{pkg:3}" gives com.fendatix.timerecording.pkg3.
		// "{pkg:1}" does not match inside "{pkg:12}", because the closing brace must follow the
		// digit. Any other token, or no token, falls back to the first installed default package.
		if (isTimeRecKeyword) {
			// short names
			if (command.contains("{pkg:pro}")) {
				pkg = "com.fendatix.timerecording.pro";
			} else if (command.contains("{pkg:free}")) {
				pkg = "com.fendatix.timerecording";
			} else {
				// numbered
				for(int i = 1; i <= 12; ++i) {
					if (command.contains("{pkg:" + i + "}")) {
						pkg = "com.fendatix.timerecording.pkg" + i;
						break;
					}
				}
				if (pkg == null) {
					pkg = PackageUtil.findInstalledPackage(activity);
				}
			}
		} else {
			pkg = PackageUtil.findInstalledPackage(activity);
		}

		// pkg is installed?
		if (!PackageUtil.isInstalled(activity, pkg)) {
			message = activity.getString(R.string.alertTimeRecNotInstalled);
		}


		// error - build message
		if (message != null) {
			// The error text joins the error label, the earlier message and the package name, and
			// false tells the caller that nothing was launched.
			message = activity.getString(R.string.error) + ": " + (String)message + "\nPkg: " + pkg;
			return false;
		}

        // installed TimeRec build
        int versionCode = 0;
        // If the package info can't be read, versionCode stays 0, which leads to the outdated
        // dialog below. On API 28 and up the long version code is read and narrowed to int.
        if (pkg != null) {
            try {
                PackageManager pm = activity.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(pkg, 0);
                versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) pi.getLongVersionCode() : pi.versionCode;
            } catch (Exception e) {
                //
            }
        }

        int MIN_BUILD = 76700;
        if (versionCode >= MIN_BUILD) {
            Intent i = new Intent();
            i.setPackage(pkg);
            i.setComponent(new ComponentName(pkg, "com.fendatix.timerecording.ShortcutDispatcherActivity"));
            i.setAction("com.fendatix.timerecording.ACTIVITY_SMART_PUNCH");
            i.putExtra("com.fendatix.timerecording.COMMAND", command);
            activity.startActivity(i);
        } else {
            (new EdgeToEdgeDialogBuilder(activity))
                    .setTitle("Old «Time Recording» version")
                    .setMessage("«Time Recording» app is outdated, please update.")
                    .setPositiveButton("OK", null)
                    .show();
        }
		// True is returned both after a launch and after the outdated dialog; only the error
		// branch returns false.
		return true;
	}
}

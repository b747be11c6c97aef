/*
 * Runs its one JUnit test from a plain main method, so the app can be started on a desktop JVM
 * with Robolectric as the Android runtime. The test finds the app's launcher activity the way the
 * launcher would, builds it through Robolectric, and walks the content view tree depth first to
 * print the text of each visible TextView.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, under Robolectric, the host here, and prints the texts
 * that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // runClasses honours the RunWith annotation, so the test runs under Robolectric rather
        // than the plain JUnit runner.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed; each failure's stack trace has gone to
        // stderr first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity gives null when no activity in this package matches MAIN with the
        // launcher category, and reading activityInfo then throws, which fails the test.
        ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> activity = Class.forName(info.name).asSubclass(Activity.class);
        // setup drives create, start, postCreate, resume and visible, so views added in any of
        // those callbacks are in place before printing.
        print(Robolectric.buildActivity(activity, intent).setup().get().findViewById(android.R.id.content));
    }

    static void print(View view) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still printed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited in index order, so the texts print in layout tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

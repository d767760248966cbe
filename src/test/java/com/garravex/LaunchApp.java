/*
 * Launches the app through the package manager's launch intent, as a launcher would, and prints
 * the visible view tree of its first screen. print walks the content view depth-first, and it
 * writes one line per visible view with its class, resource name, text, margins and size.
 */
package com.garravex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, in Robolectric, and prints what its first screen shows.
 * Run it by name: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs the activity through create, start and resume, so the layout is in place
		// before it is printed.
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		System.out.println("Launched " + launcher.getSimpleName());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids whose top byte is 0x7f, the app's own resources, are looked up by name; other
		// ids print blank.
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// The size prints raw layout values, so -1 means match_parent and -2 means wrap_content.
		String place = lp instanceof ViewGroup.MarginLayoutParams ? " at "
				+ ((ViewGroup.MarginLayoutParams) lp).leftMargin + ","
				+ ((ViewGroup.MarginLayoutParams) lp).topMargin + " size " + lp.width + "x"
				+ lp.height : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + place);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}

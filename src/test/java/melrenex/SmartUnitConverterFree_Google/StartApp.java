/*
 * Starts the activity on the built unit database for the tests, and its show test prints what the
 * first screen shows. installUnitDatabase copies the file named by the unit.db system property
 * into a lib folder beside the app's files folder; create builds and sets up the activity and
 * idles the main looper; start runs both in that order, because onCreate reads the database. print
 * walks the current tab's views recursively, printing spinners, checked states and texts.
 */
package melrenex.SmartUnitConverterFree_Google;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts SmartUC_MainActivity under Robolectric as Android would and prints what the screen
 * shows: mvn -q test -Dtest=StartApp. Surefire's default includes skip it in a plain mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Puts the built unit database (pom.xml's unit.db) where Android's installer puts a file
	 * shipped as a native library, under the name that onCreate builds.
	 */
	static File installUnitDatabase() throws Exception {
		// The lib folder shares a parent with the app's files folder.
		File lib = new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), "lib");
		lib.mkdirs();
		// The name joins two literals, the second cut to its first 14 characters.
		File target = new File(lib, "libsmar" + "tucvproutil.sohu".substring(0, 14));
		// The unit.db property must be set, or new File(null) throws NullPointerException;
		// REPLACE_EXISTING lets a later install overwrite a copy left by an earlier start.
		Files.copy(new File(System.getProperty("unit.db")).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return target;
	}

	/** Creates, starts, resumes and shows the activity, then runs what it posted. */
	static ActivityController<SmartUC_MainActivity> create() {
		ActivityController<SmartUC_MainActivity> controller = Robolectric.buildActivity(SmartUC_MainActivity.class)
				.setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static ActivityController<SmartUC_MainActivity> start() throws Exception {
		installUnitDatabase();
		return create();
	}

	@Test
	public void show() throws Exception {
		SmartUC_MainActivity activity = start().get();
		TabHost tabHost = (TabHost) activity.findViewById(R.id.tabhost);
		StringBuilder tabs = new StringBuilder("Tabs:");
		// Tags run from tab1 to tab7.
		for (int i = 1; i <= 7; i++) {
			tabs.append(" [").append(shadowOf(shadowOf(tabHost).getSpecByTag("tab" + i)).getIndicatorLabel()).append("]");
		}
		System.out.println(tabs);
		System.out.println("Current tab " + tabHost.getCurrentTab() + ":");
		print(tabHost.getCurrentView(), "  ");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog is null when no dialog was shown, and a dismissed dialog is
		// skipped.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		}
	}

	private static void print(View view, String indent) {
		// Spinner is tested before ViewGroup because a Spinner is also a ViewGroup, whose children
		// would otherwise be printed.
		if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			System.out.println(indent + "Spinner: " + spinner.getSelectedItem() + " (" + spinner.getCount() + " items)");
		} else if (view instanceof CompoundButton) {
			System.out.println(indent + (((CompoundButton) view).isChecked() ? "(o) " : "( ) ")
					+ ((TextView) view).getText());
		} else if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children keep the same indent, so the output is flat; views with neither text nor
			// children print nothing.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}

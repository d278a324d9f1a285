/*
 * Robolectric tests drive SmartUC_MainActivity the way a user would: they choose spinner items,
 * type amounts and click convert buttons, then read the result fields and the alert dialogs that
 * were shown. Every test first calls start or startOnChangedDatabase, which set the shared
 * controller and activity fields that all other helpers read, so no helper can run before one of
 * them. Each selection or click is followed by idling the main looper, because listener callbacks
 * and dialog handling queued there have not run until then. Tabs are addressed by index, 0 being
 * Length and 5 being Inch.
 */
package melrenex.SmartUnitConverterFree_Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmartUC_MainActivityTest {

	/**
	 * Kept beside activity so that recreate can rebuild the activity; after a recreate the
	 * activity field must be read from it again.
	 */
	private ActivityController<SmartUC_MainActivity> controller;
	private SmartUC_MainActivity activity;

	private void start() throws Exception {
		controller = StartApp.start();
		activity = controller.get();
	}

	/** Starts on a copy of the built database changed by the given SQL. */
	private void startOnChangedDatabase(String sql) throws Exception {
		// The installed copy is changed in place, and the activity is then built with create
		// rather than start, because start would install a fresh, unchanged copy over it.
		File copy = StartApp.installUnitDatabase();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
		controller = StartApp.create();
		activity = controller.get();
	}

	private static void idle() {
		// Runs everything queued on the main looper, such as spinner selection callbacks and work
		// from dialog buttons; without it, assertions would see the state from before the action.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Filters reload only the tab being shown, so tests show a tab before selecting in it.
	 */
	private void showTab(int tab) {
		((TabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(tab);
	}

	private Spinner spinner(int id) {
		return (Spinner) activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void select(int spinnerId, int position) {
		spinner(spinnerId).setSelection(position);
		// Idles here so that whatever the selection reloads or clears is done before the caller
		// reads a spinner or a result.
		idle();
	}

	/** Selects the unit whose label starts with the given text. */
	private void selectUnit(int spinnerId, String label) {
		// The first item whose label starts with the text wins, so the text must be a prefix that
		// no earlier item shares; "Pound", for example, matches "Pound / lb".
		Spinner spinner = spinner(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().startsWith(label)) {
				select(spinnerId, i);
				return;
			}
		}
		// A unit that is not listed fails the test at once instead of leaving the previous
		// selection in place.
		throw new AssertionError(label + " is not listed");
	}

	private List<String> labels(int spinnerId) {
		List<String> labels = new ArrayList<String>();
		Spinner spinner = spinner(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			labels.add(spinner.getItemAtPosition(i).toString());
		}
		return labels;
	}

	private void type(int editId, String amount) {
		((EditText) activity.findViewById(editId)).setText(amount);
	}

	/**
	 * The amount is typed before the click because typing clears the tab's result, and the result
	 * is read only after idling, so the click's work has finished; the text comes back as shown,
	 * with grouping commas.
	 */
	private String convert(int tab, int editId, String amount, int buttonId, int resultId) {
		showTab(tab);
		type(editId, amount);
		activity.findViewById(buttonId).performClick();
		idle();
		return text(resultId);
	}

	private String convertLength(String from, String to, String amount) {
		selectUnit(R.id.from_measure_spinner, from);
		selectUnit(R.id.to_measure_spinner, to);
		// Length uses tab 0 and the ids without a number suffix.
		return convert(0, R.id.src_amount, amount, R.id.convert_operation, R.id.rst_amount);
	}

	private String convertInch(String amount) {
		// The Inch tab takes its fraction and target unit from spinners, so only the whole amount
		// is typed; an empty string leaves that field empty for the feet-and-inches mode.
		return convert(5, R.id.src_amount_inch1, amount, R.id.convert_operation6, R.id.rst_amount_inch);
	}

	private static String message(Dialog dialog) {
		// The message is read through Robolectric's shadow of the dialog.
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	private List<String> shownMessages() {
		List<String> messages = new ArrayList<String>();
		// Robolectric lists every dialog shown during the test, in order, so the list grows by one
		// for each new dialog and its size counts how often one appeared.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			messages.add(message(dialog));
		}
		return messages;
	}

	@Test
	public void startShowsSevenNamedTabsAndFillsEverySpinner() throws Exception {
		start();
		TabHost tabHost = (TabHost) activity.findViewById(R.id.tabhost);
		String[] names = { "Length", "Area", "Volume", "Weight", "Temperature", "Inch", "Full version" };
		for (int i = 0; i < 7; i++) {
			// Tab tags count from 1 while i counts from 0, so "tab1" carries names[0].
			assertEquals(names[i], shadowOf(shadowOf(tabHost).getSpecByTag("tab" + (i + 1))).getIndicatorLabel());
		}
		assertEquals(0, tabHost.getCurrentTab());
		assertEquals("Millimetre / mm", spinner(R.id.from_measure_spinner).getSelectedItem().toString());
		assertEquals(8, spinner(R.id.to_measure_spinner).getCount());
		assertEquals(9, spinner(R.id.from_measure_spinner2).getCount());
		assertEquals(8, spinner(R.id.from_measure_spinner3).getCount());
		assertEquals("Gram / g", spinner(R.id.to_measure_spinner4).getSelectedItem().toString());
		assertEquals("UK/US", spinner(R.id.to_filter_spinner4).getItemAtPosition(2).toString());
		assertEquals("Celsius (°C)", spinner(R.id.from_measure_spinner5).getSelectedItem().toString());
		assertEquals("Fahrenheit (°F)", spinner(R.id.to_measure_spinner5).getSelectedItem().toString());
		// The inch spinners hold plain strings: "3/8".equals passes only for a String, so no
		// toString is needed here.
		assertEquals("3/8", spinner(R.id.from_inch).getSelectedItem());
		assertEquals(64, spinner(R.id.from_inch).getCount());
		assertEquals("foot", spinner(R.id.from_inft).getItemAtPosition(1));
		assertEquals("cm", spinner(R.id.to_metric_spinner).getSelectedItem().toString());
	}

	@Test
	public void databaseWithAnotherRowCountShowsInvalidAppWhoseOkCloses() throws Exception {
		// Removing one MeasureList row gives the unit table a different row count, which the
		// activity reports at start with the invalid-app dialog.
		startOnChangedDatabase("DELETE FROM MeasureList WHERE id = 31");
		String invalid = activity.getString(R.string.hint_invalid_app);
		assertTrue(shownMessages().contains(invalid));
		// The licence refusal is showing as well, so the dialog is found by its message before its
		// OK is clicked.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (message(dialog).equals(invalid)) {
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				idle();
			}
		}
		// The OK of that dialog finishes the activity rather than only dismissing the dialog.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void licenceIsRefusedAtStartAndOnEachConversionOfTabs2And3() throws Exception {
		start();
		String unlicensed = activity.getString(R.string.hint_licensecheckfailed_unlicensed);
		// The licence check always refuses here, so start alone shows exactly one dialog, with the
		// unlicensed message.
		assertEquals(List.of(unlicensed), shownMessages());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// It is not cancelable, so it can only be left through its button.
		assertFalse(shadowOf(dialog).isCancelable());

		// A conversion on tab 1 shows no new dialog, while each conversion on tabs 2 and 3 shows
		// the refusal again, giving three in all.
		convert(1, R.id.src_amount2, "1", R.id.convert_operation2, R.id.rst_amount2);
		assertEquals(1, shownMessages().size());
		convert(2, R.id.src_amount3, "1", R.id.convert_operation3, R.id.rst_amount3);
		convert(3, R.id.src_amount4, "1", R.id.convert_operation4, R.id.rst_amount4);
		assertEquals(List.of(unlicensed, unlicensed, unlicensed), shownMessages());

		// dialog is still the one shown at start; its OK finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachRateTabConvertsThroughItsDatabaseRates() throws Exception {
		start();
		// 1 mile is exactly 1.609344 km, so no rounding shows.
		assertEquals("1.609344", convertLength("Mile", "Kilometre", "1"));

		selectUnit(R.id.from_measure_spinner2, "Acre");
		selectUnit(R.id.to_measure_spinner2, "Square foot");
		// Results above 999 are grouped with commas, as 1 acre = 43,560 square feet shows.
		assertEquals("43,560", convert(1, R.id.src_amount2, "1", R.id.convert_operation2, R.id.rst_amount2));

		selectUnit(R.id.from_measure_spinner3, "US gallon");
		selectUnit(R.id.to_measure_spinner3, "US fluid ounce");
		assertEquals("128", convert(2, R.id.src_amount3, "1", R.id.convert_operation3, R.id.rst_amount3));

		selectUnit(R.id.from_measure_spinner4, "Ounce");
		selectUnit(R.id.to_measure_spinner4, "Pound");
		// 16 ounces make 1 pound, and the result drops trailing zeros.
		assertEquals("1", convert(3, R.id.src_amount4, "16", R.id.convert_operation4, R.id.rst_amount4));
	}

	@Test
	public void ratesComeFromTheDirectRowElseTheReverseRowElseBaseRates() throws Exception {
		start();
		// 3 inches at 2.54 cm give 7.62; the reverse pair divides, 5.08 / 2.54 = 2, shown without
		// decimals because trailing zeros are dropped.
		assertEquals("7.62", convertLength("Inch", "Centimetre", "3"));
		assertEquals("2", convertLength("Centimetre", "Inch", "5.08"));
		// 1 / 0.9144 = 1.09361329833771 at 14 decimals, shown at 12, half up
		assertEquals("1.093613298338", convertLength("Metre", "Yard", "1"));
		// 1234 km × 1,000,000 mm per km = 1,234,000,000.
		assertEquals("1,234,000,000", convertLength("Kilometre", "Millimetre", "1234"));
		// the same unit gives the input back as typed, in BigDecimal's text
		assertEquals("1E+5", convertLength("Foot", "Foot", "1e5"));
		// 31 integer digits leave room for one decimal of the 32
		assertEquals("1,234,567,890,123,456,789,012,345,678,123.5",
				convertLength("Metre", "Millimetre", "1234567890123456789012345678.123456"));
	}

	@Test
	public void pairWithNoRateShowsZero() throws Exception {
		// Deleting this ConversionBase row leaves Metre to Kilometre with no rate, and the result
		// shows 0.
		startOnChangedDatabase("DELETE FROM ConversionBase WHERE id = 4");
		assertEquals("0", convertLength("Metre", "Kilometre", "5"));
	}

	@Test
	public void filterReloadsThatSideOfTheCurrentTabByModeThenListOrder() throws Exception {
		start();
		// Tab 2 (Volume) is shown first because a filter reloads the unit spinner on its own side
		// of the tab being shown.
		showTab(2);
		select(R.id.from_filter_spinner3, 1);
		select(R.id.to_filter_spinner3, 2);
		// Filter 1 on the from side keeps three units and filter 2 on the to side keeps five, each
		// in list order.
		assertEquals(List.of("Millilitre / mL / cc", "Litre / L", "Cubic metre / m³"), labels(R.id.from_measure_spinner3));
		assertEquals(List.of("Cubic inch / in³", "Cubic foot / ft³", "US fluid ounce / fl oz", "US gallon / gal",
				"Imperial gallon / - / UK gallon"), labels(R.id.to_measure_spinner3));

		showTab(1);
		select(R.id.to_filter_spinner2, 1);
		assertEquals(4, spinner(R.id.to_measure_spinner2).getCount());
		showTab(3);
		// Filter 2 is the "UK/US" item seen in the start test and leaves three weight units;
		// filter 0 brings back all six, gram first.
		select(R.id.from_filter_spinner4, 2);
		assertEquals(List.of("Ounce / oz / avoirdupois", "Pound / lb", "Stone / st"), labels(R.id.from_measure_spinner4));
		select(R.id.from_filter_spinner4, 0);
		assertEquals("Gram / g", labels(R.id.from_measure_spinner4).get(0));
		assertEquals(6, spinner(R.id.from_measure_spinner4).getCount());
	}

	@Test
	public void temperatureConvertsBothWaysAndKeepsTheUnitsApart() throws Exception {
		start();
		// 100 °C × 9/5 + 32 = 212 °F.
		assertEquals("212", convert(4, R.id.src_amount5, "100", R.id.convert_operation5, R.id.rst_amount5));
		// Choosing Fahrenheit on the from side switches the to side to Celsius, so both sides
		// never show the same unit, and it empties the old result.
		select(R.id.from_measure_spinner5, 1);
		assertEquals("Celsius (°C)", spinner(R.id.to_measure_spinner5).getSelectedItem().toString());
		assertEquals("", text(R.id.rst_amount5));
		// −40 is the same in both scales; 100 °F gives (100 − 32) × 5/9 = 37.777…, shown at 12
		// decimals rounded half up.
		assertEquals("-40", convert(4, R.id.src_amount5, "-40", R.id.convert_operation5, R.id.rst_amount5));
		assertEquals("37.777777777778", convert(4, R.id.src_amount5, "100", R.id.convert_operation5, R.id.rst_amount5));
		// Choosing on the to side switches the from side in the same way.
		select(R.id.to_measure_spinner5, 1);
		assertEquals("Celsius (°C)", spinner(R.id.from_measure_spinner5).getSelectedItem().toString());
	}

	@Test
	public void inchTabAddsTheFractionToTheWholeAmount() throws Exception {
		start();
		// With the default 3/8 fraction and cm target, 3 + 3/8 = 3.375 inches × 2.54 = 8.5725 cm.
		assertEquals("8.5725", convertInch("3"));
	}

	@Test
	public void inchTabTakesFeetOrFeetPlusInchesAndItsRadioButtonsUncheckEachOther() throws Exception {
		start();
		// Position 1 of from_inft is "foot", so the typed amount counts feet; the fraction and the
		// metric unit are chosen by position.
		select(R.id.from_inft, 1);
		select(R.id.from_inch, 1);
		select(R.id.to_metric_spinner, 0);
		assertEquals("0.762", convertInch("2"));

		RadioButton byAmount = (RadioButton) activity.findViewById(R.id.radio_inch1);
		RadioButton byFeetAndInches = (RadioButton) activity.findViewById(R.id.radio_inch2);
		// Clicking the feet-and-inches button unchecks the amount button, so only one input mode
		// is active.
		byFeetAndInches.performClick();
		assertFalse(byAmount.isChecked());
		type(R.id.src_amount_foot, "5");
		type(R.id.src_amount_inch2, "10");
		select(R.id.to_metric_spinner, 3);
		// 5 ft 10 in is 70 inches, and 70 × 25.4 = 1,778 mm (position 3 is mm); the amount field
		// is left empty because this mode reads the feet and inches fields.
		assertEquals("1,778", convertInch(""));
		byAmount.performClick();
		assertFalse(byFeetAndInches.isChecked());
	}

	@Test
	public void missingOrUnreadableAmountAsksForOneAndCloseKeepsTheAppOpen() throws Exception {
		start();
		String pleaseEnter = activity.getString(R.string.src_input_pls);
		convert(0, R.id.src_amount, "", R.id.convert_operation, R.id.rst_amount);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pleaseEnter, message(dialog));
		// Its button only dismisses the dialog, and the activity stays open, unlike with the
		// licence and invalid-app dialogs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// A lone "." does not parse and is handled like an empty amount.
		convert(4, R.id.src_amount5, ".", R.id.convert_operation5, R.id.rst_amount5);
		assertEquals(pleaseEnter, message(ShadowAlertDialog.getLatestAlertDialog()));
		// Clearing the latest dialog makes sure the next check sees a dialog from the next
		// conversion, not this one.
		ShadowAlertDialog.reset();
		// a whole amount too large for a double
		assertEquals("", convertInch("1e999"));
		// The result stays empty and the same please-enter dialog is shown.
		assertEquals(pleaseEnter, message(ShadowAlertDialog.getLatestAlertDialog()));
		ShadowAlertDialog.reset();
		assertEquals("", convertInch("."));
		assertEquals(pleaseEnter, message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void editingTheAmountOrChangingAUnitClearsThatTabsResult() throws Exception {
		start();
		// 1 m = 1,000 mm; typing a new amount then empties the result without converting.
		assertEquals("1,000", convertLength("Metre", "Millimetre", "1"));
		type(R.id.src_amount, "2");
		assertEquals("", text(R.id.rst_amount));

		// The weight tab's result is emptied the same way when its to unit changes.
		assertEquals("1", convert(3, R.id.src_amount4, "1", R.id.convert_operation4, R.id.rst_amount4));
		selectUnit(R.id.to_measure_spinner4, "Pound");
		assertEquals("", text(R.id.rst_amount4));
	}

	@Test
	public void recreateKeepsTheTabEverySelectionAndEveryResult() throws Exception {
		start();
		assertEquals("212", convert(4, R.id.src_amount5, "100", R.id.convert_operation5, R.id.rst_amount5));
		select(R.id.to_metric_spinner, 3);
		// 3 + 3/8 = 3.375 inches × 25.4 = 85.725 mm.
		assertEquals("85.725", convertInch("3"));
		showTab(3);
		selectUnit(R.id.from_measure_spinner4, "Kilogram");
		selectUnit(R.id.to_measure_spinner4, "Pound");
		// 1 / 0.45359237 = 2.20462262184877…, shown at 12 decimals rounded half up.
		assertEquals("2.204622621849", convert(3, R.id.src_amount4, "1", R.id.convert_operation4, R.id.rst_amount4));

		// recreate destroys the activity and builds a new instance from the saved state, so the
		// activity field is read again before any check.
		controller.recreate();
		idle();
		activity = controller.get();
		assertEquals(3, ((TabHost) activity.findViewById(R.id.tabhost)).getCurrentTab());
		assertEquals("Kilogram / kg", spinner(R.id.from_measure_spinner4).getSelectedItem().toString());
		assertEquals("Pound / lb", spinner(R.id.to_measure_spinner4).getSelectedItem().toString());
		assertEquals("2.204622621849", text(R.id.rst_amount4));
		assertEquals("212", text(R.id.rst_amount5));
		assertEquals("Fahrenheit (°F)", spinner(R.id.to_measure_spinner5).getSelectedItem().toString());
		assertEquals("mm", spinner(R.id.to_metric_spinner).getSelectedItem().toString());
		assertEquals("85.725", text(R.id.rst_amount_inch));
	}

	@Test
	public void storeLinkOpensTheStoreOrElseTheWebPage() throws Exception {
		start();
		TextView link = (TextView) activity.findViewById(R.id.link_playstore);
		link.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// With no resolution checks yet, the market: intent starts even though no activity handles
		// it.
		assertEquals("market", opened.getData().getScheme());

		// no store app: the market: intent fails, and the web page opens instead
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Only the web intent has a resolving activity, so once activity checks are on, the
		// market: intent fails and the https one starts.
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=melrenex.SmartUnitConverterPro_Google"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		link.performClick();
		assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void firstRunCopiesTheRawDatabaseWhenTheDatabasesFolderIsMissing() throws Exception {
		File app = new File("/data/data", RuntimeEnvironment.getApplication().getPackageName());
		File databases = new File(app, "databases");
		// The data folder must not hold databases/ yet, so start has to copy the raw database
		// there itself.
		assertFalse(databases.exists());
		// remove afterwards what the test makes: the highest missing folder, else databases/
		File made = app;
		// Climbs to the highest missing ancestor of the app folder; if the app folder already
		// exists, only databases/ is removed afterwards.
		while (!made.getParentFile().exists()) {
			made = made.getParentFile();
		}
		File removeFrom = made.exists() ? databases : made;
		// The app folder is made so that only the databases folder is missing.
		app.mkdirs();
		try {
			start();
			assertTrue(new File(databases, "smartunitconvertervirtualdb.db").isFile());
		} finally {
			if (removeFrom.exists()) {
				try (Stream<Path> paths = Files.walk(removeFrom.toPath())) {
					// Reverse order visits children before their folders, so each folder is empty
					// when it is deleted.
					paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
				}
			}
		}
	}
}

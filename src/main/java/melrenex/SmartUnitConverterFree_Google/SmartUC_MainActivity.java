/*
 * Runs a tabbed unit converter backed by a read-only SQLite file that onCreate opens from the
 * app's lib directory. onCreate builds seven tabs, fills the filter and measure spinners from the
 * MeasureList table, restores saved positions, and sends every convert button to onClick. onClick
 * reads the current tab and takes one of three paths: inches or feet to a metric unit with fixed
 * factors, Celsius and Fahrenheit by formula, or a rate lookup through loadConversionRates that
 * yields input × fromRate ÷ toRate. Filter listeners reload their tab's unit list through
 * loadMeasures, and the other listeners and text watchers clear the shown result when an input
 * changes. onSaveInstanceState and onRestoreInstanceState carry the tab, spinner positions and
 * result texts under "P<tab>S<n>" and "P<tab>RS" keys.
 */
package melrenex.SmartUnitConverterFree_Google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.a.a.a.a.a_2;
import com.a.a.a.a.k;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SmartUC_MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Input and result views of the tab last converted; onClick rebinds them on each click before
	 * it reads or writes them.
	 */
	private TextView resultView;
	private EditText srcAmountEdit;
	/**
	 * The rate pair used as result = input × fromRate ÷ toRate. loadConversionRates sets both, and
	 * leaves one of them at 1 when a single pair rate is found.
	 */
	private BigDecimal fromRate;
	private BigDecimal toRate;
	private BigDecimal inputValue;
	private BigDecimal outputValue;

	/**
	 * 0 when loadConversionRates found usable rates and -1 when it did not; onClick only
	 * multiplies when it is 0 and otherwise shows zero.
	 */
	private int conversionStatus;
	/**
	 * Shared by every query in this class; opened read-only in onCreate and closed in onDestroy
	 * and in finalize.
	 */
	private SQLiteDatabase database;

	/**
	 * Built in onCreate; checkLicense passes it licenseCallback, and onDestroy calls its
	 * no-argument method.
	 */
	private com.a.a.a.a.c licenseChecker;
	private com.a.a.a.a.d licenseCallback;
	// Salt for the license cache obfuscator; fill in the app's own random bytes.
	private static final byte[] LICENSE_SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };
	/**
	 * Created in onCreate, so it posts to the main thread; handleLicenseResponse uses it to show
	 * dialogs from there.
	 */
	private Handler uiHandler;

	/**
	 * Callback handed to the license checker; each method first returns if the activity is
	 * finishing, and only b goes further, forwarding its code to handleLicenseResponse.
	 */
	private class LicenseListener implements com.a.a.a.a.d {

		public void a(int reason) {
			if (isFinishing()) {
				return;
			}
		}

		public void b(int response) {
			if (isFinishing()) {
				return;
			}
			// handleLicenseResponse posts to uiHandler, so this may run on any thread.
			handleLicenseResponse(response);
		}

		public void c(int errorCode) {
			if (isFinishing()) {
				return;
			}

		}
	}

	/**
	 * Tab 0 controls: the filter spinners pick a mode (All 0, Metric 1, UK/US 2) and the measure
	 * spinners list MeasureList rows of type 1. The filter index fields hold the last loaded
	 * filter position, so a listener callback for the same position skips the reload.
	 */
	private Spinner fromFilterSpinner1;
	private Spinner fromMeasureSpinner1;
	private Spinner toFilterSpinner1;
	private Spinner toMeasureSpinner1;
	public int fromFilterIndex1;
	public int toFilterIndex1;
	private ArrayAdapter<MeasureItem> fromFilterAdapter1;
	private ArrayAdapter<MeasureItem> toFilterAdapter1;
	private ArrayAdapter<MeasureItem> fromMeasureAdapter1;
	private ArrayAdapter<MeasureItem> toMeasureAdapter1;

	/**
	 * Tab 1 controls; its measure spinners list MeasureList rows of type 3.
	 */
	private Spinner fromFilterSpinner2;
	private Spinner fromMeasureSpinner2;
	private Spinner toFilterSpinner2;
	private Spinner toMeasureSpinner2;
	public int fromFilterIndex2 = 0;
	public int toFilterIndex2 = 0;
	private ArrayAdapter<MeasureItem> fromFilterAdapter2;
	private ArrayAdapter<MeasureItem> toFilterAdapter2;
	private ArrayAdapter<MeasureItem> fromMeasureAdapter2;
	private ArrayAdapter<MeasureItem> toMeasureAdapter2;

	/**
	 * Tab 2 controls; its measure spinners list MeasureList rows of type 4.
	 */
	private Spinner fromFilterSpinner3;
	private Spinner fromMeasureSpinner3;
	private Spinner toFilterSpinner3;
	private Spinner toMeasureSpinner3;
	public int fromFilterIndex3 = 0;
	public int toFilterIndex3 = 0;
	private ArrayAdapter<MeasureItem> fromFilterAdapter3;
	private ArrayAdapter<MeasureItem> toFilterAdapter3;
	private ArrayAdapter<MeasureItem> fromMeasureAdapter3;
	private ArrayAdapter<MeasureItem> toMeasureAdapter3;

	/**
	 * Tab 3 controls; its measure spinners list MeasureList rows of type 2.
	 */
	private Spinner fromFilterSpinner4;
	private Spinner fromMeasureSpinner4;
	private Spinner toFilterSpinner4;
	private Spinner toMeasureSpinner4;
	public int fromFilterIndex4 = 0;
	public int toFilterIndex4 = 0;
	private ArrayAdapter<MeasureItem> fromFilterAdapter4;
	private ArrayAdapter<MeasureItem> toFilterAdapter4;
	private ArrayAdapter<MeasureItem> fromMeasureAdapter4;
	private ArrayAdapter<MeasureItem> toMeasureAdapter4;

	/**
	 * Tab 5 controls: a fraction of an inch, an inch-or-foot choice, and the metric target unit
	 * with codes 0 to 3.
	 */
	private Spinner fromInchSpinner;
	private Spinner fromInchFootSpinner;
	private Spinner toMetricSpinner;
	private ArrayAdapter<MeasureItem> metricAdapter;
	private ArrayAdapter<String> fractionAdapter;
	private ArrayAdapter<String> inchFootAdapter;

	/**
	 * Tab 4 controls: two temperature spinners over the same two items, codes 1 and 2.
	 */
	private Spinner fromMeasureSpinner5;
	private Spinner toMeasureSpinner5;
	private ArrayAdapter<MeasureItem> fromMeasureAdapter5;
	private ArrayAdapter<MeasureItem> toMeasureAdapter5;

	/**
	 * Feet-plus-inches inputs, read by onClick when radio_inch1 is not checked.
	 */
	private EditText srcInchEdit;
	private EditText srcFootEdit;
	/**
	 * Index 0 is empty and means no fraction; every other entry is "n/d" text that parseFraction
	 * turns into a value added to the whole inches. Index 5 is "3/8", the default onCreate
	 * selects.
	 */
	private final static String[] FRACTION_LABELS = { 
		"", "1/2", "1/4", "3/4",
		"1/8", "3/8", "5/8", "7/8",
		"1/16", "3/16", "5/16",	"7/16", "9/16", "11/16", "13/16", "15/16",
		"1/32"	, "3/32", "5/32", "7/32", "9/32", "11/32", "13/32",	"15/32", "17/32", "19/32", "21/32", "23/32", "25/32", "27/32", "29/32", "31/32",
		"1/64"	, "3/64", "5/64", "7/64", "9/64", "11/64", "13/64",	"15/64", "17/64", "19/64", "21/64", "23/64", "25/64", "27/64", "29/64", "31/64",
		"33/64", "35/64", "37/64",	"39/64", "41/64", "43/64", "45/64", "47/64",
		"49/64", "51/64", "53/64", "55/64", "57/64", "59/64", "61/64", "63/64" };

	/**
	 * Closes the database if it was opened; onDestroy also closes it on the normal path.
	 */
	@Override
	public void finalize() throws Throwable {
		if (database != null) {
			database.close();
		}
		super.finalize();
	}

	/**
	 * onCreate compares the MeasureList row count with this value and shows the blocking
	 * hint_invalid_app dialog when they differ.
	 */
	private final int expectedMeasureCount = 31;

	/**
	 * Builds a DecimalFormat pattern of "###,##0" plus one optional '#' digit per unit of scale,
	 * rounding HALF_UP with the default locale's symbols. Trailing zeros are not printed:
	 * 1234.56789 at scale 3 gives "1,234.568", and 2.5 at scale 3 gives "2.5". A scale of 0 or
	 * less adds no decimal part, so 2.5 becomes "3".
	 */
	public static String formatWithScale(BigDecimal bigDecimalValue, int scale) {
		StringBuffer strBuf = new StringBuffer("###,##0");

		if (scale > 0) {
			strBuf.append(".");
			for (int i = 0; i < scale; i++) {
				strBuf.append("#");
			}
		}
		NumberFormat decimalFormat = new DecimalFormat(strBuf.toString());
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		return decimalFormat.format(bigDecimalValue);
	}

	/**
	 * Called once from onCreate and again on every conversion on tabs 2 and 3.
	 */
	private void checkLicense() {
		licenseChecker.a(licenseCallback);
	}

	/**
	 * Posts to uiHandler so the dialog is built on the main thread whatever thread the callback
	 * came from; any other response code does nothing, and showMessage's OK button finishes the
	 * activity.
	 */
	private void handleLicenseResponse(final int response) {
		uiHandler.post(new Runnable() {
			public void run() {
				// response code for an unlicensed copy
				if (response == 561) {
					showMessage(getString(R.string.hint_licensecheckfailed_unlicensed));
				}
			}
		});
	}

	/**
	 * Tries three sources in order and stops at the first that works: a direct row (from, to) in
	 * ConversionBase_apd, the reverse row (to, from), and finally per-unit rates in
	 * ConversionBase. Both rates are reset to 1 and conversionStatus to -1 first, so values from
	 * an earlier call never leak into this one.
	 */
	private void loadConversionRates(int fromItemCode, int toItemCode) {

		fromRate = BigDecimal.ONE;
		toRate = BigDecimal.ONE;
		boolean foundDirectRate = false;
		boolean fetchAllRates = false;
		conversionStatus = -1;

		String sqlText;
		Cursor rawCursor;

		// The codes are ints concatenated into the SQL; a direct rate r means the result is input
		// × r, with toRate left at 1.
		sqlText = "select rate from ConversionBase_apd where id_from = " + fromItemCode + " and id_to = "
				+ toItemCode;
		rawCursor = database.rawQuery(sqlText, null);
		if (rawCursor.moveToFirst()) {
			foundDirectRate = true;
			double rateValue = rawCursor.getDouble(0);
			// Going through Double.toString keeps the short decimal form, so 0.1 becomes exactly
			// 0.1 rather than the long binary expansion that new BigDecimal(double) would give.
			fromRate = new BigDecimal(Double.valueOf(rateValue).toString());
			conversionStatus = 0;
		} else {
			foundDirectRate = false;
		}
		rawCursor.close();

		// no direct rate: try the reverse direction
		if (foundDirectRate == false) {
			sqlText = "select rate from ConversionBase_apd where id_from = " + toItemCode + " and id_to = "
					+ fromItemCode;
			rawCursor = database.rawQuery(sqlText, null);
			if (rawCursor.moveToFirst()) {
				double rateValue = rawCursor.getDouble(0);
				// A reverse row stores the rate the other way round, so it goes into toRate and
				// the input is divided: a (to, from) rate of 1000 turns 5 into 5 ÷ 1000 = 0.005.
				toRate = new BigDecimal(Double.valueOf(rateValue).toString());
				conversionStatus = 0;
			}
			rawCursor.close();
		}

		// Fallback used only when neither pair row exists; it needs a ConversionBase row for both
		// codes, and if either is missing the status stays -1.
		if (conversionStatus == -1) {
			fetchAllRates = true;

			sqlText = "select rate from ConversionBase where id = " + fromItemCode;
			rawCursor = database.rawQuery(sqlText, null);
			if (rawCursor.moveToFirst()) {
				double rateValue = rawCursor.getDouble(0);
				fromRate = new BigDecimal(Double.valueOf(rateValue).toString());
			} else
				fetchAllRates = false;
			rawCursor.close();

			sqlText = "select rate from ConversionBase where id = " + toItemCode;
			rawCursor = database.rawQuery(sqlText, null);
			if (rawCursor.moveToFirst()) {
				double rateValue = rawCursor.getDouble(0);
				toRate = new BigDecimal(Double.valueOf(rateValue).toString());
			} else
				fetchAllRates = false;
			rawCursor.close();

			// Both base rates found: the result is input × rate(from) ÷ rate(to). With base rates
			// 1 for one unit and 0.01 for another, 5 of the first gives 5 × 1 ÷ 0.01 = 500 of the
			// second.
			if (fetchAllRates == true) {
				conversionStatus = 0;
			}
		}
	}

	/**
	 * All eight filter spinners share one three-item list whose positions 0, 1 and 2 equal their
	 * mode codes, so a position can be passed to loadMeasures as the mode. For each spinner the
	 * saved position is restored first, then the listener is attached, the matching measure list
	 * is loaded, and the index field is set, so the listener's first callback for that same
	 * position does no reload.
	 */
	private void setupFilterSpinners(Bundle savedInstanceState) {
		List<MeasureItem> items = new ArrayList<MeasureItem>();
		MeasureItem itemTmp = null;

		itemTmp = new MeasureItem();
		itemTmp.setLabel(getString(R.string.item_all));
		itemTmp.setCode(0);
		items.add(itemTmp);

		itemTmp = new MeasureItem();
		itemTmp.setLabel(getString(R.string.item_metric));
		itemTmp.setCode(1);
		items.add(itemTmp);

		itemTmp = new MeasureItem();
		itemTmp.setLabel(getString(R.string.item_UKUS));
		itemTmp.setCode(2);
		items.add(itemTmp);

		fromFilterAdapter1 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
		fromFilterAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromFilterSpinner1.setAdapter(fromFilterAdapter1);

		int selectedItemIdex = 0;
		if (savedInstanceState != null) {
			// Key scheme: P<tab>S1 is the from filter, S2 the from measure, S3 the to filter and
			// S4 the to measure, with tabs counted from 1.
			selectedItemIdex = savedInstanceState.getInt("P1S1");
			fromFilterSpinner1.setSelection(selectedItemIdex);
		}

		fromFilterSpinner1.setOnItemSelectedListener(new FromFilterListener());
		fromFilterSpinner1.setVisibility(View.VISIBLE);

		// Tab 0 uses measure type 1; the restored filter position is passed as the mode so the
		// list matches the visible filter.
		loadMeasures(1, selectedItemIdex, true);
		fromFilterIndex1 = selectedItemIdex;

		toFilterAdapter1 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
		toFilterAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		toFilterSpinner1.setAdapter(toFilterAdapter1);

		selectedItemIdex = 0;
		if (savedInstanceState != null) {
			selectedItemIdex = savedInstanceState.getInt("P1S3");
			toFilterSpinner1.setSelection(selectedItemIdex);
		}

		toFilterSpinner1.setOnItemSelectedListener(new ToFilterListener());
		toFilterSpinner1.setVisibility(View.VISIBLE);

		loadMeasures(1, selectedItemIdex, false);
		toFilterIndex1 = selectedItemIdex;
		
		fromFilterAdapter2 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
		fromFilterAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromFilterSpinner2.setAdapter(fromFilterAdapter2);

		selectedItemIdex = 0;
		if (savedInstanceState != null) {
			selectedItemIdex = savedInstanceState.getInt("P2S1");
			fromFilterSpinner2.setSelection(selectedItemIdex);
		}
		
		fromFilterSpinner2.setOnItemSelectedListener(new FromFilterListener());
		fromFilterSpinner2.setVisibility(View.VISIBLE);

		// Tab 1 loads measure type 3, matching the case 3 branch of loadMeasures.
		loadMeasures(3, selectedItemIdex, true);
		fromFilterIndex2 = selectedItemIdex;
		
		toFilterAdapter2 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
		toFilterAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		toFilterSpinner2.setAdapter(toFilterAdapter2);

		selectedItemIdex = 0;
		if (savedInstanceState != null) {
			selectedItemIdex = savedInstanceState.getInt("P2S3");
			toFilterSpinner2.setSelection(selectedItemIdex);
		}

		toFilterSpinner2.setOnItemSelectedListener(new ToFilterListener());
		toFilterSpinner2.setVisibility(View.VISIBLE);

		loadMeasures(3, selectedItemIdex, false);
		toFilterIndex2 = selectedItemIdex;
		
		fromFilterAdapter3 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
		fromFilterAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromFilterSpinner3.setAdapter(fromFilterAdapter3);

		selectedItemIdex = 0;
		if (savedInstanceState != null) {
			selectedItemIdex = savedInstanceState.getInt("P3S1");
			fromFilterSpinner3.setSelection(selectedItemIdex);
		}

		fromFilterSpinner3.setOnItemSelectedListener(new FromFilterListener());
		fromFilterSpinner3.setVisibility(View.VISIBLE);

		// Tab 2 loads measure type 4.
		loadMeasures(4, selectedItemIdex, true);
		fromFilterIndex3 = selectedItemIdex;
		
		toFilterAdapter3 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
		toFilterAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		toFilterSpinner3.setAdapter(toFilterAdapter3);

		selectedItemIdex = 0;
		if (savedInstanceState != null) {
			selectedItemIdex = savedInstanceState.getInt("P3S3");
			toFilterSpinner3.setSelection(selectedItemIdex);
		}

		toFilterSpinner3.setOnItemSelectedListener(new ToFilterListener());
		toFilterSpinner3.setVisibility(View.VISIBLE);

		loadMeasures(4, selectedItemIdex, false);
		toFilterIndex3 = selectedItemIdex;
		
		fromFilterAdapter4 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
		fromFilterAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromFilterSpinner4.setAdapter(fromFilterAdapter4);

		selectedItemIdex = 0;
		if (savedInstanceState != null) {
			selectedItemIdex = savedInstanceState.getInt("P4S1");
			fromFilterSpinner4.setSelection(selectedItemIdex);
		}

		fromFilterSpinner4.setOnItemSelectedListener(new FromFilterListener());
		fromFilterSpinner4.setVisibility(View.VISIBLE);

		// Tab 3 loads measure type 2.
		loadMeasures(2, selectedItemIdex, true);
		fromFilterIndex4 = selectedItemIdex;
		
		toFilterAdapter4 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
		toFilterAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		toFilterSpinner4.setAdapter(toFilterAdapter4);

		selectedItemIdex = 0;
		if (savedInstanceState != null) {
			selectedItemIdex = savedInstanceState.getInt("P4S3");
			toFilterSpinner4.setSelection(selectedItemIdex);
		}

		toFilterSpinner4.setOnItemSelectedListener(new ToFilterListener());
		toFilterSpinner4.setVisibility(View.VISIBLE);

		loadMeasures(2, selectedItemIdex, false);
		toFilterIndex4 = selectedItemIdex;
	}

	/**
	 * One list backs both temperature adapters. Codes 1 and 2 are the digits that onClick combines
	 * into 12 and 21, and the sync listeners keep the two spinners from showing the same unit.
	 */
	private void setupTemperatureSpinners() {

		List<MeasureItem> temperatureItems = new ArrayList<MeasureItem>();
		MeasureItem tempItem1 = new MeasureItem();
		tempItem1.setLabel(getString(R.string.item_ce));
		tempItem1.setCode(1);

		MeasureItem tempItem2 = new MeasureItem();
		tempItem2.setLabel(getString(R.string.item_fa));
		tempItem2.setCode(2);

		temperatureItems.add(tempItem1);
		temperatureItems.add(tempItem2);

		fromMeasureAdapter5 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, temperatureItems);
		fromMeasureAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromMeasureSpinner5.setAdapter(fromMeasureAdapter5);
		fromMeasureSpinner5.setOnItemSelectedListener(new FromMeasureSyncListener());
		fromMeasureSpinner5.setVisibility(View.VISIBLE);

		toMeasureAdapter5 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, temperatureItems);
		toMeasureAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		toMeasureSpinner5.setAdapter(toMeasureAdapter5);
		toMeasureSpinner5.setOnItemSelectedListener(new ToMeasureSyncListener());
		toMeasureSpinner5.setVisibility(View.VISIBLE);
	}

	/**
	 * Copies FRACTION_LABELS in order, so spinner positions equal array indexes; the default
	 * position is set later in onCreate.
	 */
	private void setupFractionSpinner(Bundle savedInstanceState) {
		List<String> items = new ArrayList<String>();
		
		for(int k=0;k< FRACTION_LABELS.length;k++) {
			items.add(FRACTION_LABELS[k]);
		}
		
		fractionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		fractionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromInchSpinner.setAdapter(fractionAdapter);
	}

	/**
	 * Unlike showMessage, this dialog only dismisses itself and leaves the activity running, so
	 * the user can correct the input.
	 */
	private void showInputRequiredDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(R.string.app_name));
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setMessage(this.getString(R.string.src_input_pls));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.label_alert_close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInstance, int which) {
				dialogInstance.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Position 0 is inch and position 1 is foot; onClick multiplies the entered amount by 12 for
	 * any position other than 0.
	 */
	private void setupInchFootSpinner(Bundle savedInstanceState) {		
		List<String> items = new ArrayList<String>();
		items.add( getString(R.string.label_inch) );
		items.add( getString(R.string.label_foot) );
		
		inchFootAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		inchFootAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromInchFootSpinner.setAdapter(inchFootAdapter);
	}
	
	/**
	 * Codes 0 to 3 are the switch cases in onClick that choose the factor for one inch: 0.0254,
	 * 0.254, 2.54 or 25.4.
	 */
	private void setupMetricSpinner(Bundle savedInstanceState) {
		
		List<MeasureItem> items = new ArrayList<MeasureItem>();
		MeasureItem itemTmp = null;

		itemTmp = new MeasureItem();
		itemTmp.setLabel( getString(R.string.item_m) );
		itemTmp.setCode(0);
		items.add(itemTmp);

		itemTmp = new MeasureItem();
		itemTmp.setLabel( getString( R.string.item_dm) );
		itemTmp.setCode(1);
		items.add(itemTmp);

		itemTmp = new MeasureItem();
		itemTmp.setLabel( getString( R.string.item_cm));
		itemTmp.setCode(2);
		items.add(itemTmp);

		itemTmp = new MeasureItem();
		itemTmp.setLabel( getString( R.string.item_mm));
		itemTmp.setCode(3);
		items.add(itemTmp);
		
		metricAdapter = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
		metricAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		toMetricSpinner.setAdapter(metricAdapter);
	}

	/**
	 * The dialog cannot be cancelled and its only button finishes the activity; it is used for an
	 * unlicensed response and for a wrong MeasureList row count.
	 */
	public void showMessage(String text) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(text).setCancelable(false).setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						SmartUC_MainActivity.this.finish();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * Queries MeasureList rows of one type, restricted to one mode unless modeCode is 0 (All),
	 * ordered by mode and then listorder. It builds a fresh adapter for the spinner that type and
	 * fromFlag select, replacing that spinner's list. Types 1, 3, 4 and 2 feed tabs 0, 1, 2 and 3;
	 * any other type builds the list but sets no adapter. It returns true on every path.
	 */
	public boolean loadMeasures(int measureType, int modeCode, boolean fromFlag) {
		String sql2 = "SELECT id,name,engname,alias,symbol FROM MeasureList WHERE type = " + measureType;
		if (modeCode != 0) {
			sql2 = sql2 + " and mode = " + modeCode;
		}

		sql2 = sql2 + " order by mode,listorder";
		Cursor cursor = database.rawQuery(sql2, null);

		List<MeasureItem> items = new ArrayList<MeasureItem>();

		MeasureItem itemTmp = null;
		int code = 0;
		String label = null;
		String engname = null;
		String alias = null;
		String symbol = null;

		// The row id becomes the item code that loadConversionRates later looks up.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			code = cursor.getInt(0);
			label = "-";
			engname = "-";
			alias = "-";
			symbol = "-";

			// A null column or one holding only blanks both become "-", so the label rules below
			// test only for "-".
			if (!cursor.isNull(2))
				engname = cursor.getString(2);
			if (engname.trim().length() == 0)
				engname = "-";

			if (!cursor.isNull(3))
				alias = cursor.getString(3);
			if (alias.trim().length() == 0)
				alias = "-";

			if (!cursor.isNull(4))
				symbol = cursor.getString(4);
			if (symbol.trim().length() == 0)
				symbol = "-";

			// Label shapes: no alias and no symbol gives "engname"; a symbol only gives "engname /
			// symbol"; any alias gives "engname / symbol / alias", with "-" standing in for a
			// missing symbol, e.g. "x / - / y".
			if (alias.equals("-") == true) {
				if (symbol.equals("-") == false)
					label = engname + " / " + symbol;
				else
					label = engname;
			} else {
				label = engname + " / " + symbol + " / " + alias;
			}

			itemTmp = new MeasureItem();
			itemTmp.setLabel(label);
			itemTmp.setCode(code);
			items.add(itemTmp);
		}
		cursor.close();

		Spinner spinner = null;
		ArrayAdapter<MeasureItem> adapter = null;
		switch (measureType) {
		case 1:
			if (fromFlag == true) {
				fromMeasureAdapter1 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
				fromMeasureAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adapter = fromMeasureAdapter1;
				spinner = fromMeasureSpinner1;
			} else {
				toMeasureAdapter1 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
				toMeasureAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adapter = toMeasureAdapter1;
				spinner = toMeasureSpinner1;
			}
			break;
		case 2:
			if (fromFlag == true) {
				fromMeasureAdapter4 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
				fromMeasureAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adapter = fromMeasureAdapter4;
				spinner = fromMeasureSpinner4;
			} else {
				toMeasureAdapter4 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
				toMeasureAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adapter = toMeasureAdapter4;
				spinner = toMeasureSpinner4;
			}
			break;
		case 3:
			if (fromFlag == true) {
				fromMeasureAdapter2 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
				fromMeasureAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adapter = fromMeasureAdapter2;
				spinner = fromMeasureSpinner2;
			} else {
				toMeasureAdapter2 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
				toMeasureAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adapter = toMeasureAdapter2;
				spinner = toMeasureSpinner2;
			}
			break;
		case 4:
			if (fromFlag == true) {
				fromMeasureAdapter3 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
				fromMeasureAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adapter = fromMeasureAdapter3;
				spinner = fromMeasureSpinner3;
			} else {
				toMeasureAdapter3 = new ArrayAdapter<MeasureItem>(this, android.R.layout.simple_spinner_item, items);
				toMeasureAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adapter = toMeasureAdapter3;
				spinner = toMeasureSpinner3;
			}
			break;
		default:
			return true;
		}

		spinner.setAdapter(adapter);
		return true;
	}

	/**
	 * "3/8" gives 3 ÷ 8 = 0.375, and text without a slash is parsed whole. Malformed text throws
	 * NumberFormatException, which the inch path of onClick catches.
	 */
	double parseFraction(String s) {
		double value = 0;
		if(s.contains("/") == true)
		{
			String[] parts = s.split("/");
			double numer = Double.parseDouble(parts[0]);
			double denom = Double.parseDouble(parts[1]);
			value = numer / denom;
		} else {
			value = Double.parseDouble(s);
		}
		return value;
	}
	
	/**
	 * Every convert button lands here; the current tab, not the clicked button, decides what is
	 * read and converted.
	 */
	public void onClick(View view) {
		TabHost host = (TabHost) this.findViewById(R.id.tabhost);
		int activeTabIndex = host.getCurrentTab();
		int fromMeasureCode = 0;
		int toMeasureCode = 0;
		MeasureItem itemTmp = null;

		// Tab 5, the inch tab, converts to metric with fixed factors and returns before the
		// spinner-based paths.
		if (activeTabIndex == 5) {
			double fromInchBaseValue = 0;
			itemTmp = (MeasureItem) toMetricSpinner.getSelectedItem();
			// default sits above case 2 with no break, so an unknown code falls into the
			// centimetre factor.
			switch(itemTmp.getCode())
			{
			case 0: fromInchBaseValue = 0.0254; break; // m
			case 1: fromInchBaseValue = 0.254; break; // dm
			default: 
			case 2: fromInchBaseValue = 2.54; break; // cm
			case 3: fromInchBaseValue = 25.4; break; // mm
			}
			
			resultView = (TextView) this.findViewById(R.id.rst_amount_inch);
			resultView.setText("");		
			
			double inchValue = 0;
			// An unreadable amount, such as ".", asks for one, as on the other tabs.
			try {
				// Whole-amount mode: the amount plus the chosen fraction, times 12 when foot is
				// selected. For example, 2 with "3/8" gives 2.375 inches, or 2.375 × 12 = 28.5
				// inches with foot selected. Empty fields count as 0.
				if(((RadioButton)this.findViewById(R.id.radio_inch1)).isChecked() == true) {
					srcAmountEdit = (EditText) this.findViewById(R.id.src_amount_inch1);
					String amountValue = srcAmountEdit.getText().toString();
					if( amountValue.length() != 0) {
						inchValue = Double.parseDouble(amountValue);
					}				
					amountValue = fromInchSpinner.getSelectedItem().toString();
					if( amountValue.length() != 0) {
						inchValue += parseFraction(amountValue);
					}
					if(fromInchFootSpinner.getSelectedItemPosition() != 0) {
						inchValue *= 12;
					}
				} else {
					// Feet-plus-inches mode: 5 ft and 3 in give 3 + 12 × 5 = 63 inches, and empty
					// fields count as 0.
					String footValue = srcFootEdit.getText().toString();
					String inchValue2 = srcInchEdit.getText().toString();				
					double footAmount = 0;
					if(footValue.length() != 0) {
						footAmount = Double.parseDouble(footValue);
					}
					if(inchValue2.length() != 0) {
						inchValue = Double.parseDouble(inchValue2);
					}
					// 1 foot = 12 inches
					inchValue += 12 * footAmount;
				}
			} catch(NumberFormatException ex) {
				showInputRequiredDialog();
				return;
			}
			
			// Double text such as "NaN" or "Infinity" (from input like "1e400") makes the
			// BigDecimal constructor throw, and that case is reported the same way as bad input.
			try{
				String amountValue = Double.toString(inchValue);
				inputValue = new BigDecimal(amountValue);
				amountValue = Double.toString(fromInchBaseValue);
				fromRate = new BigDecimal(amountValue);
			}catch(NumberFormatException ex){
				showInputRequiredDialog();
				return;				
			}			
			
			outputValue = BigDecimal.ZERO;
			toRate= BigDecimal.ONE;			
			// toRate is 1, so the result is inches × factor rounded to 14 places: 63 in to cm
			// gives 63 × 2.54 = 160.02.
			outputValue = inputValue.multiply(fromRate).divide(toRate, 14, BigDecimal.ROUND_HALF_UP);			
			// Digit budget: after trailing zeros are stripped, the fraction digits are capped at
			// 12 and then cut until integer plus fraction digits fit in 32. 160.02 has precision 5
			// and scale 2, so 3 integer digits and 2 fraction digits are kept.
			outputValue = outputValue.stripTrailingZeros();
			int integerLen = outputValue.precision() - outputValue.scale();
			int fractionLen = outputValue.scale();
			if (fractionLen >= 12)
				fractionLen = 12;
			while ((integerLen + fractionLen) > 32 && fractionLen > 0)
			{
				fractionLen--;
			}
			resultView.setText(formatWithScale(outputValue, fractionLen));
			return;
		}

		Spinner fromMeasureSpinner;
		Spinner toMeasureSpinner;
		// Case 0 binds its views and falls into default to share the group-1 spinner assignment.
		switch (activeTabIndex) {
		case 0:
			srcAmountEdit = (EditText) this.findViewById(R.id.src_amount);
			resultView = (TextView) this.findViewById(R.id.rst_amount);
			// falls through
		default:
			fromMeasureSpinner = fromMeasureSpinner1;
			toMeasureSpinner = toMeasureSpinner1;
			break;
		case 1:
			fromMeasureSpinner = fromMeasureSpinner2;
			toMeasureSpinner = toMeasureSpinner2;
			srcAmountEdit = (EditText) this.findViewById(R.id.src_amount2);
			resultView = (TextView) this.findViewById(R.id.rst_amount2);
			break;
		case 2:
			// Tabs 2 and 3 run the license check again on every conversion.
			checkLicense();
			fromMeasureSpinner = fromMeasureSpinner3;
			toMeasureSpinner = toMeasureSpinner3;
			srcAmountEdit = (EditText) this.findViewById(R.id.src_amount3);
			resultView = (TextView) this.findViewById(R.id.rst_amount3);
			break;
		case 3:
			checkLicense();
			fromMeasureSpinner = fromMeasureSpinner4;
			toMeasureSpinner = toMeasureSpinner4;
			srcAmountEdit = (EditText) this.findViewById(R.id.src_amount4);
			resultView = (TextView) this.findViewById(R.id.rst_amount4);
			break;
		case 4:
			fromMeasureSpinner = fromMeasureSpinner5;
			toMeasureSpinner = toMeasureSpinner5;
			srcAmountEdit = (EditText) this.findViewById(R.id.src_amount5);
			resultView = (TextView) this.findViewById(R.id.rst_amount5);
			break;
		}

		MeasureItem fromItem = (MeasureItem) fromMeasureSpinner.getSelectedItem();
		MeasureItem toItem = (MeasureItem) toMeasureSpinner.getSelectedItem();

		// The result is cleared before validation, so rejected input leaves it empty.
		resultView.setText("");

		String strTmp = srcAmountEdit.getText().toString();
		if (strTmp.length() == 0) {
			showInputRequiredDialog();
			return;
		}

		// The BigDecimal text constructor accepts forms like "1e3" but rejects grouping commas
		// such as "1,000", and those go to the same dialog as empty input.
		try {
			inputValue = new BigDecimal(strTmp);
		} catch (NumberFormatException ex) {
			showInputRequiredDialog();
			return;
		}

		fromMeasureCode = fromItem.getCode();
		toMeasureCode = toItem.getCode();

		// The same unit on both sides echoes the parsed value through BigDecimal.toString, so
		// "1e3" is shown as "1E+3".
		if (fromMeasureCode == toMeasureCode) {
			resultView.setText(inputValue.toString());
			return;
		} else if (activeTabIndex == 4) {
			// Only codes 1 and 2 exist and equal codes returned above, so the key is 12 or 21. For
			// 12, 100 gives (900 + 160) ÷ 5 = 212, the same as × 9/5 + 32; for 21, 212 gives (212
			// − 32) × 5 ÷ 9 = 100. This path keeps up to 12 fraction digits without the 32-digit
			// budget.
			switch (fromMeasureCode * 10 + toMeasureCode) {
			case 12: outputValue = inputValue.multiply(new BigDecimal(9)).add(new BigDecimal(160)).divide(new BigDecimal(5), 14, BigDecimal.ROUND_HALF_UP); break;
			case 21: outputValue = inputValue.subtract(new BigDecimal(32)).multiply(new BigDecimal(5)).divide(new BigDecimal(9), 14, BigDecimal.ROUND_HALF_UP);break;
			}
			resultView.setText(formatWithScale(outputValue, 12));
			return;
		} else {
			// Rate path: when no rates are found, outputValue stays zero and "0" is shown.
			loadConversionRates(fromMeasureCode, toMeasureCode);
			outputValue = BigDecimal.ZERO;

			if (conversionStatus == 0) {
				outputValue = inputValue.multiply(fromRate).divide(toRate, 14, BigDecimal.ROUND_HALF_UP);
			}

			// Same digit budget as the inch path: at most 12 fraction digits and at most 32 digits
			// in all.
			outputValue = outputValue.stripTrailingZeros();
			int integerLen = outputValue.precision() - outputValue.scale();
			int fractionLen = outputValue.scale();
			if (fractionLen >= 12)
				fractionLen = 12;
			while ((integerLen + fractionLen) > 32 && fractionLen > 0)
			{
				fractionLen--;
			}
			resultView.setText(formatWithScale(outputValue, fractionLen));
			return;
		}

	}

	/**
	 * Order matters here: views must be found and the database opened before the spinner setup
	 * queries it, and measure selections are restored before their listeners are attached.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_uc__main);

		uiHandler = new Handler();
		// The device's ANDROID_ID, together with the salt and the package name, goes into the
		// objects the license checker is built from.
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		licenseCallback = new LicenseListener();

		licenseChecker = new com.a.a.a.a.c(this, new k(this, new a_2(LICENSE_SALT, getPackageName(), deviceId)),
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");

		// The first license check runs before any view or database setup.
		checkLicense();

		// getFilesDir().getParent() is the app's data directory, so the file is read from its
		// "lib" subdirectory.
		String libDirPath = getApplicationContext().getFilesDir().getParent() + "/lib/";
		final String libName = "libsmar";
		// The file name is libName followed by the first 14 characters of the literal.
		final String dbName = libName + "tucvproutil.sohu".substring(0, 14);

		final String tabName1 = getString(R.string.tab_name1);
		final String tabName2 = getString(R.string.tab_name2);
		final String tabName3 = getString(R.string.tab_name3);
		final String tabName4 = getString(R.string.tab_name4);
		final String tabName5 = getString(R.string.tab_name5);
		final String tabName6 = getString(R.string.tab_name6);
		final String tabName7 = getString(R.string.tab_name7);

		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();

		TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1");
		spec1.setIndicator(tabName1);
		spec1.setContent(R.id.viewPage1);
		tabHost.addTab(spec1);

		TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2");
		spec2.setIndicator(tabName2);
		spec2.setContent(R.id.viewPage2);
		tabHost.addTab(spec2);

		TabHost.TabSpec spec3 = tabHost.newTabSpec("tab3");
		spec3.setIndicator(tabName3);
		spec3.setContent(R.id.viewPage3);
		tabHost.addTab(spec3);

		TabHost.TabSpec spec4 = tabHost.newTabSpec("tab4");
		spec4.setIndicator(tabName4);
		spec4.setContent(R.id.viewPage4);
		tabHost.addTab(spec4);

		TabHost.TabSpec spec5 = tabHost.newTabSpec("tab5");
		spec5.setIndicator(tabName5);
		spec5.setContent(R.id.viewPage5);
		tabHost.addTab(spec5);

		TabHost.TabSpec spec6 = tabHost.newTabSpec("tab6");
		spec6.setIndicator(tabName6);
		spec6.setContent(R.id.viewPage6);
		tabHost.addTab(spec6);
		
		TabHost.TabSpec spec7 = tabHost.newTabSpec("tab7");
		spec7.setIndicator(tabName7);
		spec7.setContent(R.id.viewPage7);
		tabHost.addTab(spec7);

		fromFilterSpinner1 = (Spinner) findViewById(R.id.from_filter_spinner);
		fromMeasureSpinner1 = (Spinner) findViewById(R.id.from_measure_spinner);
		toFilterSpinner1 = (Spinner) findViewById(R.id.to_filter_spinner);
		toMeasureSpinner1 = (Spinner) findViewById(R.id.to_measure_spinner);
		fromFilterSpinner2 = (Spinner) findViewById(R.id.from_filter_spinner2);
		fromMeasureSpinner2 = (Spinner) findViewById(R.id.from_measure_spinner2);
		toFilterSpinner2 = (Spinner) findViewById(R.id.to_filter_spinner2);
		toMeasureSpinner2 = (Spinner) findViewById(R.id.to_measure_spinner2);
		fromFilterSpinner3 = (Spinner) findViewById(R.id.from_filter_spinner3);
		fromMeasureSpinner3 = (Spinner) findViewById(R.id.from_measure_spinner3);
		toFilterSpinner3 = (Spinner) findViewById(R.id.to_filter_spinner3);
		toMeasureSpinner3 = (Spinner) findViewById(R.id.to_measure_spinner3);
		fromFilterSpinner4 = (Spinner) findViewById(R.id.from_filter_spinner4);
		fromMeasureSpinner4 = (Spinner) findViewById(R.id.from_measure_spinner4);
		toFilterSpinner4 = (Spinner) findViewById(R.id.to_filter_spinner4);
		toMeasureSpinner4 = (Spinner) findViewById(R.id.to_measure_spinner4);
		// Read-only, and NO_LOCALIZED_COLLATORS lets SQLite open a file that has no
		// android_metadata locale table.
		final int databaseOpenFlags = SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS;
		database = SQLiteDatabase.openDatabase(libDirPath + dbName, null, databaseOpenFlags);

		fromMeasureSpinner5 = (Spinner) findViewById(R.id.from_measure_spinner5);
		toMeasureSpinner5 = (Spinner) findViewById(R.id.to_measure_spinner5);
		
		fromInchSpinner = (Spinner) findViewById(R.id.from_inch);
		fromInchFootSpinner = (Spinner) findViewById(R.id.from_inft);
		toMetricSpinner = (Spinner) findViewById(R.id.to_metric_spinner);
		srcInchEdit = (EditText) findViewById(R.id.src_amount_inch2);
		srcFootEdit = (EditText) findViewById(R.id.src_amount_foot);

		// check the row count of the measure table
		String sql1 = "SELECT * FROM MeasureList";
		Cursor cursor1 = database.rawQuery(sql1, null);
		// On a mismatch the blocking dialog is shown, but setup still continues below until the
		// user presses OK.
		if (cursor1.getCount() != expectedMeasureCount) {
			showMessage(this.getString(R.string.hint_invalid_app));
		}
		cursor1.close();

		setupFilterSpinners(savedInstanceState); // load measure entries
		setupTemperatureSpinners();
		setupFractionSpinner(savedInstanceState);
		setupInchFootSpinner(savedInstanceState);
		setupMetricSpinner(savedInstanceState);
		fromInchSpinner.setSelection(5); // 3/8 inch
		toMetricSpinner.setSelection(2); // cm

		// Saved measure positions for tabs 0 to 3. They are also handed to each
		// ResultClearingListener, so the callback for the restored position is ignored and a
		// result restored later by onRestoreInstanceState is not wiped.
		int iniSelection1 = 0;
		int iniSelection2 = 0;
		int iniSelection3 = 0;
		int iniSelection4 = 0;
		int iniSelection5 = 0;
		int iniSelection6 = 0;
		int iniSelection7 = 0;
		int iniSelection8 = 0;
		if (savedInstanceState != null) {
			iniSelection1 = savedInstanceState.getInt("P1S2");
			fromMeasureSpinner1.setSelection(iniSelection1);

			iniSelection2 = savedInstanceState.getInt("P1S4");
			toMeasureSpinner1.setSelection(iniSelection2);

			iniSelection3 = savedInstanceState.getInt("P2S2");
			fromMeasureSpinner2.setSelection(iniSelection3);

			iniSelection4 = savedInstanceState.getInt("P2S4");
			toMeasureSpinner2.setSelection(iniSelection4);

			iniSelection5 = savedInstanceState.getInt("P3S2");
			fromMeasureSpinner3.setSelection(iniSelection5);

			iniSelection6 = savedInstanceState.getInt("P3S4");
			toMeasureSpinner3.setSelection(iniSelection6);

			iniSelection7 = savedInstanceState.getInt("P4S2");
			fromMeasureSpinner4.setSelection(iniSelection7);

			iniSelection8 = savedInstanceState.getInt("P4S4");
			toMeasureSpinner4.setSelection(iniSelection8);
		}

		// The second argument is the tab index that picks which result view the listener clears.
		fromMeasureSpinner1.setOnItemSelectedListener(new ResultClearingListener(iniSelection1, 0));
		toMeasureSpinner1.setOnItemSelectedListener(new ResultClearingListener(iniSelection2, 0));
		fromMeasureSpinner2.setOnItemSelectedListener(new ResultClearingListener(iniSelection3, 1));
		toMeasureSpinner2.setOnItemSelectedListener(new ResultClearingListener(iniSelection4, 1));
		fromMeasureSpinner3.setOnItemSelectedListener(new ResultClearingListener(iniSelection5, 2));
		toMeasureSpinner3.setOnItemSelectedListener(new ResultClearingListener(iniSelection6, 2));
		fromMeasureSpinner4.setOnItemSelectedListener(new ResultClearingListener(iniSelection7, 3));
		toMeasureSpinner4.setOnItemSelectedListener(new ResultClearingListener(iniSelection8, 3));

		// Editing any of the five amount fields clears that tab's result, so an old result never
		// sits beside new input.
		EditText editText1 = (EditText) findViewById(R.id.src_amount);
		editText1.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence charSequece, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				TextView resultTView1 = (TextView) SmartUC_MainActivity.this.findViewById(R.id.rst_amount);
				resultTView1.setText("");
			}
		});

		EditText editText2 = (EditText) findViewById(R.id.src_amount2);
		editText2.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence charSequece, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				TextView resultTView2 = (TextView) SmartUC_MainActivity.this.findViewById(R.id.rst_amount2);
				resultTView2.setText("");
			}
		});

		EditText editText3 = (EditText) findViewById(R.id.src_amount3);
		editText3.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence charSequece, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				TextView resultTView3 = (TextView) SmartUC_MainActivity.this.findViewById(R.id.rst_amount3);
				resultTView3.setText("");
			}
		});

		EditText editText4 = (EditText) findViewById(R.id.src_amount4);
		editText4.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence charSequece, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				TextView resultTView4 = (TextView) SmartUC_MainActivity.this.findViewById(R.id.rst_amount4);
				resultTView4.setText("");
			}
		});

		EditText editText5 = (EditText) findViewById(R.id.src_amount5);
		editText5.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence charSequece, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				TextView resultTView5 = (TextView) SmartUC_MainActivity.this.findViewById(R.id.rst_amount5);
				resultTView5.setText("");
			}
		});

		// All six buttons share onClick, which reads the current tab itself.
		Button button1 = (Button) findViewById(R.id.convert_operation);
		button1.setOnClickListener(this);

		Button button2 = (Button) findViewById(R.id.convert_operation2);
		button2.setOnClickListener(this);

		Button button3 = (Button) findViewById(R.id.convert_operation3);
		button3.setOnClickListener(this);

		Button button4 = (Button) findViewById(R.id.convert_operation4);
		button4.setOnClickListener(this);

		Button button5 = (Button) findViewById(R.id.convert_operation5);
		button5.setOnClickListener(this);
		
		Button button6 = (Button) findViewById(R.id.convert_operation6);
		button6.setOnClickListener(this);

		// Writes the bundled raw database into the app's databases directory only on a run where
		// that directory does not exist yet; an IOException is caught and startup continues.
		DatabaseCopier databaseCopier = new DatabaseCopier(this);
		try {
			databaseCopier.copyDatabase();
		} catch (IOException e) {
		}

		TextView playStoreLinkView = (TextView) findViewById(R.id.link_playstore);	
		// Opens a store listing through the market: scheme first, and if starting that activity
		// throws, for example when no app handles the scheme, retries with the https URL of the
		// same listing.
		playStoreLinkView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(  "market://details?id=melrenex.SmartUnitConverterPro_Google" ));
					startActivity(intent);
				}catch(Exception e){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(  "https://play.google.com/store/apps/details?id=melrenex.SmartUnitConverterPro_Google" ));
					startActivity(intent);					
				}
			}
		});
	}

	/**
	 * Keeps the two inch-mode radio buttons exclusive by unchecking the other one when one becomes
	 * checked; the inch path of onClick reads radio_inch1 to choose its mode.
	 */
	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    // Check which radio button was clicked
	    switch(view.getId()) {
	        case R.id.radio_inch1:
	            if (checked)
					((RadioButton)this.findViewById(R.id.radio_inch2)).setChecked(false);
	            break;
	        case R.id.radio_inch2:
	            if (checked)
					((RadioButton)this.findViewById(R.id.radio_inch1)).setChecked(false);
	            break;
	    }
	}
	
	/**
	 * Returning false means no options menu is shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Ends the license checker and closes the database shared by all queries.
	 */
	protected void onDestroy() {
		super.onDestroy();
		licenseChecker.a();
		database.close();
	}

	/**
	 * Runs after onCreate. It restores what onCreate does not: the current tab, the five result
	 * texts, and the two temperature spinner positions, since tabs 0 to 3 had their spinners
	 * restored in onCreate.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setCurrentTab(savedInstanceState.getInt("CurrentTab"));

		TextView resultTView1 = (TextView) findViewById(R.id.rst_amount);
		resultTView1.setText(savedInstanceState.getString("P1RS"));

		TextView resultTView2 = (TextView) findViewById(R.id.rst_amount2);
		resultTView2.setText(savedInstanceState.getString("P2RS"));

		TextView resultTView3 = (TextView) findViewById(R.id.rst_amount3);
		resultTView3.setText(savedInstanceState.getString("P3RS"));

		TextView resultTView4 = (TextView) findViewById(R.id.rst_amount4);
		resultTView4.setText(savedInstanceState.getString("P4RS"));

		Spinner spinner1 = (Spinner) findViewById(R.id.from_measure_spinner5);
		spinner1.setSelection(savedInstanceState.getInt("P5S1"));

		Spinner spinner2 = (Spinner) findViewById(R.id.to_measure_spinner5);
		spinner2.setSelection(savedInstanceState.getInt("P5S2"));

		TextView resultTView5 = (TextView) findViewById(R.id.rst_amount5);
		resultTView5.setText(savedInstanceState.getString("P5RS"));
	}

	/**
	 * Saves the current tab, the four spinner positions and the result text of tabs 0 to 3, the
	 * two temperature positions, and the tab 4 result, under the keys read by onCreate,
	 * setupFilterSpinners and onRestoreInstanceState.
	 */
	public void onSaveInstanceState(Bundle outState) {
		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		outState.putInt("CurrentTab", tabHost.getCurrentTab());

		Spinner spinner11 = (Spinner) findViewById(R.id.from_filter_spinner);
		outState.putInt("P1S1", spinner11.getSelectedItemPosition());

		Spinner spinner12 = (Spinner) findViewById(R.id.from_measure_spinner);
		outState.putInt("P1S2", spinner12.getSelectedItemPosition());

		Spinner spinner13 = (Spinner) findViewById(R.id.to_filter_spinner);
		outState.putInt("P1S3", spinner13.getSelectedItemPosition());

		Spinner spinner14 = (Spinner) findViewById(R.id.to_measure_spinner);
		outState.putInt("P1S4", spinner14.getSelectedItemPosition());

		TextView resultTView1 = (TextView) findViewById(R.id.rst_amount);
		outState.putString("P1RS", resultTView1.getText().toString());

		Spinner spinner21 = (Spinner) findViewById(R.id.from_filter_spinner2);
		outState.putInt("P2S1", spinner21.getSelectedItemPosition());
		
		Spinner spinner22 = (Spinner) findViewById(R.id.from_measure_spinner2);
		outState.putInt("P2S2", spinner22.getSelectedItemPosition());

		Spinner spinner23 = (Spinner) findViewById(R.id.to_filter_spinner2);
		outState.putInt("P2S3", spinner23.getSelectedItemPosition());
		
		Spinner spinner24 = (Spinner) findViewById(R.id.to_measure_spinner2);
		outState.putInt("P2S4", spinner24.getSelectedItemPosition());

		TextView resultTView2 = (TextView) findViewById(R.id.rst_amount2);
		outState.putString("P2RS", resultTView2.getText().toString());

		Spinner spinner31 = (Spinner) findViewById(R.id.from_filter_spinner3);
		outState.putInt("P3S1", spinner31.getSelectedItemPosition());
		
		Spinner spinner32 = (Spinner) findViewById(R.id.from_measure_spinner3);
		outState.putInt("P3S2", spinner32.getSelectedItemPosition());

		Spinner spinner33 = (Spinner) findViewById(R.id.to_filter_spinner3);
		outState.putInt("P3S3", spinner33.getSelectedItemPosition());
		
		Spinner spinner34 = (Spinner) findViewById(R.id.to_measure_spinner3);
		outState.putInt("P3S4", spinner34.getSelectedItemPosition());

		TextView resultTView3 = (TextView) findViewById(R.id.rst_amount3);
		outState.putString("P3RS", resultTView3.getText().toString());
		
		Spinner spinner41 = (Spinner) findViewById(R.id.from_filter_spinner4);
		outState.putInt("P4S1", spinner41.getSelectedItemPosition());
		
		Spinner spinner42 = (Spinner) findViewById(R.id.from_measure_spinner4);
		outState.putInt("P4S2", spinner42.getSelectedItemPosition());

		Spinner spinner43 = (Spinner) findViewById(R.id.to_filter_spinner4);
		outState.putInt("P4S3", spinner43.getSelectedItemPosition());
		
		Spinner spinner44 = (Spinner) findViewById(R.id.to_measure_spinner4);
		outState.putInt("P4S4", spinner44.getSelectedItemPosition());

		TextView resultTView4 = (TextView) findViewById(R.id.rst_amount4);
		outState.putString("P4RS", resultTView4.getText().toString());

		Spinner spinner5 = (Spinner) findViewById(R.id.from_measure_spinner5);
		outState.putInt("P5S1", spinner5.getSelectedItemPosition());

		Spinner spinner6 = (Spinner) findViewById(R.id.to_measure_spinner5);
		outState.putInt("P5S2", spinner6.getSelectedItemPosition());

		TextView resultTView5 = (TextView) findViewById(R.id.rst_amount5);
		outState.putString("P5RS", resultTView5.getText().toString());

		super.onSaveInstanceState(outState);
	}

	/**
	 * Clears one tab's result when its measure spinner moves to a different position; callbacks
	 * that repeat the last known position do nothing.
	 */
	class ResultClearingListener implements AdapterView.OnItemSelectedListener {
		private int prevSelection = 0;
		private int resultTabIndex = 0;

		ResultClearingListener(int initialPos, int tabIndex) {
			prevSelection = initialPos;
			resultTabIndex = tabIndex;
		}

		public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
			if (prevSelection == position)
				return;

			prevSelection = position;

			TextView resultTView = null;

			switch (resultTabIndex) {
			// Index 0 and any unknown index clear the tab 0 result.
			default:
				resultTView = (TextView) SmartUC_MainActivity.this.findViewById(R.id.rst_amount);
				resultTView.setText("");
				break;
			case 1:
				resultTView = (TextView) SmartUC_MainActivity.this.findViewById(R.id.rst_amount2);
				resultTView.setText("");
				break;
			case 2:
				resultTView = (TextView) SmartUC_MainActivity.this.findViewById(R.id.rst_amount3);
				resultTView.setText("");
				break;
			case 3:
				resultTView = (TextView) SmartUC_MainActivity.this.findViewById(R.id.rst_amount4);
				resultTView.setText("");
				break;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * The current tab, not parent, decides which group is reloaded: tabs 0, 1 and 2 map to types
	 * 1, 3 and 4, and any other tab to group 4 and type 2. The new position is used as the mode,
	 * and repeating the stored index skips the reload.
	 */
	class FromFilterListener implements AdapterView.OnItemSelectedListener {
		
		public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
			TabHost tabHost = (TabHost) SmartUC_MainActivity.this.findViewById(R.id.tabhost);
			int tabIndex = tabHost.getCurrentTab();
			int loadType = 2;
			if (tabIndex == 0) {
				loadType = 1;
				if (fromFilterIndex1 == position)
					return;

				fromFilterIndex1 = position;
			} else if (tabIndex == 1) {
				loadType = 3;
				if (fromFilterIndex2 == position)
					return;

				fromFilterIndex2 = position;
			} else if (tabIndex == 2) {
				loadType = 4;
				if (fromFilterIndex3 == position)
					return;

				fromFilterIndex3 = position;
			} else {
				if (fromFilterIndex4 == position)
					return;

				fromFilterIndex4 = position;
			}

			loadMeasures(loadType, position, true);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Same mapping as FromFilterListener, but it updates the to-side index and reloads the to-side
	 * measure list.
	 */
	class ToFilterListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
			TabHost tabHost = (TabHost) SmartUC_MainActivity.this.findViewById(R.id.tabhost);
			int tabIndex = tabHost.getCurrentTab();
			int loadType = 2;
			if (tabIndex == 0) {
				loadType = 1;
				if (toFilterIndex1 == position)
					return;

				toFilterIndex1 = position;
			} else if (tabIndex == 1) {
				loadType = 3;
				if (toFilterIndex2 == position)
					return;

				toFilterIndex2 = position;
			} else if (tabIndex == 2) {
				loadType = 4;
				if (toFilterIndex3 == position)
					return;

				toFilterIndex3 = position;
			} else {
				if (toFilterIndex4 == position)
					return;

				toFilterIndex4 = position;
			}

			loadMeasures(loadType, position, false);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * When the from unit equals the to unit, it moves the to spinner to the other unit (code 1 to
	 * position 1, code 2 to position 0) and clears the result. For example, with the to spinner on
	 * code 1, picking code 1 as the from unit switches the to spinner to position 1. If the units
	 * already differ, nothing changes.
	 */
	class FromMeasureSyncListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
			MeasureItem fromItem = (MeasureItem) fromMeasureSpinner5.getSelectedItem();
			MeasureItem toItem = (MeasureItem) toMeasureSpinner5.getSelectedItem();
			int fromItemCode = fromItem.getCode();
			if (fromItemCode != toItem.getCode())
				return;

			if (fromItemCode == 1) {
				toMeasureSpinner5.setSelection(1);
			} else {
				toMeasureSpinner5.setSelection(0);
			}
			toMeasureSpinner5.setSelected(true);

			TextView resultTView = (TextView) SmartUC_MainActivity.this.findViewById(R.id.rst_amount5);
			resultTView.setText("");
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Mirror of FromMeasureSyncListener: a to choice equal to the from unit flips the from spinner
	 * to the other unit and clears the result.
	 */
	class ToMeasureSyncListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
			MeasureItem fromItem = (MeasureItem) fromMeasureSpinner5.getSelectedItem();
			MeasureItem toItem = (MeasureItem) toMeasureSpinner5.getSelectedItem();
			int toItemCode = toItem.getCode();
			if (toItemCode != fromItem.getCode())
				return;

			if (toItemCode == 1) {
				fromMeasureSpinner5.setSelection(1);
			} else {
				fromMeasureSpinner5.setSelection(0);
			}
			fromMeasureSpinner5.setSelected(true);

			TextView resultTView = (TextView) SmartUC_MainActivity.this.findViewById(R.id.rst_amount5);
			resultTView.setText("");
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Copies the raw database resource into /data/data/<package>/databases/ under myDbName.
	 */
	public class DatabaseCopier {

		private Context context;
		private String databasePathToOutPutFile;

		private String myDbName = "smartunitconvertervirtualdb.db";

		public DatabaseCopier(Context context) {

			this.context = context;

			databasePathToOutPutFile = "/data/data/" + context.getPackageName() + "/databases/";

		}

		public void copyDatabase() throws IOException {

			InputStream myInput = null;
			OutputStream myOutput = null;
			byte[] mBuffer = null;

			String databaseOutPutFileName = databasePathToOutPutFile + myDbName;

			File databasePathInfo = new File(databasePathToOutPutFile);

			// The directory's existence is the only check, so once the directory exists no copy is
			// made on later launches.
			if (!databasePathInfo.exists()) {

				databasePathInfo.mkdir();

				// The output stream is opened before the try but is still closed in the finally
				// block after input is read and written in 8192-byte chunks until read returns -1.
				myOutput = new FileOutputStream(databaseOutPutFileName);

				try {
					myInput = context.getResources().openRawResource(R.raw.smartunitconvertervirtualdb);

					mBuffer = new byte[8192];

					int mLength;

					while ((mLength = myInput.read(mBuffer)) > 0) {

						myOutput.write(mBuffer, 0, mLength);
						myOutput.flush();
					}
				} finally {
					if (myInput != null) {
						myInput.close();
					}
					myOutput.close();
				}
			}

			return;
		}
	}

	/**
	 * Spinner entry: ArrayAdapter displays toString, which is the label. The code's meaning
	 * depends on the list: a MeasureList id, a filter mode 0 to 2, a temperature code 1 or 2, or a
	 * metric code 0 to 3.
	 */
	public class MeasureItem {
		private String label;
		private int code;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String toString() {
			return label;
		}
	}
}

package melrenex.SmartUnitConverterFree_Google;

import android.content.DialogInterface;

/**
 * Dialog button listener that cancels the dialog it was clicked in, whatever the button.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dia, int which) {
		dia.cancel();
	}
}

package com.dallanex.creditcard.android;

import android.content.DialogInterface;

/**
 * The alert's only button: closes the alert.
 */
final class AlertPositiveListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

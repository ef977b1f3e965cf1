package com.lanveria.entity.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner the pages show while they load.
 */
public class LanveriaProgressDialog extends ProgressDialog {

	public LanveriaProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Shows the dialog again, or hides it while it stays open.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			show();
		} else {
			hide();
		}
	}
}

package com.obvelio.chessmatesfree.dialog;

/**
 * Callback run whenever the dialog
 * is dismissed
 */
public interface DismissListener {
	void onDismiss();
}

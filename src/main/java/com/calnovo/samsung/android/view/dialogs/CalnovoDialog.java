package com.calnovo.samsung.android.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.DialogHost;
import com.calnovo.samsung.android.view.DialogShownListener;

/**
 * A modal popup with title, message/custom content and buttons. Similar to Android's AlertDialog, but allows
 * customizing the inner layout.
 * <p/>
 * Shown through showIn(); calling show() directly is not supported.
 */
public final class CalnovoDialog extends Dialog {
	/**
	 * The text and layout resource ids are Integer rather than int, so that null can mark a
	 * missing button or body.
	 */
	private final String title;
	private final String message;
	private final Integer positiveTextRes;
	private final Integer negativeTextRes;
	final DialogInterface.OnClickListener positiveListener;
	final DialogInterface.OnClickListener negativeListener;
	private final Integer contentLayoutRes;
	private final DialogShownListener customizer;

	CalnovoDialog(final Context context, final String title, final String message, final Integer positiveTextRes,
			final Integer negativeTextRes, final Integer contentLayoutRes,
			final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener,
			final DialogShownListener customizer) {
		super(context, R.style.CalnovoDialog);

		this.title = title;
		this.message = message;
		this.positiveTextRes = positiveTextRes;
		this.negativeTextRes = negativeTextRes;
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
		this.contentLayoutRes = contentLayoutRes;
		this.customizer = customizer;
	}

	/**
	 * Call showIn() instead
	 */
	@Override
	public final void show() {
		// This always throws, so the only way to display the dialog is showIn(), which registers
		// it with the host first.
		throw new UnsupportedOperationException();
	}

	/**
	 * Show the dialog after registering it with the DialogHost. Do nothing if there is no host or the host is paused.
	 */
	public final void showIn(final DialogHost host) {
		// With no host, or with a paused host, the dialog is neither registered nor shown.
		if (null == host) {
			this.getClass().getName();
		} else if (host.isPaused()) {
			this.getClass().getName();
		} else {// host exists and is not paused
			host.registerDialog(this); // register before the dialog window shows

			super.show();
		}
	}

	/**
	 * Sets the content view on every call, so refresh() rebuilds the whole dialog from the stored
	 * fields.
	 */
	static void populateViews(final CalnovoDialog dialog) {

		// Any view mode other than "Grid" (case-insensitive) gets the small-screen layout.
		if (!App.getViewMode().equalsIgnoreCase("Grid")) {
			dialog.setContentView(R.layout.calnovo_dialog_smallscreen);
		} else {
			dialog.setContentView(R.layout.calnovo_dialog);
		}

		((TextView)dialog.findViewById(R.id.calnovo_dialog_title)).setText(dialog.title);

		final Context context = dialog.getContext();
		// remove buttons that are not provided
		if (null != dialog.positiveTextRes) {
			// A null text resource hides the button. A text with no listener still shows the
			// button, but without a click handler.
			final Button button = (Button)dialog.findViewById(R.id.calnovo_dialog_positive_button);
			button.setText(context.getText(dialog.positiveTextRes));
			if (null != dialog.positiveListener) {
				button.setOnClickListener(new PositiveClickListener(dialog));
			}
		} else {// positive button disabled
			dialog.findViewById(R.id.calnovo_dialog_positive_button).setVisibility(View.GONE);
		}
		// do the same for the negative button
		if (null != dialog.negativeTextRes) {
			final Button button = (Button)dialog.findViewById(R.id.calnovo_dialog_negative_button);
			button.setText(context.getText(dialog.negativeTextRes));
			if (null != dialog.negativeListener) {
				button.setOnClickListener(new NegativeClickListener(dialog));
			}
		} else {// negative button disabled
			dialog.findViewById(R.id.calnovo_dialog_negative_button).setVisibility(View.GONE);
		}

		// finally, use either text or a custom layout for the dialog's body
		if (null != dialog.message) {// using text
			((TextView)dialog.findViewById(R.id.calnovo_dialog_message)).setText(dialog.message);
		} else if (null != dialog.contentLayoutRes) {// use custom layout for body
			// Any existing children of the content container are removed before the custom body is
			// inflated into it. When a message is set, the custom layout is ignored.
			final RelativeLayout bodyContent = (RelativeLayout)dialog.findViewById(R.id.calnovo_dialog_content);
			bodyContent.removeAllViews();
			dialog.getLayoutInflater().inflate(dialog.contentLayoutRes, bodyContent);
		}

		// call dialog customizer if in use
		if (null != dialog.customizer) {
			// The customizer runs last, after every view is filled, and it runs again on each
			// refresh().
			dialog.customizer.onDialogShown(dialog);
		}
	}

	public final void refresh() {
		CalnovoDialog.populateViews(this);
	}
}

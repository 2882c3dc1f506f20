/*
 * Shows the dialogs and snackbars of the document-scanning screens. The invalid-type and
 * fake-document dialogs can end the activity with a FAILED result and an error description through
 * ActivityResultHelper. The unreadable-document dialog sets FAILED without extras, and the
 * cannot-read-photo dialog simply finishes. Every dialog is non-cancelable, so only its OK button
 * dismisses it.
 */
package com.evvodex.ttdealersdk.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.BounceInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.docs.DocumentType;
import com.evvodex.ttdealersdk.state.DocumentIntentHolder;

public class DocumentUiHelper {

	/**
	 * Compares the scanned type in DocumentIntentHolder with the expected one. Returns true only
	 * when they differ and the dialog was shown, so callers can stop processing.
	 */
	public static boolean showInvalidDocumentDialog(final Activity activity, final boolean doNotExitActivity, DocumentType expectedDocumentType) {
		DocumentType documentType = DocumentIntentHolder.getInstance().getDocumentIntent().getDocumentType();

		if (documentType != expectedDocumentType) {
			// Formats the scanned type's enum name, e.g. PASSPORT, not the friendly name from
			// getDocumentTypeName.
			final String errorDescription = String.format(activity.getString(R.string.invalid_document), documentType);

			new AlertDialog.Builder(activity)
					.setTitle("Opps...")
					.setMessage(errorDescription)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// With doNotExitActivity true, OK only closes the dialog and the user
							// stays on the screen.
							if (!doNotExitActivity) {
								ActivityResultHelper.finishWithMsisdn(activity, Constant.ResultCode.FAILED, null, errorDescription);
								activity.finish();
							}
						}
					}).show();
			return true;
		}
		return false;
	}

	public static void showCannotReadPhotoDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("Opps...")
				.setMessage(activity.getString(R.string.cannot_read_photo))
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Finishes without setting a result, so the caller receives whatever
						// result was already set, RESULT_CANCELED by default.
						activity.finish();
					}
				}).show();
	}

	public static void showFakeDocumentDialog(final Activity activity, final boolean doNotExitActivity, DocumentType expectedDocumentType, final String errorDescription) {
		// Names the expected type. The caller's errorDescription is what gets returned to the
		// caller.
		String documentType = getDocumentTypeName(expectedDocumentType);
		final String dialogMessage = String.format(activity.getString(R.string.fake_document), documentType);

		new AlertDialog.Builder(activity)
				.setTitle("Opps...")
				.setMessage(dialogMessage)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (!doNotExitActivity) {
							ActivityResultHelper.finishWithMsisdn(activity, Constant.ResultCode.FAILED, null, errorDescription);
							activity.finish();
						}
					}
				}).show();
	}

	@NonNull
	public static String getDocumentTypeName(DocumentType type) {
		String documentType = "";
		// Types not listed here give an empty string. A null type throws NullPointerException,
		// since the switch is on an enum.
		switch (type) {
			case MYKAD:
				documentType = "MyKad";
				break;

			case PASSPORT:
				documentType = "Passport";
				break;

			case MYPR:
				documentType = "MyPR";
				break;

			case ARMY_ID:
				documentType = "MyTentera";
				break;
		}

		return documentType;
	}

	public static void showUnreadableDocumentDialog(final Activity activity, final boolean doNotExitActivity) {
		new AlertDialog.Builder(activity)
				.setTitle("Opps...")
				.setMessage(activity.getString(R.string.ok_doc_unreacheable))
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (!doNotExitActivity) {
							// Sets FAILED with no data intent, unlike the other dialogs, which
							// return an error description.
							activity.setResult(Constant.ResultCode.FAILED);
							activity.finish();
						}
					}
				}).show();
	}

	public static void showErrorSnackbar(Activity activity, View anchorView, String message) {
		// The view is shifted 75 pixels right, then bounces back to 0 over 500 ms after a 200 ms
		// delay, as a shake cue alongside the snackbar.
		anchorView.setTranslationX(75);

		anchorView.animate()
				.translationX(0)
				.setInterpolator(new BounceInterpolator())
				.setDuration(500)
				.setStartDelay(200)
				.start();

		Snackbar snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.SnackErrorBackground));
		snackbar.show();
	}

	public static void showEmptyFieldSnackbar(Activity activity, View view) {
		view.setTranslationX(75);

		view.animate()
				.translationX(0)
				.setInterpolator(new BounceInterpolator())
				.setDuration(500)
				.setStartDelay(200)
				.start();

		Snackbar snackbar = Snackbar.make(view, R.string.snackbar_empty_field, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.SnackErrorBackground));
		snackbar.show();
	}

	/**
	 * Identical to showEmptyFieldSnackbar except the animation starts after 300 ms instead of 200
	 * ms.
	 */
	public static void showEmptyFieldSnackbarDelayed(Activity activity, View view) {
		view.setTranslationX(75);

		view.animate()
				.translationX(0)
				.setInterpolator(new BounceInterpolator())
				.setDuration(500)
				.setStartDelay(300)
				.start();

		Snackbar snackbar = Snackbar.make(view, R.string.snackbar_empty_field, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.SnackErrorBackground));
		snackbar.show();
	}
}

/*
 * Shows a blocking alert dialog in its own activity and returns the tapped button to a caller.
 * showPopup packs a PopupContainer into intent extras, starts this activity and stores the
 * caller's callback in the static popupCallback field. onCreate rebuilds the container from those
 * extras, and displayAlert builds the dialog. DialogHandler maps the click to a PopupResponse,
 * calls the stored callback, clears it and finishes the activity. Only one callback is held at a
 * time, so a second showPopup before a click replaces the first.
 */
package com.belbeza.gs.plugin.core.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.belbeza.gs.plugin.core.logger.Logger;

public class PopupActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container constructor throws when the intent carries no extras, so this activity
        // only works when started through showPopup or with an equivalent bundle.
        PopupContainer popup = new PopupContainer(getIntent().getExtras());
        displayAlert(popup);
    }

    private void displayAlert(PopupContainer popup) {
        AlertDialog alertDialog =
            new AlertDialog.Builder(this).setTitle(popup.title).setMessage(popup.message).create();
        DialogHandler dh = new DialogHandler();
        // The positive button is always added; the neutral and negative buttons below are added
        // only when their labels are non-null and non-empty.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, popup.btnPositive, dh);
        if (popup.btnNeutral != null && popup.btnNeutral.length() > 0) {
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, popup.btnNeutral, dh);
        }
        if (popup.btnNegative != null && popup.btnNegative.length() > 0) {
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, popup.btnNegative, dh);
        }
        // With back-press and outside-touch cancelling both off, the dialog closes only through a
        // button, which is the path that reports a result.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public enum PopupResponse {
        /**
         * The caller reads these ids through getValue: 1 for positive, 0 for neutral and -1 for
         * negative.
         */
        Positive(1), Neutral(0), Negative(-1);
        private final int id;

        PopupResponse(int i) {
            id = i;
        }

        public int getValue() {
            return id;
        }
    }

    // We need to be able to track the callback after the dialog is called to be able to
    // send the result back.
    private static IPopupCallback popupCallback;

    public static void showPopup(Context context,
                                 PopupContainer popup,
                                 IPopupCallback callback) {
        Intent popupIntent = new Intent(context, PopupActivity.class);
        popupIntent.putExtras(popup.toBundle());
        context.startActivity(popupIntent);
        popupCallback = callback;
    }

    class DialogHandler implements DialogInterface.OnClickListener {
        @Override public void onClick(DialogInterface dialog, int which) {
            // Starts as Negative, so any button code not matched below is reported as Negative.
            PopupResponse ret = PopupResponse.Negative;
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    ret = PopupResponse.Positive;
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    ret = PopupResponse.Neutral;
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    ret = PopupResponse.Negative;
                    break;
                default:
                    break;
            }
            if (popupCallback != null) {
                popupCallback.dialogCallback(ret);
            } else {
                Logger.warn("No callback available for the popup");
            }
            // Clearing the field means the callback fires at most once and is not reused by a
            // later popup.
            popupCallback = null;
            PopupActivity.this.finish();
        }
    }
}

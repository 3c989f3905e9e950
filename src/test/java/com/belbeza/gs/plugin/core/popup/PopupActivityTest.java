/*
 * Checks that showPopup starts PopupActivity, which shows an AlertDialog with the container's
 * title, text and button labels, reports one answer per button and then finishes. show builds the
 * game activity, starts PopupActivity from the intent it sent, keeps it for the finish check and
 * returns the latest dialog.
 */
package com.belbeza.gs.plugin.core.popup;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {
    /**
     * Records every answer, so a second delivery would show as an extra entry.
     */
    private final List<PopupActivity.PopupResponse> answers = new ArrayList<>();
    private PopupActivity popupActivity;

    private AlertDialog show(PopupContainer popup) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PopupActivity.showPopup(game, popup, answers::add);
        Intent intent = shadowOf(game).getNextStartedActivity();
        this.popupActivity = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void eachButtonAnswersOnceAndFinishes() {
        // Listed in the order of PopupResponse's values, so index i pairs each button with its
        // answer.
        int[] buttons = {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE};
        for (int i = 0; i < buttons.length; i++) {
            // Emptied each round because every round shows a new popup.
            answers.clear();
            AlertDialog dialog = show(new PopupContainer("Title", "Text", "Yes", "Later", "No"));
            assertEquals("Title", shadowOf(dialog).getTitle().toString());
            assertEquals("Text", shadowOf(dialog).getMessage().toString());
            assertEquals("Yes", dialog.getButton(BUTTON_POSITIVE).getText().toString());
            assertEquals("Later", dialog.getButton(BUTTON_NEUTRAL).getText().toString());
            assertEquals("No", dialog.getButton(BUTTON_NEGATIVE).getText().toString());

            dialog.getButton(buttons[i]).performClick();
            // A second click must not add an answer.
            dialog.getButton(buttons[i]).performClick();
            // Runs work posted to the main looper so the answer arrives before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(PopupActivity.PopupResponse.values()[i]), answers);
            assertTrue(popupActivity.isFinishing());
        }
    }

    @Test
    public void jsonPopupWithoutOtherLabelsShowsPositiveAlone() {
        // JSON with only title, message and btnPositive gives no neutral or negative labels.
        AlertDialog dialog = show(PopupContainer.generatePopupFromJson(
            "{\"title\":\"T\",\"message\":\"M\",\"btnPositive\":\"OK\"}"));
        assertEquals(View.VISIBLE, dialog.getButton(BUTTON_POSITIVE).getVisibility());
        // Buttons without a label are hidden with GONE, not shown empty.
        assertEquals(View.GONE, dialog.getButton(BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, dialog.getButton(BUTTON_NEGATIVE).getVisibility());
    }
}

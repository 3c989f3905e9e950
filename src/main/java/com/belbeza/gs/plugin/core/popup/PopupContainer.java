/*
 * Carries the text of one popup, a title, a message and three button labels, between the places
 * that use it. toBundle and the Bundle constructor use the same five keys, so a round trip through
 * intent extras keeps every field. generatePopupFromJson fills the same public fields from JSON
 * through Gson.
 */
package com.belbeza.gs.plugin.core.popup;

import android.os.Bundle;

import com.google.gson.Gson;
import com.belbeza.gs.plugin.core.json.JSONSerializable;

public class PopupContainer extends JSONSerializable {
    private static final String KEY_TITLE = "title",
        KEY_MESSAGE = "message",
        KEY_BTN_POSITIVE = "btnPositive",
        KEY_BTN_NEGATIVE = "btnNegative",
        KEY_BTN_NEUTRAL = "btnNeutral";

    public String title, message, btnPositive, btnNegative, btnNeutral;

    private static final Gson gson = new Gson();

    public PopupContainer(Bundle bundle) {
        if (bundle == null) {
            // A missing bundle is rejected here; a bundle that lacks some keys instead leaves
            // those fields null.
            throw new ExceptionInInitializerError("Initialized Popup without parameters");
        }
        this.title = bundle.getString(KEY_TITLE);
        this.message = bundle.getString(KEY_MESSAGE);
        this.btnPositive = bundle.getString(KEY_BTN_POSITIVE);
        this.btnNegative = bundle.getString(KEY_BTN_NEGATIVE);
        this.btnNeutral = bundle.getString(KEY_BTN_NEUTRAL);
    }

    /**
     * Parameters come in positive, neutral, negative order, which differs from the field
     * declaration order, so callers must pass labels by position carefully.
     */
    public PopupContainer(String title, String message, String btnPositive, String btnNeutral,
                          String btnNegative) {
        this.title = title;
        this.message = message;
        this.btnPositive = btnPositive;
        this.btnNeutral = btnNeutral;
        this.btnNegative = btnNegative;
    }

    public static PopupContainer generatePopupFromJson(String popupMessageJson) {
        // Gson matches JSON keys to the public field names, such as "title" and "btnPositive"; any
        // key absent from the JSON leaves its field null.
        return gson.fromJson(popupMessageJson, PopupContainer.class);
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString(KEY_TITLE, this.title);
        b.putString(KEY_MESSAGE, this.message);
        b.putString(KEY_BTN_POSITIVE, this.btnPositive);
        b.putString(KEY_BTN_NEUTRAL, this.btnNeutral);
        b.putString(KEY_BTN_NEGATIVE, this.btnNegative);
        return b;
    }
}

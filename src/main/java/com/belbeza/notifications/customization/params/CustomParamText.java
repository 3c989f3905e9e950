/*
 * Sets the text of a TextView in a custom layout and, when a non-empty color string is present,
 * its text color. The optional color travels as an extra 'color' key; the JSON constructor reads
 * it, and serialize writes it only when it is non-empty.
 */
package com.belbeza.notifications.customization.params;

import android.graphics.Color;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belbeza.notifications.customization.CustomLayout;

public class CustomParamText extends CustomParam {
    private static final String CUSTOMIZATION_PARAM_TEXT_COLOR = "color";
    private String color;

    public CustomParamText(@NonNull JsonObject serializedCustomParam) {
        super(serializedCustomParam);
        if (serializedCustomParam.has(CUSTOMIZATION_PARAM_TEXT_COLOR)) {
            // An empty color string may be stored here; apply and serialize both skip it through
            // isValid.
            this.color = serializedCustomParam.get(CUSTOMIZATION_PARAM_TEXT_COLOR).getAsString();
        }
    }

    public CustomParamText(String id, @NonNull String text, @Nullable String color) {
        super(TYPE_TEXT, id, text);
        if (isValid(color)) {
            this.color = color;
        }
    }

    protected void apply(CustomLayout customLayout, int elementResourceId) {
        RemoteViews container = customLayout.getRemoteViews();
        container.setTextViewText(elementResourceId, this.value);
        if (isValid(this.color)) {
            // Color.parseColor throws IllegalArgumentException for an unrecognized string, which
            // ends the whole customization in CustomizationParams.apply.
            container.setTextColor(elementResourceId, Color.parseColor(this.color));
        }
    }

    public JsonElement serialize() {
        JsonObject serializedCustomParam = super.serialize().getAsJsonObject();
        if (isValid(this.color)) {
            serializedCustomParam.addProperty(CUSTOMIZATION_PARAM_TEXT_COLOR, this.color);
        }
        return serializedCustomParam;
    }
}

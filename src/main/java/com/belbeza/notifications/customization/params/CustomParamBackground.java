package com.belbeza.notifications.customization.params;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

/**
 * Applied like an image, into the "<layout>_background" element.
 */
public class CustomParamBackground extends CustomParamImage {
    public CustomParamBackground(@NonNull JsonObject serializedCustomParam) {
        super(serializedCustomParam);
    }

    public CustomParamBackground(@NonNull String value) {
        super(CustomParam.BACKGROUND_ID, value);
        // The super constructor sets the image type; this reset makes it serialize as background.
        this.type = TYPE_BACKGROUND;
    }
}

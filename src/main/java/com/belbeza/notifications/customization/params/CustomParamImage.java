/*
 * Sets an ImageView in a custom layout to a bitmap loaded from the param's value, and is also the
 * base of CustomParamBackground. When Notifier.getBitmapFromURL returns null, a RuntimeException
 * is raised, which CustomizationParams.apply catches to report the customization as failed.
 */
package com.belbeza.notifications.customization.params;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.belbeza.notifications.Notifier;
import com.belbeza.notifications.customization.CustomLayout;

public class CustomParamImage extends CustomParam {
    public CustomParamImage(@NonNull JsonObject serializedCustomParam) {
        super(serializedCustomParam);
    }

    public CustomParamImage(String id, @NonNull String value) {
        super(TYPE_IMAGE, id, value);
    }

    private void notifyImageCreationException(String layoutName) {
        throw new RuntimeException(String.format("Cannot create image on layout '%s'\nElement id: %s\nImage url: %s", layoutName, this.id, this.value));
    }

    protected void apply(CustomLayout customLayout, int elementResourceId) {
        Bitmap image = Notifier.getBitmapFromURL(this.value);
        // Throwing here keeps a null bitmap from reaching setImageViewBitmap.
        if (image == null) {
            notifyImageCreationException(customLayout.getName());
        }
        customLayout.getRemoteViews().setImageViewBitmap(elementResourceId, image);
    }
}

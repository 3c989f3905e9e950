/*
 * Carries the name of a layout resource under the fixed LAYOUT_ID id. getResourceId turns that
 * name into a resource id in the app package and throws RuntimeException when getIdentifier
 * returns 0, meaning no such layout exists.
 */
package com.belbeza.notifications.customization.params;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

public class CustomParamLayout extends CustomParam {
    public CustomParamLayout(@NonNull JsonObject serializedCustomParam) {
        super(serializedCustomParam);
    }

    public CustomParamLayout(@NonNull String layoutName) {
        super(TYPE_LAYOUT, CustomParam.LAYOUT_ID, layoutName);
    }

    private void notifyMissingLayout() {
        throw new RuntimeException(String.format("Missing layout '%s'", this.value));
    }

    public int getResourceId(Context context) {
        String packageName = context.getPackageName();
        int layoutResourceId = context.getResources().getIdentifier(this.value, "layout", packageName);
        if (layoutResourceId == 0) {
            notifyMissingLayout();
        }
        return layoutResourceId;
    }
}

/*
 * Base type for one customization entry, stored as JSON with type, id and value. deserialize picks
 * the subclass from the integer type. apply resolves the view id named by the layout and the entry
 * id, then hands it to the subclass's protected apply, which does the actual RemoteViews update.
 * Resolution failures throw RuntimeException, so the caller can abandon the whole customization.
 */
package com.belbeza.notifications.customization.params;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belbeza.notifications.customization.CustomLayout;

public abstract class CustomParam {
    public static final String BACKGROUND_ID = "background";
    private static final String CUSTOMIZATION_PARAM_ID = "id";
    private static final String CUSTOMIZATION_PARAM_TYPE = "type";
    private static final String CUSTOMIZATION_PARAM_VALUE = "value";
    public static final String LAYOUT_ID = "layout";
    protected static final int TYPE_BACKGROUND = 1;
    protected static final int TYPE_IMAGE = 3;
    protected static final int TYPE_LAYOUT = 0;
    protected static final int TYPE_TEXT = 2;
    protected String id;
    protected int type;
    protected String value;

    protected CustomParam(@NonNull JsonObject serializedCustomParam) {
        // JsonObject.get returns null for an absent key, so a serialized param missing type, id or
        // value throws here.
        this.type = serializedCustomParam.get(CUSTOMIZATION_PARAM_TYPE).getAsInt();
        this.id = serializedCustomParam.get(CUSTOMIZATION_PARAM_ID).getAsString();
        this.value = serializedCustomParam.get(CUSTOMIZATION_PARAM_VALUE).getAsString();
    }

    protected CustomParam(int type, @NonNull String id, @NonNull String value) {
        this.type = type;
        this.id = id;
        this.value = value;
    }

    public static CustomParam deserialize(@NonNull JsonElement serializedCustomParam) {
        JsonObject jsonCustomParam = serializedCustomParam.getAsJsonObject();
        // Types 0 to 3 map to layout, background, text and image; any other number yields
        // UnsupportedCustomParam.
        switch (jsonCustomParam.get(CUSTOMIZATION_PARAM_TYPE).getAsInt()) {
            case TYPE_LAYOUT:
                return new CustomParamLayout(jsonCustomParam);
            case TYPE_BACKGROUND:
                return new CustomParamBackground(jsonCustomParam);
            case TYPE_TEXT:
                return new CustomParamText(jsonCustomParam);
            case TYPE_IMAGE:
                return new CustomParamImage(jsonCustomParam);
            default:
                return new UnsupportedCustomParam(jsonCustomParam);
        }
    }

    public static boolean isValid(String value) {
        return value != null && value.length() > 0;
    }

    private void notifyMissingElement(String layoutName, String elementName) {
        throw new RuntimeException(String.format("Missing element '%s' on layout '%s'", elementName, layoutName));
    }

    @CallSuper
    public void apply(Context context, CustomLayout customLayout) {
        // The element id is resolved against the current layout's name before the subclass apply
        // runs.
        apply(customLayout, getResourceIdFromLayout(context, this.id, customLayout.getName()));
    }

    /**
     * Does nothing here, so a subclass that does not override it is skipped without error once its
     * element id resolves.
     */
    protected void apply(CustomLayout customLayout, int elementResourceId) {
    }

    public String getId() {
        return this.id;
    }

    protected int getResourceIdFromLayout(Context context, String elementId, String layoutName) {
        //TODO: To be optimized
        //Consider creating getIDsFromLayout(Context context, String[] identifiers, String layoutName) collecting all IDs in a single call

        String completeElementName = String.format("%s_%s", layoutName, elementId);
        int elementResourceId = context.getResources().getIdentifier(completeElementName, "id", context.getPackageName());
        if (elementResourceId == 0) {
            notifyMissingElement(layoutName, completeElementName);
        }
        return elementResourceId;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isContentElement() {
        // Layout params are excluded.
        return this.type > TYPE_LAYOUT;
    }

    @CallSuper
    public JsonElement serialize() {
        JsonObject serializedCustomParam = new JsonObject();
        serializedCustomParam.addProperty(CUSTOMIZATION_PARAM_TYPE, this.type);
        serializedCustomParam.addProperty(CUSTOMIZATION_PARAM_ID, this.id);
        serializedCustomParam.addProperty(CUSTOMIZATION_PARAM_VALUE, this.value);
        return serializedCustomParam;
    }
}

/*
 * Parses, stores, re-serializes and applies custom RemoteViews layouts for a notification, keeping
 * separate collapsed and expanded parameter sets. deserialize builds an instance from JSON with
 * optional 'collapsed' and 'expanded' arrays. It then works out once whether each set is simple,
 * meaning it names only a layout or a background. apply adds title, body and image defaults to
 * simple sets, builds a CustomLayout per set and hands the resulting RemoteViews to the
 * notification builder. serialize writes both sets back, so the same object can travel in an
 * Intent, Bundle or Map.
 */
package com.belbeza.notifications.customization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belbeza.notifications.container.NotificationModel;
import com.belbeza.notifications.customization.params.CustomParam;
import com.belbeza.notifications.customization.params.CustomParamImage;
import com.belbeza.notifications.customization.params.CustomParamLayout;
import com.belbeza.notifications.customization.params.CustomParamText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomizationParams {
    public static final String COLLAPSED_CUSTOMIZATION_PARAMS = "collapsed";
    public static final String CUSTOMIZATION_PARAMS_VALUES = "customizationParams";
    public static final String DEFAULT_COLLAPSED_LAYOUT = "jc_cnlc";
    public static final String DEFAULT_EXPANDED_LAYOUT = "jc_cnle";
    public static final String DEFAULT_PRIMARY_IMAGE_ELEMENT_ID = "image_1";
    public static final String DEFAULT_PRIMARY_TEXT_ELEMENT_ID = "text_1";
    public static final String DEFAULT_SECONDARY_TEXT_ELEMENT_ID = "text_2";
    public static final String EXPANDED_CUSTOMIZATION_PARAMS = "expanded";
    /**
     * Ids that a simple set may contain; any other id makes the set non-simple.
     */
    private static final List<String> simpleCustomizationParams = new ArrayList<>(Arrays.asList(CustomParam.LAYOUT_ID, CustomParam.BACKGROUND_ID));
    /**
     * Each index maps a param id to its position in the matching list. When an id repeats, the
     * list keeps both entries but the index points only at the later one.
     */
    private Map<String, Integer> collapsedParamsIndex = new HashMap<>();
    private Map<String, Integer> expandedParamsIndex = new HashMap<>();
    private List<CustomParam> collapsedParams = new ArrayList<>();
    private List<CustomParam> expandedParams = new ArrayList<>();

    // Variables to avoid checking all parameters validity multiple times
    private boolean definesSimpleCollapsedNotification;
    private boolean definesSimpleExpandedNotification;

    /**
     * Appends first and then records the position, so the first param added to an empty list gets
     * index 0.
     */
    private void add(CustomParam customParam, boolean isCollapsedParam) {
        List<CustomParam> params = getParams(isCollapsedParam);
        params.add(customParam);
        getParamsIndex(isCollapsedParam).put(customParam.getId(), params.size() - 1);
    }

    private void addDefaultNotificationParams(@NonNull NotificationModel notification) {
        // Defaults go only into a set that already has params and was found simple at
        // construction. An empty set gets nothing, so apply leaves that view unset.
        boolean defaultCollapsedParamsRequired = hasCollapsedParams() && definesSimpleCollapsedNotification;
        boolean defaultExpandedParamsRequired = hasExpandedParams() && definesSimpleExpandedNotification;

        if (defaultCollapsedParamsRequired || defaultExpandedParamsRequired) {
            // All layouts with content should support this parameters
            if (CustomParam.isValid(notification.alertTitle)) {
                addParamToLayouts(new CustomParamText(DEFAULT_PRIMARY_TEXT_ELEMENT_ID, notification.alertTitle, null), defaultCollapsedParamsRequired, defaultExpandedParamsRequired);
            }
            if (CustomParam.isValid(notification.alertBody)) {
                addParamToLayouts(new CustomParamText(DEFAULT_SECONDARY_TEXT_ELEMENT_ID, notification.alertBody, null), defaultCollapsedParamsRequired, defaultExpandedParamsRequired);
            }

            // Only supported in collapsed notifications
            if (defaultCollapsedParamsRequired && CustomParam.isValid(notification.largeIcon)) {
                addParamToLayouts(new CustomParamImage(DEFAULT_PRIMARY_IMAGE_ELEMENT_ID, notification.largeIcon), true, false);
            }

            // Only supported in expanded notifications
            if (defaultExpandedParamsRequired && CustomParam.isValid(notification.largeImage)) {
                addParamToLayouts(new CustomParamImage(DEFAULT_PRIMARY_IMAGE_ELEMENT_ID, notification.largeImage), false, true);
            }
        }
    }

    private void addParamToLayouts(CustomParam customParam, Boolean addToCollapsedLayout, Boolean addToExpandedLayout) {
        if (addToCollapsedLayout) {
            add(customParam, true);
        }
        if (addToExpandedLayout) {
            add(customParam, false);
        }
    }

    /**
     * Both keys are optional, so an empty object yields an instance with no params. validateParams
     * must run after both arrays are loaded because it inspects the finished lists.
     */
    private CustomizationParams(@NonNull JsonObject serializedCustomizationParams) {

        if (serializedCustomizationParams.has(COLLAPSED_CUSTOMIZATION_PARAMS)) {
            deserializeParams(serializedCustomizationParams.getAsJsonArray(COLLAPSED_CUSTOMIZATION_PARAMS), true);
        }

        if (serializedCustomizationParams.has(EXPANDED_CUSTOMIZATION_PARAMS)) {
            deserializeParams(serializedCustomizationParams.getAsJsonArray(EXPANDED_CUSTOMIZATION_PARAMS), false);
        }

        validateParams();
    }

    private boolean definesSimpleNotification(boolean isCollapsedParam) {
        //TODO: To be optimized
        //Structure of this function can be optimized iterating over simpleCustomizationParams instead of params, to be move efficient when params size grows up

        List<CustomParam> params = getParams(isCollapsedParam);
        // Starts from the param count and subtracts one for each param whose id is in
        // simpleCustomizationParams, so a set is simple only when every param matched. For
        // example, [layout, background] ends at 0 and is simple, and [layout, text_1] ends at 1.
        // Three params skip the loop and stay at 3. An empty set starts at 0 and counts as simple.
        int desiredElementsMissing = params.size();

        // When having more params than declared simple parameters we know for sure this is not a simple customization of the notification
        // This optimization avoids useless loops through all parameters
        if (desiredElementsMissing <= simpleCustomizationParams.size()) {
            for (CustomParam param : params) {
                if (simpleCustomizationParams.contains(param.getId())) {
                    desiredElementsMissing--;
                }
            }
        }

        return desiredElementsMissing == 0;
    }

    public static CustomizationParams deserialize(@NonNull JsonElement serializedCustomizationParams) {
        return new CustomizationParams(serializedCustomizationParams.getAsJsonObject());
    }

    private void deserializeParams(@NonNull JsonArray serializedCustomParams, boolean isCollapsedParam) {
        for (JsonElement serializedParam : serializedCustomParams) {
            add(CustomParam.deserialize(serializedParam), isCollapsedParam);
        }
    }

    private RemoteViews generateRemoteViews(Context context, boolean isCollapsedLayout) {
        // A missing layout, a missing element or a failed image load throws from here, and apply
        // catches it.
        CustomLayout customLayout = new CustomLayout(context, (CustomParamLayout) getLayout(isCollapsedLayout));
        // Content params are applied in list order, so when an id repeats, the later param's value
        // is set last and is the one shown on the view.
        Iterator<CustomParam> it = iterator(isCollapsedLayout);
        while (it.hasNext()) {
            CustomParam param = it.next();
            // Layout params are not content and are skipped here.
            if (param.isContentElement()) {
                param.apply(context, customLayout);
            }
        }
        return customLayout.getRemoteViews();
    }

    private String getDefaultLayoutName(boolean isCollapsedLayout) {
        return isCollapsedLayout ? DEFAULT_COLLAPSED_LAYOUT : DEFAULT_EXPANDED_LAYOUT;
    }

    @NonNull
    private CustomParam getLayout(boolean isCollapsedParam) {
        // A layout param with an empty value counts as absent, so the default layout for that side
        // is used instead.
        if (hasLayoutName(isCollapsedParam)) {
            return getParam(CustomParam.LAYOUT_ID, isCollapsedParam);
        }
        return new CustomParamLayout(getDefaultLayoutName(isCollapsedParam));
    }

    /**
     * Returns null when the id is absent; the index lookup gives the latest position for that id.
     */
    private CustomParam getParam(@NonNull String paramId, boolean isCollapsedParam) {
        return hasParam(paramId, isCollapsedParam) ? getParams(isCollapsedParam).get(getParamsIndex(isCollapsedParam).get(paramId)) : null;
    }

    private List<CustomParam> getParams(boolean isCollapsedParam) {
        return isCollapsedParam ? collapsedParams : expandedParams;
    }

    private Map<String, Integer> getParamsIndex(boolean isCollapsedParam) {
        return isCollapsedParam ? collapsedParamsIndex : expandedParamsIndex;
    }

    /**
     * Checks the index rather than the list; add fills both together, so they are empty together.
     */
    private boolean hasCollapsedParams() {
        return getParamsIndex(true).size() > 0;
    }

    private boolean hasExpandedParams() {
        return getParamsIndex(false).size() > 0;
    }

    private boolean hasLayoutName(boolean isCollapsedParam) {
        return hasNonEmptyParam(CustomParam.LAYOUT_ID, isCollapsedParam);
    }

    private boolean hasNonEmptyParam(@NonNull String paramId, boolean isCollapsedParam) {
        return hasParam(paramId, isCollapsedParam)
                && !"".equals(getParams(isCollapsedParam).get(getParamsIndex(isCollapsedParam).get(paramId)).getValue());
    }

    private boolean hasParam(@NonNull String paramId, boolean isCollapsedParam) {
        return getParamsIndex(isCollapsedParam).containsKey(paramId);
    }

    private Iterator<CustomParam> iterator(boolean isCollapsedParam) {
        return getParams(isCollapsedParam).iterator();
    }

    private JsonArray serializeParams(boolean isCollapsedParam) {
        JsonArray serializedParams = new JsonArray();
        Iterator<CustomParam> it = iterator(isCollapsedParam);
        while (it.hasNext()) {
            serializedParams.add(it.next().serialize());
        }
        return serializedParams;
    }

    private void validateParams() {
        // These flags are stored once here; params that addDefaultNotificationParams adds later do
        // not change them.
        definesSimpleCollapsedNotification = definesSimpleNotification(true);
        definesSimpleExpandedNotification = definesSimpleNotification(false);
    }

    public boolean apply(Context context, NotificationCompat.Builder notificationBuilder, NotificationModel notification) {
        try {
            // Apply defaults first
            addDefaultNotificationParams(notification);

            // Apply all collapsed parameters (if any)
            if (hasCollapsedParams()) {
                RemoteViews collapsedLayout = generateRemoteViews(context, true);
                notificationBuilder.setContent(collapsedLayout);
                notificationBuilder.setCustomContentView(collapsedLayout);
            }
            // Apply all expanded parameters (if any)
            if (hasExpandedParams()) {
                // If building the expanded views throws, the collapsed views set above stay on the
                // builder, even though this method then returns false.
                notificationBuilder.setCustomBigContentView(generateRemoteViews(context, false));
            }
            return true;
        } catch (Exception e) {
            Log.w("GSNotifications", String.format("Error applying customization to notification!\n%s", e.getMessage()));
            return false;
        }
    }

    public boolean definesSimpleCustomization() {
        // Both sides must be simple; an empty side counts as simple.
        return definesSimpleCollapsedNotification && definesSimpleExpandedNotification;
    }

    /**
     * Counts list entries, so a repeated id is counted once for each time it occurs.
     */
    public int getSize() {
        return collapsedParams.size() + expandedParams.size();
    }

    public void populate(Intent targetIntent) {
        targetIntent.putExtra(CUSTOMIZATION_PARAMS_VALUES, serialize().toString());
    }

    public void populate(Bundle targetBundle) {
        targetBundle.putString(CUSTOMIZATION_PARAMS_VALUES, serialize().toString());
    }

    public void populate(Map<String, Object> targetMap) {
        // Unlike the Intent and Bundle variants, this stores the whole serialized object, with
        // both sets, under the COLLAPSED_CUSTOMIZATION_PARAMS key.
        targetMap.put(COLLAPSED_CUSTOMIZATION_PARAMS, serialize().toString());
    }

    public JsonElement serialize() {
        JsonObject serializedCustomizationParams = new JsonObject();
        // Both keys are always written, as empty arrays when a set has no params, and deserialize
        // reads them back into the same sets.
        serializedCustomizationParams.add(COLLAPSED_CUSTOMIZATION_PARAMS, serializeParams(true));
        serializedCustomizationParams.add(EXPANDED_CUSTOMIZATION_PARAMS, serializeParams(false));
        return serializedCustomizationParams;
    }
}

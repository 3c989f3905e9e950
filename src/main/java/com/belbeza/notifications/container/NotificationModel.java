/*
 * Holds the data for one notification: title, body, channel and fire date, plus optional extras
 * read from ExtraParams and an optional CustomizationParams. The constructor fills the fields
 * once. The customization methods then forward to the held CustomizationParams, and do nothing or
 * return a neutral answer when it is null. customize passes this model back into
 * CustomizationParams.apply, so the defaults built there can read alertTitle, alertBody, largeIcon
 * and largeImage.
 */
package com.belbeza.notifications.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.belbeza.notifications.customization.CustomizationParams;

import java.util.Map;

public class NotificationModel extends NotificationContainer {
    public static final String DEFAULT_NOTIFICATION_CHANNEL = "default-channel";

    private final CustomizationParams customizationParams;
    public final long fireDate;
    public final int id;

    /**
     * Stays -1 unless extraParams carries a non-empty badgeCount.
     */
    public int badgeCount = -1;
    public String alertAction;
    public String alertBody;
    public String alertTitle;
    public String bundle;
    public String channelId;
    public String largeIcon;
    public String largeImage;

    public int color;

    public NotificationModel(String model, boolean scheduled, String channelId,
                             String alertTitle, String alertBody, long fireDate,
                             String bundle, ExtraParams extraParams,
                             CustomizationParams customizationParams) {
        super(model, scheduled);

        this.alertBody = alertBody;
        this.alertTitle = alertTitle;
        this.fireDate = fireDate;
        // A null or empty channelId falls back to DEFAULT_NOTIFICATION_CHANNEL.
        this.channelId = (channelId != null && !channelId.isEmpty()) ? channelId : DEFAULT_NOTIFICATION_CHANNEL;
        this.bundle = bundle;

        // Empty strings count as absent, so each field keeps its default; color stays 0 in that
        // case. A non-numeric badgeCount or color makes Integer.parseInt throw
        // NumberFormatException out of the constructor.
        if (extraParams != null) {
            if (isValidParam(extraParams.alertAction)) {
                this.alertAction = extraParams.alertAction;
            }
            if (isValidParam(extraParams.badgeCount)) {
                this.badgeCount = Integer.parseInt(extraParams.badgeCount);
            }
            if (isValidParam(extraParams.color)) {
                this.color = Integer.parseInt(extraParams.color);
            }
            if (isValidParam(extraParams.largeIcon)) {
                this.largeIcon = extraParams.largeIcon;
            }
            if (isValidParam(extraParams.largeImage)) {
                this.largeImage = extraParams.largeImage;
            }
        }

        this.customizationParams = customizationParams;

        // The narrowing cast keeps only the low 32 bits of fireDate, so a fireDate of 5000 gives
        // id 5000, while values beyond the int range wrap around.
        this.id = (int) fireDate;
    }

    private boolean isValidParam(String param) {
        return param != null && param.length() > 0;
    }

    public boolean customize(Context context, NotificationCompat.Builder notificationBuilder) {
        if (customizationParams != null) {
            return customizationParams.apply(context, notificationBuilder, this);
        } else {
            return false;
        }
    }

    /**
     * With no customization the model counts as simple; otherwise both layouts must hold only
     * layout or background params.
     */
    public boolean definesSimpleCustomization() {
        return customizationParams == null || customizationParams.definesSimpleCustomization();
    }

    public int getId() {
        return id;
    }

    /**
     * Collapsed and expanded params are counted together, so one param on either side is enough.
     */
    public boolean isCustomized() {
        return customizationParams != null && customizationParams.getSize() > 0;
    }

    public void populateWithCustomizationParams(Intent targetIntent) {
        if (customizationParams != null) {
            customizationParams.populate(targetIntent);
        }
    }

    public void populateWithCustomizationParams(Bundle targetBundle) {
        if (customizationParams != null) {
            customizationParams.populate(targetBundle);
        }
    }

    public void populateWithCustomizationParams(Map<String, Object> targetMap) {
        if (customizationParams != null) {
            customizationParams.populate(targetMap);
        }
    }
}

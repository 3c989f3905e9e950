/*
 * Turns either a text type or a position into a constant, throwing IllegalArgumentException
 * instead of returning null when nothing matches.
 */
package com.belbeza.gs.plugin.storekit.models;

/**
 * A product's type. fromValue reads the type written in the game's product list, case aside;
 * valueOf(int) reads the position of a type in Amazon's ProductType (consumable, entitled,
 * subscription).
 */
public enum StorekitProductType {
    Consumable("consumable"),
    NonConsumable("nonconsumable"),
    Subscription("subscription");

    private final String value;

    StorekitProductType(String value) {
        this.value = value;
    }

    public static StorekitProductType fromValue(String value) {
        for (StorekitProductType type : values()) {
            // value.trim() runs on each pass, so a null value throws NullPointerException; "
            // Consumable " matches Consumable.
            if (type.value.equalsIgnoreCase(value.trim())) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown product type: " + value);
    }

    public static StorekitProductType valueOf(int ordinal) {
        // Checks the range first, so 3 or -1 raise IllegalArgumentException rather than
        // ArrayIndexOutOfBoundsException.
        if (ordinal < 0 || ordinal >= values().length) {
            throw new IllegalArgumentException("Unknown product type: " + ordinal);
        }
        return values()[ordinal];
    }
}

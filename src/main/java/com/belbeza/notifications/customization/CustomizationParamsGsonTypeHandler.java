/*
 * Adapts CustomizationParams to Gson's serializer and deserializer interfaces by delegating to the
 * class's own serialize and deserialize. A Gson instance that registers this handler therefore
 * reads and writes the same 'collapsed' and 'expanded' JSON shape used for Intents and Bundles.
 */
package com.belbeza.notifications.customization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CustomizationParamsGsonTypeHandler implements JsonSerializer<CustomizationParams>, JsonDeserializer<CustomizationParams> {
    public CustomizationParams deserialize(JsonElement serializedCustomizationParams, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return CustomizationParams.deserialize(serializedCustomizationParams);
    }

    public JsonElement serialize(CustomizationParams customizationParams, Type typeOfT, JsonSerializationContext context) {
        return customizationParams.serialize();
    }
}

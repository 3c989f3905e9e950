/*
 * toMap and toList pass each value to fromJson, which sends nested objects and arrays back into
 * them and turns JSONObject.NULL into Java null, so the result holds no org.json types. parseJson
 * only wraps the JSONObject constructor.
 */
package com.evtetec.mobilenetwork.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON text into plain maps and lists. Values keep their JSON types: whole numbers become
 * Integer (or Long), strings String, true and false Boolean.
 */
public class JsonHelper {
    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // A HashMap, so the JSON's key order is not kept.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    /**
     * Keeps array order: index i of the array becomes index i of the list.
     */
    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL is a sentinel compared by identity; {"a":null} becomes a map with key a
        // mapped to null.
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}

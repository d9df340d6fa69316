package com.bridanex.jyly.app.tools;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson helpers used across the app. Written in Java so Kotlin callers see platform types: a
 * missing key or unparsable text gives null, which callers may check or use as they need.
 */
public class JsonUtil {

    private JsonUtil() {
    }

    /**
     * The value of key in the JSON object text json, as text (numbers and booleans in their JSON
     * form, objects and arrays as JSON). key may be a dotted path such as "param.message_uuid";
     * a step whose value is JSON text (an object held as a string) is parsed too. Null when json
     * is empty or not an object, or when the key is absent or null.
     */
    public static String getJsonData(String json, String key) {
        // A null key also returns null.
        if (TextUtils.isEmpty(json) || key == null) {
            return null;
        }
        Object current = parseObjectOrNull(json);
        // Dots always split the key, so a key that itself contains a dot cannot be read. For
        // example, {"param":"{\"message_uuid\":\"x\"}"} with "param.message_uuid" gives "x".
        for (String part : key.split("\\.")) {
            // A string step is parsed as JSON. A string that is not an object makes the next check
            // return null.
            if (current instanceof String) {
                current = parseObjectOrNull((String) current);
            }
            if (!(current instanceof JSONObject)) {
                return null;
            }
            // A missing part yields null, and the next step or the null check returns null.
            current = ((JSONObject) current).get(part);
        }
        if (current == null) {
            return null;
        }
        // Strings come back as they are, without JSON quotes.
        if (current instanceof String) {
            return (String) current;
        }
        if (current instanceof JSONObject || current instanceof JSONArray) {
            return JSON.toJSONString(current);
        }
        // Numbers and booleans come back as their text: 12 gives "12", true gives "true".
        return String.valueOf(current);
    }

    /**
     * json with key set to value, as new JSON text. Text that is not a JSON object is treated as
     * an empty object.
     */
    public static String replaceValue(String json, String key, Object value) {
        JSONObject root = parseObjectOrNull(json);
        if (root == null) {
            // An ordered object, so keys keep insertion order as with the ordered parse.
            root = new JSONObject(true);
        }
        // key is taken literally here, not as a dotted path as in getJsonData.
        root.put(key, value);
        return root.toJSONString();
    }

    /**
     * json parsed as an instance of clazz; null when json is empty or cannot be parsed.
     */
    public static <T> T toJSONObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any parse or mapping error gives null.
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * json parsed as a list of clazz; null when json is empty or not a JSON array of that type, an
     * empty list for the literal "null" (an answer the caller cleared), so it can be iterated.
     */
    public static <T> List<T> toJSONArray(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<T> list = JSON.parseArray(json, clazz);
            // parseArray returns null for the text "null", which becomes an empty list.
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * json parsed as a JSONArray whose object items are JSONObjects; an empty array when json is
     * empty or not a JSON array, so it can always be iterated.
     */
    public static JSONArray toJSONArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            JSONArray array = JSON.parseArray(json);
            // The text "null" parses to null, which becomes an empty array.
            return array == null ? new JSONArray() : array;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static JSONObject parseObjectOrNull(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // OrderedField keeps the source key order, so replaceValue writes the keys back in
            // their original order. Arrays and scalars give null.
            Object parsed = JSON.parse(json, Feature.OrderedField);
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (Exception e) {
            return null;
        }
    }
}

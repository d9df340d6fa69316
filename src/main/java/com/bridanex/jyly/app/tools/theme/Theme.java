/*
 * Lets a JSON object of colors override the app's color resources. It maps resource entry names to
 * color strings and is persisted in SharedPreferences under "json_theme". The constructor loads
 * the saved JSON, sync saves and applies new JSON, and color falls back to the resource value
 * whenever no override applies. One shared instance is created by init, or lazily by instance.
 */
package com.bridanex.jyly.app.tools.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.app.base.util.SharedPreferencesHelper;
import com.bridanex.jyly.app.App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 资源选择.
 */
public class Theme {
    private static final String JSON_TAG = "json_theme";

    private Context context;
    private JSONObject colorJson;

    private static Theme instance;

    /**
     * If nothing is stored or the stored text does not parse, colorJson stays null and color
     * returns plain resource colors.
     */
    public Theme(Context context) {
        this.context = context;
        String json_string = (String) SharedPreferencesHelper.getParam(JSON_TAG, "");
        if (!TextUtils.isEmpty(json_string)) {
            try {
                colorJson = new JSONObject(json_string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first call creates the instance; later contexts are ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new Theme(context);
        }
    }

    public synchronized static Theme instance() {
        if (instance == null) {
            instance = new Theme(App.Companion.getInsance());
        }
        return instance;
    }

    public void sync(String json_string) {
        // The string is saved before it is parsed, so unparseable text is still stored, while the
        // in-memory colorJson keeps its previous value.
        SharedPreferencesHelper.setParam(JSON_TAG, json_string);
        try {
            this.colorJson = new JSONObject(json_string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("Range")
    public int color(@ColorRes int rColorId) {
        if (colorJson == null) {
            return ContextCompat.getColor(context, rColorId);
        }
        String color = "";
        try {
            // The key is the resource entry name; a missing key throws JSONException, which leaves
            // color empty and leads to the fallback below.
            color = colorJson.getString(ReflectionUtil.getName(context, rColorId));
        } catch (JSONException e) {
        }
        if (TextUtils.isEmpty(color)) {
            return ContextCompat.getColor(context, rColorId);
        }
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on other text.
        return Color.parseColor(color);
    }
}

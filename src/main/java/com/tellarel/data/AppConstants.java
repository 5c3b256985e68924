package com.tellarel.data;

import android.graphics.Color;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppConstants {

    /** Language code to the name shown in the language dialog, in display order. */
    public static final Map<String, String> languages = new LinkedHashMap<>();

    static {
        // The map is a LinkedHashMap, so the insertion order here is the order the dialog shows.
        languages.put("en", "English");
        languages.put("fr", "Français");
        languages.put("de", "Deutsch");
        languages.put("es", "Español");
        languages.put("vi", "Tiếng Việt");
    }

    public static class DefaultColors {
        /** Default colour of the trigger handle. */
        public static int color = Color.parseColor("#2196F3");
    }
}

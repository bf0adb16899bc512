/*
 * Holds the latest "settings" object of the remote config and builds a fresh DisplaySettings from
 * it on each request. applyConfig swaps the whole object, and every reader is synchronized on the
 * same holder, so a reader sees either the old settings or the new ones, never a mix. Absent keys
 * fall back to the defaults that DisplaySettings carries.
 */
package com.dralatec.traceback.ads;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The display settings of the remote config, read into {@link DisplaySettings}.
 */
final class ConfigHolder {
    static final String KEY_SETTINGS = "settings";

    private final Reporter reporter;
    private JSONObject settings = new JSONObject();

    ConfigHolder(Reporter reporter) {
        this.reporter = reporter;
    }

    synchronized void applyConfig(JSONObject json) {
        JSONObject value = json.optJSONObject(KEY_SETTINGS);
        // A "settings" value that is present but not a JSON object is reported, and then treated
        // as if it were absent.
        if (json.has(KEY_SETTINGS) && value == null) {
            reporter.report(KEY_SETTINGS, new IllegalArgumentException(String.valueOf(json.opt(KEY_SETTINGS))));
        }
        // Falling back to an empty object means every getter below returns its default instead of
        // keeping the previous settings.
        settings = value != null ? value : new JSONObject();
    }

    synchronized DisplaySettings getConfig() {
        DisplaySettings config = new DisplaySettings();
        // A null default lets an absent "names" key keep DisplaySettings' own names, while an
        // absent "tags" key always yields an empty list.
        List<String> names = JsonUtils.getStringList(settings, "names", null);
        if (names != null) {
            config.setNames(names);
        }
        // Count and level default to the values a new DisplaySettings already holds, read through
        // its getters.
        return config.setCount(settings.optInt("count", config.getCount()))
                .setLevel(settings.optInt("level", config.getLevel()))
                .setTags(JsonUtils.getStringList(settings, "tags", new ArrayList<String>()));
    }

    /**
     * Both flags stay true unless the settings say otherwise.
     */
    synchronized boolean isEnabled() {
        return settings.optBoolean("enabled", true);
    }

    synchronized boolean isVisible() {
        return settings.optBoolean("visible", true);
    }
}

/*
 * Sets up Firebase analytics and remote config once, then logs events with a single "item_name"
 * parameter. initialize() creates the shared instance, reads the key/value defaults from an XML
 * resource into a map, stores them as remote config defaults and applies a minimum fetch interval.
 * Both logEvent overloads read the static instance, so initialize() has to run before either is
 * called.
 */
package app.media;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.SetConfigSettingsCall;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Analytics {

    /**
     * Null until initialize() runs, and set only once, since initialize() returns early on later
     * calls.
     */
    public static Analytics instance;

    public FirebaseAnalytics analytics;

    public static void initialize() {
        if (instance == null) {
            instance = new Analytics();
            instance.analytics = FirebaseAnalytics.getInstance(SelfApplication.instance);
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // The defaults resource is loaded through the remote config's own context rather than
            // the application instance.
            Context context = remoteConfig.context;
            // Reads the key/value entries of the remote config defaults resource.
            Map<String, String> defaults = new HashMap<>();
            try {
                Resources resources = context.getResources();
                if (resources != null) {
                    XmlResourceParser xml = resources.getXml(R.xml.remote_config_defaults);
                    if (xml != null) {
                        String tag = null;
                        String key = null;
                        String value = null;
                        // Steps through pull events until the end of the document; START_TAG
                        // remembers the current element name so the next TEXT event can be routed
                        // to key or value.
                        for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                            if (eventType == XmlPullParser.START_TAG) {
                                tag = xml.getName();
                            } else if (eventType == XmlPullParser.END_TAG) {
                                // A closing entry commits the pair only when both parts were seen,
                                // so an entry missing its key or value is dropped. A repeated key
                                // overwrites the earlier value in the map.
                                if (xml.getName().equals("entry")) {
                                    if (key != null && value != null) {
                                        defaults.put(key, value);
                                    }
                                    key = null;
                                    value = null;
                                }
                                // Clearing the tag on every end tag means whitespace text between
                                // elements is not taken as a key or value.
                                tag = null;
                            } else if (eventType == XmlPullParser.TEXT && tag != null) {
                                switch (tag) {
                                    case "key":
                                        key = xml.getText();
                                        break;
                                    case "value":
                                        value = xml.getText();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        xml.close();
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                // Entries read before the failure are still applied.
            }
            try {
                ConfigContainer.Builder configBuilder = ConfigContainer.newBuilder();
                configBuilder.replaceConfigsWith(defaults);
                ConfigContainer defaultConfig = configBuilder.build();
                // Writes the parsed defaults into the defaults cache; the returned task is not
                // awaited, so the write finishes asynchronously after initialize() returns.
                remoteConfig.defaultConfigsCache.put(defaultConfig, true).onSuccessTask(unusedContainer -> Tasks.forResult(null));
            } catch (JSONException e) {
                Tasks.forResult(null);
            }
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // 6000 seconds, so remote values are refetched at most about every 100 minutes.
            settingsBuilder.minimumFetchInterval = 6000L;
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings(settingsBuilder);
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            // Applies the settings on the remote config's executor rather than the calling thread.
            Tasks.call(config.executor, new SetConfigSettingsCall(config, settings));
        }
    }

    /**
     * The int overload sends the number as is, with no trimming.
     */
    public static void logEvent(String event, int item) {
        Bundle bundle = AppHelper.create("item_name", item);
        instance.analytics.logEvent(event, bundle);
    }

    public static void logEvent(String event, String item) {
        // Null or empty items are logged as an empty string.
        if (TextUtils.isEmpty(item)) {
            item = "";
        } else if (item.length() >= 100) {
            // Long items are cut to 99 characters, so a 150 character title logs its first 99; a
            // 99 character title is kept whole.
            item = item.substring(0, 99);
        }
        Bundle bundle = AppHelper.create("item_name", item);
        instance.analytics.logEvent(event, bundle);
    }
}

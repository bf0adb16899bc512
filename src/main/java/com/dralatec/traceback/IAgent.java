/*
 * Declares the services connectors use instead of reaching into the SDK: sending ad events, the
 * connector thread, the remote config and fetched values, frame callbacks and error reports. It
 * also offers helpers that copy and match JSON, read URL query parameters, and find fields by
 * reflection. The reflective helpers take either a type or a FieldDefinition built through
 * createFieldDefBuilder(). getObject declares Exception, while the getObject forms of
 * IConnectorAdListener declare none.
 */
package com.dralatec.traceback;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.VideoView;

import com.dralatec.traceback.ads.AdEventTracker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.List;

/**
 * What the SDK offers its connectors: the ad event tracker, the connectors' thread, the remote
 * config, and helpers for reflection, URLs and JSON.
 */
public interface IAgent {
    /**
     * The tracker that the connectors' ad events go through; DralatecTraceback also uses it as the
     * SDK's error logger.
     */
    AdEventTracker getAdEventSender();

    // The connectors' worker thread.
    Handler getConnectorHandler();

    // Whether the SDK runs in production.
    boolean isProduction();

    // The remote config of the named connector; empty when there is none.
    JSONObject getRemoteConfig(String connectorName);

    // The value cached for the scope and name, or null; the listener gets it when it is fetched.
    String requestValue(String scope, String name, OnValueReceivedListener listener);

    /**
     * setupFrameListener and removeFrameListener take the same listener object, so keep the
     * reference in order to remove it.
     */
    void setupFrameListener(FrameListener listener);

    void removeFrameListener(FrameListener listener);

    /**
     * Carries the integration's name along with the tag, message and throwable, so the report says
     * which connector it came from.
     */
    void sendErrorForIntegration(String tag, String message, String integration, Throwable throwable);

    /**
     * The one-argument form keeps the key; the two-argument form can drop it.
     */
    JSONObject copyJSONObject(JSONObject json);

    // A copy of the JSON, without its own key when withoutKey is set.
    JSONObject copyJSONObject(JSONObject json, boolean withoutKey);

    void copyJSONEntries(JSONObject destination, JSONObject source);

    /**
     * The JSONArray parameters here and below hold the candidate keys, patterns or parameter names
     * that are tried against one value or URL.
     */
    String getFirstKey(JSONObject json, JSONArray keys);

    boolean matchesOne(String value, JSONArray patterns);

    String getFirstRegexMatch(String value, JSONArray patterns);

    String getQueryParameter(String url, String name);

    String getFirstQueryParam(String url, JSONArray names);

    /**
     * Starts a FieldDefinition for the search methods below that take a definition.
     */
    FieldDefinitionBuilder createFieldDefBuilder();

    // The fields of the object's class, and of its superclasses when withSuperclasses is set.
    Field[] getFields(Object object, boolean withSuperclasses);

    List<Field> getFields(Class type, FieldDefinition definition);

    /**
     * The overloads narrow the search step by step: by type, then by exact type, then by modifier
     * masks; the Object form takes an instance rather than a class.
     */
    Field getFirstFieldOfType(Class holder, Class type);

    Field getFirstFieldOfType(Class holder, Class type, boolean exactType);

    Field getFirstFieldOfType(Class holder, Class type, int modifiersToInclude, int modifiersToExclude);

    Field getFirstFieldOfType(Object holder, Class type);

    // The first field in the object graph of the root that the checker accepts.
    ObjectField getObjectField(Object root, ObjectFieldChecker checker, FieldGetter getter, List<String> scope, int maxDepth);

    // The first String field of the object whose value matches the pattern.
    String getFirstString(Object object, String pattern);

    // The value of the field that the definition finds in the holder (its statics when it is null).
    <T> T getObject(Class expectedClass, Object holder, FieldDefinition definition, T defaultValue) throws Exception;

    /**
     * Lets the MediaPlayer forms of the listener-replacing methods in IConnectorAdListener be fed
     * from a VideoView.
     */
    MediaPlayer getMediaPlayer(VideoView videoView);

    void shutdown();
}

/*
 * Collects an ad creative's URLs by role, each added singly or as a list, along with its creative
 * type, and renders everything as JSON for an event.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

import java.util.List;

/**
 * The URLs and kind of an ad's creative, as a connector gathers them.
 */
public interface ICreativeInfo {
    void addSourceUrl(String sourceUrl);

    void addSourceUrlList(List<String> sourceUrlList);

    void addDestUrl(String destUrl);

    void addDestUrlList(List<String> destUrlList);

    void addFinalUrl(String finalUrl);

    void addFinalUrlList(List<String> finalUrlList);

    void addImageUrl(String imageUrl);

    void addImageUrlList(List<String> imageUrlList);

    void addEndCardImageUrl(String endCardImageUrl);

    void addEndCardImageUrlList(List<String> imageUrlList);

    void addIconUrl(String iconUrl);

    void addIconUrlList(List<String> iconUrlList);

    void addVideoUrl(String videoUrl);

    void addVideoUrlList(List<String> videoUrlList);

    /**
     * Takes Advertising.CreativeType, whose getValue() is the number events carry.
     */
    void setCreativeType(Advertising.CreativeType creativeType);

    JSONObject toJSONObject();
}

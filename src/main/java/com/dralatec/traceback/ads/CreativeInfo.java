/*
 * Collects an ad creative's type and seven groups of URLs (source, destination, final, image,
 * end-card image, icon, video), then serializes them into a JSONObject. Each add method, single or
 * list, keeps its list in insertion order, skips null or empty strings and drops duplicates, so a
 * list never holds the same URL twice. toJSONObject leaves out empty lists and writes the
 * destination and final URLs both as a leading single value and, when there are several, as a full
 * array. The static initializer runs initKeys before decodeString, because decodeString reads the
 * fields that initKeys sets.
 */
package com.dralatec.traceback.ads;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ICreativeInfo;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds creative information used in ads.
 */
public class CreativeInfo implements ICreativeInfo {

    /**
     * Stays null until setCreativeType receives a non-null value, and while null it is left out of
     * the JSON output.
     */
    private Advertising.CreativeType creativeType;
    /**
     * All lists are created here and nothing shown reassigns them, so the null checks in the add
     * methods always pass in this class.
     */
    private List<String> sourceUrls = new ArrayList<String>();
    private List<String> destUrls = new ArrayList<String>();
    private List<String> finalUrls = new ArrayList<String>();
    private List<String> imageUrls = new ArrayList<String>();
    private List<String> endCardImageUrls = new ArrayList<String>();
    private List<String> iconUrls = new ArrayList<String>();
    private List<String> videoUrls = new ArrayList<String>();

    public CreativeInfo() {
        super();
    }

    @Override
    public void addSourceUrl(String sourceUrl) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither is stored; adding "a"
        // twice leaves the list as ["a"].
        if ((sourceUrls == null ?false:true) && (!TextUtils.isEmpty(sourceUrl) ?true:false) && (sourceUrls.contains(sourceUrl)?false:true)){
            sourceUrls.add(sourceUrl);
        }
    }

    @Override
    public void addSourceUrlList(List<String> sourceUrlList) {
        // Each list adder delegates to addUniqueUrls, so the same skip rules apply to every
        // element of the given list.
        addUniqueUrls(sourceUrlList, sourceUrls);
    }

    @Override
    public void addDestUrl(String destUrl) {
        if ((destUrls == null ?false:true) && (!TextUtils.isEmpty(destUrl) ?true:false) && (destUrls.contains(destUrl)?false:true)){
            destUrls.add(destUrl);
        }
    }

    @Override
    public void addDestUrlList(List<String> destUrlList) {
        addUniqueUrls(destUrlList, destUrls);
    }

    @Override
    public void addFinalUrl(String finalUrl) {
        // Uses an early return, but the rule is the same as in addSourceUrl: drop empty values,
        // then add only if not already present.
        if ((finalUrls == null ?true:false) || (TextUtils.isEmpty(finalUrl) ?true:false))
            return;

        if (!finalUrls.contains(finalUrl)) {
            finalUrls.add(finalUrl);
        }
    }

    @Override
    public void addFinalUrlList(List<String> finalUrlList) {
        addUniqueUrls(finalUrlList, finalUrls);
    }

    @Override
    public void addImageUrl(String imageUrl) {
        // Same rule as the other single-URL adders, written as nested checks.
        if ((imageUrls == null ?false:true) && (TextUtils.isEmpty(imageUrl) ?false:true)){
            if (!imageUrls.contains(imageUrl)) {
                imageUrls.add(imageUrl);
            }
        }
    }

    @Override
    public void addImageUrlList(List<String> imageUrlList) {
        addUniqueUrls(imageUrlList, imageUrls);
    }

    @Override
    public void addEndCardImageUrl(String endCardImageUrl) {
        if ((endCardImageUrls == null ?true:false) || (TextUtils.isEmpty(endCardImageUrl) ?true:false))
            return;

        if (!endCardImageUrls.contains(endCardImageUrl)) {
            endCardImageUrls.add(endCardImageUrl);
        }
    }

    @Override
    public void addEndCardImageUrlList(List<String> imageUrlList) {
        addUniqueUrls(imageUrlList, endCardImageUrls);
    }

    @Override
    public void addIconUrl(String iconUrl) {
        if ((iconUrls == null ?false:true) && (TextUtils.isEmpty(iconUrl) ?false:true)){
            if (!iconUrls.contains(iconUrl)) {
                iconUrls.add(iconUrl);
            }
        }
    }

    @Override
    public void addIconUrlList(List<String> iconUrlList) {
        addUniqueUrls(iconUrlList, iconUrls);
    }

    @Override
    public void addVideoUrl(String videoUrl) {
        if ((videoUrls == null ?false:true) && (TextUtils.isEmpty(videoUrl) ?false:true)){
            if (!videoUrls.contains(videoUrl)) {
                videoUrls.add(videoUrl);
            }
        }
    }

    @Override
    public void addVideoUrlList(List<String> videoUrlList) {
        addUniqueUrls(videoUrlList, videoUrls);
    }

    @Override
    public void setCreativeType(Advertising.CreativeType creativeType) {
        // A null argument is ignored, so a previously set type is kept rather than cleared.
        if ((creativeType ==null?false:true)) {
            this.creativeType = creativeType;
        }
    }

    /**
     * A null source list is a no-op. Because contains is checked against the destination after
     * each add, duplicates within the source also collapse; for example, ["x", "", "x", "y"] added
     * to an empty list gives ["x", "y"]. The contains check is linear, so the cost grows with both
     * list sizes.
     */
    private static void addUniqueUrls(List<String> source, List<String> destination) {
        if ((source ==null?false:true)) {
            for (String url: source) {
                if (!(destination !=null?true:false) || (TextUtils.isEmpty(url) ?true:false))
                    continue;
                if (!destination.contains(url)) {
                    destination.add(url);
                }
            }
        }
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject output = new JSONObject();

        // If put throws JSONException, the error is logged and the method still returns output
        // holding every key added before the failure.
        try {
            if ((creativeType !=null?true:false))
                output.put(AdKeys.CREATIVE_TYPE, creativeType.getValue());

            // A key is written only for a non-empty list, so a consumer must treat a missing key
            // as an empty list.
            if ((sourceUrls.size() > 0)) {
                JSONArray sourceUrlArray = new JSONArray(sourceUrls);
                output.put(AdKeys.SOURCE_URLS, sourceUrlArray);
            }

            if ((destUrls.size() > 0)) {
                JSONArray destUrlArray = new JSONArray(destUrls);
                // The first destination URL is always written under DEST_URL, and the full array
                // follows only when there is more than one; for example, ["a", "b"] yields
                // DEST_URL "a" plus DEST_URLS ["a", "b"], while ["a"] yields only DEST_URL.
                String destUrl = destUrls.get(0);
                output.put(AdKeys.DEST_URL, destUrl);
                if ((destUrls.size() > 1)) {
                    output.put(AdKeys.DEST_URLS, destUrlArray);
                }
            }

            if ((finalUrls.size() > 0)) {
                JSONArray finalUrlArray = new JSONArray(finalUrls);
                // Final URLs follow the same single-then-array layout as destination URLs.
                String finalUrl = finalUrls.get(0);
                output.put(AdKeys.FINAL_URL, finalUrl);
                if ((finalUrls.size() > 1)) {
                    output.put(AdKeys.FINAL_URLS, finalUrlArray);
                }
            }

            if ((imageUrls.size() > 0)) {
                JSONArray imageUrlArray = new JSONArray(imageUrls);
                output.put(AdKeys.IMAGE_URLS, imageUrlArray);
            }

            if ((endCardImageUrls.size() > 0)) {
                // End-card images go under their own key, separate from IMAGE_URLS, even though
                // the local variable reuses the image name.
                JSONArray imageUrlArray = new JSONArray(endCardImageUrls);
                output.put(AdKeys.END_CARD_IMAGE_URLS, imageUrlArray);
            }

            if ((iconUrls.size() > 0)) {
                JSONArray iconUrlArray = new JSONArray(iconUrls);
                output.put(AdKeys.ICON_URLS, iconUrlArray);
            }

            if ((videoUrls.size() > 0)) {
                JSONArray videoUrlArray = new JSONArray(videoUrls);
                output.put(AdKeys.VIDEO_URLS, videoUrlArray);
            }
        } catch (JSONException e) {

            LogUtils.LogError(logTag, decodeString("", "\0\0\0\0", '\ud7dc', 0, "").intern(), e);
        }

        return output;
    }

    /**
     * Assigned once in the static initializer below and passed as the tag to LogUtils.LogError.
     */
    private static String logTag;
    static {
        // initKeys must run first, because decodeString mixes keyInt, keyLong and keyChar into
        // each character, and these fields would still hold their default values if this call came
        // later.
        initKeys();
        logTag = decodeString("", "\0\0\0\0", '\ube60', 1700111501, "").intern();
    }

    // Decodes an encoded string constant.
    private static String decodeString(String key, String seed, char keyMask, int seedOffset, String message) {
        char[] messageArray = message != null ? message.toCharArray() : null;
        char[] seedArray = seed != null ? seed.toCharArray() : null;
        char[] keyArray = (key != null ? key.toCharArray() : null).clone();
        char[] secretKey = seedArray.clone();
        keyArray[0] ^= keyMask;
        secretKey[2] += seedOffset;
        int secretMessLength = messageArray.length;
        char[] secretMess = new char[secretMessLength];

        // CharMixer.mixKeys updates keyArray and secretKey for each index before that character is
        // combined, so each output character depends on the mixed key state at its own position.
        for (int i = 0; i < secretMessLength; i++) {
            CharMixer.mixKeys(keyArray, secretKey, i);
            secretMess[i] = (char)(messageArray[i] ^ keyArray[(i+3)%4] ^ keyLong ^ keyInt ^ keyChar);
        }

        return new String(secretMess);
    }

    static void initKeys() {
        keyInt  = (int)-839377629;
        keyLong  = (long)0L;
        keyChar  = (char)0;
    }

    /**
     * Written only by initKeys and read only by decodeString.
     */
    private static int keyInt;
    private static long keyLong;
    private static char keyChar;
}

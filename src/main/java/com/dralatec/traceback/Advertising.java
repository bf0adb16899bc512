/*
 * Groups three enums whose int values are what event data carries for an ad's kind, its advertiser
 * id kind and its creative kind.
 */
package com.dralatec.traceback;

/**
 * The kinds of ads, advertiser ids and creatives that the SDK reports, with their values in events.
 */
public final class Advertising {
    private Advertising() {
    }

    public enum AdType {
        /**
         * Each number is set by hand, so reordering or adding constants leaves the values of the
         * existing ones unchanged.
         */
        BANNER(0), INTERSTITIAL(1), VIDEO(2), REWARDED_VIDEO(3), NATIVE(4), NATIVE_HTML(5), EXTERNAL(6);

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the constants in order and returns the one with that number, or null when none has
         * it. For example, 3 gives REWARDED_VIDEO and 7 gives null, so callers must check the
         * result.
         */
        public static AdType fromInt(int value) {
            for (AdType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum AdvertiserIdType {
        PACKAGE_NAME(0), DOMAIN(1), AMAZON_ID(2);

        private final int value;

        AdvertiserIdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CreativeType {
        IMAGE(0), VIDEO(1), HTML(2);

        private final int value;

        CreativeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

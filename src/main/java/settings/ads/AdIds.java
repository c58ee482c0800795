package settings.ads;

/**
 * The ad unit ids. AdUtils.initAds sets them from the ad settings; until then they are unset, and
 * an unset id shows no ad of its kind.
 */
public final class AdIds {
    private AdIds() {
    }

    public static final class Keys {
        public static String BANNER_ID;
        public static String INTERSTITIAL_ID;
        public static String NATIVE_ID;
        public static String VIDEO_ID;

        private Keys() {
        }
    }
}

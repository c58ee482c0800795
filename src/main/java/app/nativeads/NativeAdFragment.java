/*
 * Hosts one ad slot. It inflates the layout named by the layoutId argument, looks up the banner
 * container, native ad view, media view and native container, then starts a native ad load whose
 * result NativeAdBinder writes into those views. The lookups happen before the load starts, so the
 * binder never sees these fields unset.
 */
package app.nativeads;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.ads.loader.AdLoadListenerWrapper;
import app.ads.util.AdUtils;

import com.adlib.core.ads.AdConfig;

import colory.halloween.selfie.live.camera.R;

public class NativeAdFragment extends Fragment {
    public int layoutId;
    public FrameLayout bannerLayout;
    public UnifiedNativeAdView adView;
    public MediaView mediaView;
    public View adsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing bundle, or a missing layoutId (read as -1), falls back to layout_admob_native.
        if (args == null || (layoutId = args.getInt("layoutId", -1)) == -1) {
            layoutId = R.layout.layout_admob_native;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(layoutId, container,false);

        bannerLayout = root.findViewById(R.id.bannerAds);

        adView = root.findViewById(R.id.tnaRoot);
        adsContainer = root.findViewById(R.id.rlt_ads_container);
        mediaView = root.findViewById(R.id.ad_media);
        Context context = getContext();
        NativeAdBinder nativeAdBinder = new NativeAdBinder(this);
        // Only the first configured ad type is used.
        if (AdConfig.getInstance().hasAdTypes()) {
            // With configured types, the binder is wrapped in AdLoadListenerWrapper together with
            // the context. Otherwise type "am" is loaded with the binder directly.
            AdUtils.loadNativeAd(context, AdConfig.getInstance().adTypes.get(0), new AdLoadListenerWrapper(nativeAdBinder,  context));
        } else {
            AdUtils.loadNativeAd(context, "am", nativeAdBinder);
        }
        return root;
    }
}

/*
 * Fills the views of the owning NativeAdFragment from an ad load result. An e_2 result is moved
 * into bannerLayout, given a new request and shown instead of adsContainer. A j result has its
 * text, icon, price, store, rating and advertiser copied into the fragment's UnifiedNativeAdView,
 * is attached to that view, and adsContainer is shown instead of the banner. A null result or any
 * other type changes nothing, and a failure hides both containers.
 */
package app.nativeads;

import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.adlib.core.ads.NativeAdListener;

import colory.halloween.selfie.live.camera.R;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import f.f.b.a.e.a.i90;

public class NativeAdBinder implements NativeAdListener {
    @Override
    public void onAdLoaded(Object ad) {
        if (ad != null) {
            if (ad instanceof f.f.b.a.a.e_2) {
                f.f.b.a.a.e_2 adView = (f.f.b.a.a.e_2) ad;
                // A view can have only one parent, so it is detached from any earlier parent
                // first. Otherwise addView throws IllegalStateException.
                if(adView.getParent() != null) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
                fragment.bannerLayout.addView(adView);
                f.f.b.a.a.c_2 adRequest = new f.f.b.a.a.c_2.a().a();
                adView.a(adRequest);
                fragment.bannerLayout.setVisibility(View.VISIBLE);
                fragment.adsContainer.setVisibility(View.GONE);
            } else if (ad instanceof f.f.b.a.a.l.j) {
                f.f.b.a.a.l.j nativeAd = (f.f.b.a.a.l.j) ad;
                UnifiedNativeAdView adView = fragment.adView;
                f.f.b.a.a.i vc = nativeAd.e();
                vc.a(new NativeAdLoadListener(fragment));

                // Children that the media view receives are switched to CENTER_CROP by
                // CenterCropChildListener.
                adView.setMediaView(fragment.mediaView);
                fragment.mediaView.setOnHierarchyChangeListener(new CenterCropChildListener(fragment));

                // The asset views must be registered before they are filled, because the getters
                // below return these registered views. The layout must contain every one of these
                // ids, or the calls below hit null.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                // The cast requires this j instance to be an i90, or a ClassCastException is
                // thrown.
                i90 nativeAdImpl = (i90) nativeAd;
                String headline;
                // A RemoteException is logged and the headline is left null, which a TextView
                // shows as empty text, so the bind continues.
                try {
                    headline = nativeAdImpl.a.c();
                } catch (RemoteException e) {
                    f.f.b.a.b.m.b_2.p1("", e);
                    headline = null;
                }
                ((TextView) adView.getHeadlineView()).setText(headline);
                String body;
                try {
                    body = nativeAdImpl.a.d();
                } catch (RemoteException e) {
                    f.f.b.a.b.m.b_2.p1("", e);
                    body = null;
                }
                ((TextView) adView.getBodyView()).setText(body);
                String callToAction = null;
                // Same fallback as the headline and body: on RemoteException the button keeps its
                // null text.
                try {
                    callToAction = nativeAdImpl.a.f();
                } catch (RemoteException e) {
                    f.f.b.a.b.m.b_2.p1("", e);
                }
                ((Button) adView.getCallToActionView()).setText(callToAction);

                // Each optional view is hidden when its value is null and shown otherwise.
                // Visibility is set in both branches, so it never depends on the layout default or
                // an earlier bind.
                if (nativeAdImpl.c == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAdImpl.c.b);
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.b() == null) {
                    adView.getPriceView().setVisibility(View.GONE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.b());
                }

                if (nativeAd.d() == null) {
                    adView.getStoreView().setVisibility(View.GONE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.d());
                }

                if (nativeAd.c() == null) {
                    adView.getStarRatingView().setVisibility(View.GONE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.c().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.a() == null) {
                    adView.getAdvertiserView().setVisibility(View.GONE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // setNativeAd runs after every asset view is filled. Any exception it throws is
                // ignored, and the containers are still switched.
                try {
                    adView.setNativeAd(nativeAd);
                } catch (Exception e) {
                }
                // After either branch completes, only one of the two containers is visible.
                fragment.bannerLayout.setVisibility(View.GONE);
                fragment.adsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAdFailed() {
        // On failure both are hidden, so no empty ad area stays on screen.
        fragment.adsContainer.setVisibility(View.GONE);
        fragment.bannerLayout.setVisibility(View.GONE);
    }


    /**
     * The fragment whose views are filled. Its onCreateView must have run first, so these views
     * are already looked up.
     */
    public final NativeAdFragment fragment;

    public NativeAdBinder(NativeAdFragment fragment) {
        this.fragment = fragment;
    }
}

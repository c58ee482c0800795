package f.f.b.a.a.l;

import f.f.b.a.a.i;

/** Stand-in for the ad service: serves no ad. A native ad (UnifiedNativeAd); none is ever made. */
public abstract class j {
    /** The advertiser. */
    public abstract String a();

    /** The price. */
    public abstract String b();

    /** The star rating. */
    public abstract Double c();

    /** The store. */
    public abstract String d();

    /** The video controller. */
    public abstract i e();
}

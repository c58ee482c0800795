package f.f.b.a.a.o;

import f.f.b.a.e.a.af;
import f.f.b.a.e.a.b60;
import f.f.b.a.e.a.ig;

/**
 * Stand-in for the ad service: serves no ad. A native template renderer (only in AdUtils' unused
 * code).
 */
public class v implements ig {
    public v(b60 mapper, String impressionUrl, af webView) {
    }
}

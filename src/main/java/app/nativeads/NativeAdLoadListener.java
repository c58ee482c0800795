/*
 * Provides an empty a() override. The constructor keeps nothing from its fragment argument.
 */
package app.nativeads;

public class NativeAdLoadListener extends f.f.b.a.a.i.a {
    @Override
    public void a() {
    }

    public NativeAdLoadListener(NativeAdFragment fragment) {
    }

}

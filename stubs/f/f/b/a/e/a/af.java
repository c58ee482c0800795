package f.f.b.a.e.a;

import android.view.View;

/** Stand-in for the ad service: serves no ad. The ad web view (only in AdUtils' unused code). */
public interface af {
    View getView();

    void b0(String event, Object handler);

    hg C0();

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl);

    void loadData(String data, String mimeType, String encoding);
}

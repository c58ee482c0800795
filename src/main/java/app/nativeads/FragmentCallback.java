/*
 * Contract the host activity must implement. HashTagListFragment refuses to attach without it.
 */
package app.nativeads;

import android.net.Uri;

import androidx.fragment.app.Fragment;

public interface FragmentCallback {
	boolean saveToGallery(Uri sourceUri, Uri destinationUri, int target);
	void onFragmentFinished(Fragment fragment);
}

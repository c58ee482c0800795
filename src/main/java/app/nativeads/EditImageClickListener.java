/*
 * On click, opens the host fragment's source image in FilterShowActivity as an edit request. It
 * grants the editor read access to that URI and tells it whether the host activity's window is
 * currently fullscreen. The editor's result returns to the host activity's onActivityResult with
 * request code 0.
 */
package app.nativeads;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.android.gallery3d.filtershow.FilterShowActivity;

public class EditImageClickListener implements View.OnClickListener {
	public final PhotoViewFragment host;

	public EditImageClickListener(PhotoViewFragment fragment) {
		this.host = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setClass(host.activity, FilterShowActivity.class);
		intent.setDataAndType(host.sourceUri, "image/*").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Masks the window flags with FLAG_FULLSCREEN, so any other set flags do not affect the
		// result.
		boolean fullScreen = (host.activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		intent.putExtra("launch-fullscreen", fullScreen);
		intent.putExtra("edit_filter_mode", true);
		intent.putExtra("edit_filter_default_id", 130);
		host.activity.startActivityForResult(intent, 0);
	}
}

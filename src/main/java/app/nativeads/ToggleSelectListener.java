/*
 * On any selection change of a MultiToggleButton, refreshes the host fragment's preview, puts it
 * in save mode and enables its delete-or-save button, whatever index was chosen.
 */
package app.nativeads;

import com.sellatia.camera.main.ui.toggle.MultiToggleButton;

public class ToggleSelectListener implements MultiToggleButton.OnSelectedChangeListener {
	public final PhotoViewFragment host;

	@Override
	public void onSelectedChange(int index) {
		host.updatePreview();
		host.setSaveMode(true);
		host.deleteOrSaveButton.setEnabled(true);
	}

	public ToggleSelectListener(PhotoViewFragment fragment) {
		this.host = fragment;
	}
}

/*
 * Calls finish() on the stored HtmlViewer whenever the view this listener is attached to is
 * clicked.
 */
package app.ui.listener;

import android.view.View;

import com.sellatia.camera.main.activity.HtmlViewer;

public class CloseViewerListener implements View.OnClickListener
{
	public final HtmlViewer viewer;

	public CloseViewerListener(HtmlViewer viewer)
	{
		this.viewer = viewer;
	}

	@Override
	public void onClick(View v)
	{
		this.viewer.finish();
	}
}

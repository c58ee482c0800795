/*
 * Wraps one title-less Dialog whose only content is a ProgressBar on a transparent window; show
 * and hide just show and dismiss that same dialog.
 */
package app.ads.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while work runs.
 */
public class LoadingDialog {
    public Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        // The title feature has to be dropped before setContentView, because requestWindowFeature
        // throws once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}

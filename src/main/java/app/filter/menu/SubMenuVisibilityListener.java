/*
 * Receives a view and whether it was asked to show or hide.
 */
package app.filter.menu;

import android.view.View;

public interface SubMenuVisibilityListener
{
    public abstract void OnSubMenuVisibilityChanged(View view, boolean visible);
}

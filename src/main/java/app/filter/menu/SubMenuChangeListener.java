/*
 * Callbacks when a sub-menu view opens or its item changes, with a user-action flag.
 */
package app.filter.menu;

import com.sellatia.camera.main.ui.submenu.ImageMenuView;

public interface SubMenuChangeListener
{
    public abstract void onSubMenuChanged(ImageMenuView menuView, FilterItem item, boolean userAction);

    public abstract void onSubMenuOpened(ImageMenuView menuView);
}

/*
 * Callback reporting a chosen mask, its resources and whether user-selected.
 */
package app.filter.menu;

public interface MaskChangeListener
{
    public abstract void onMaskChanged(int maskId, int resourceGroup, int resourceId, boolean userSelected);
}

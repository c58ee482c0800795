/*
 * Callbacks asking to show a message box, or to hide it.
 */
package app.filter.menu;

public interface MessageBoxListener
{
    public abstract void hideMessageBox();

    public abstract void showMessageBox(int textId, int bottomMargin);
}

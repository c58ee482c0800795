package app.filter.menu;

/**
 * Marker for the listener a sub-menu panel hands its visibility changes to.
 */
public interface MenuPanelListener {
}

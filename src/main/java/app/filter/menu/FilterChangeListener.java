/*
 * Callback receiving the id and name of a newly chosen filter.
 */
package app.filter.menu;

public interface FilterChangeListener
{
    public abstract void onFilterChanged(int filterId, String filterName, int unused);
}

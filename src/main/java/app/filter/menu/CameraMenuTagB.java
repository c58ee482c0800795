/*
 * Empty marker interface; it declares no members.
 */
package app.filter.menu;

public interface CameraMenuTagB
{
}

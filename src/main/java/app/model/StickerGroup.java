/*
 * Empty class; it declares no fields or methods of its own.
 */
package app.model;

public class StickerGroup {
}

package app.filter.menu;

/**
 * Asks the camera screen to take a picture.
 */
public interface TakePictureListener
{
    public abstract void onTakePicture();
}

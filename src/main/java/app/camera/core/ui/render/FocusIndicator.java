package app.camera.core.ui.render;

/**
 * Shows the state of a focus scan: started, then succeeded or failed, then cleared.
 */
public interface FocusIndicator {
    void startFocus();

    void focusSucceeded(boolean timeout);

    void focusFailed(boolean timeout);

    void clear();
}

package app.camera.core.filter.engine;

/**
 * Stand-in for the analytics service's event log: it records nothing.
 */
public class EngineLog {
    public static void record() {
    }
}

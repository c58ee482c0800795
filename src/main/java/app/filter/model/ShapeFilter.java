package app.filter.model;

/**
 * The shapes a filter region can take.
 */
public class ShapeFilter {
    public enum Shape {NONE, CIRCLE, RECTANGLE}
}

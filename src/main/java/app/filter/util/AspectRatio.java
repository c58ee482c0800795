package app.filter.util;

/**
 * Picture aspect of a screen layout; compared with ==.
 */
public enum AspectRatio {
    Ratio_1to1,
    Ratio_4to3
}

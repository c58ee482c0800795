package app.settings;

/**
 * Max value holder
 */
public class MaxValueHolder
{
    /**
     * Not final, so any caller may lower it from Integer.MAX_VALUE.
     */
    public static int maxValue = Integer.MAX_VALUE;
}

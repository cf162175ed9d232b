package renderer;

/**
 * Shows a fraction as a percentage in the given pattern: 0.125 with "0.00" is 12.50%.
 */
public class PercentageRenderer extends NumberRenderer {

    public PercentageRenderer(String pattern) {
        super(pattern + "%");
    }
}

package renderer;

/**
 * Shows quantities with thousands separators and up to four decimals.
 */
public class QuantityRenderer extends NumberRenderer {

    public QuantityRenderer() {
        super("#,##0.####");
    }
}

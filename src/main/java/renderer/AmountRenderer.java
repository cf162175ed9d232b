package renderer;

/**
 * Shows amounts with two decimals and thousands separators.
 */
public class AmountRenderer extends NumberRenderer {

    public AmountRenderer() {
        super("#,##0.00");
    }
}

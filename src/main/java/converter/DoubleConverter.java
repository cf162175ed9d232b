package converter;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts between a Double property and the Number a formatted field holds, which may come
 * back as a Long.
 */
public class DoubleConverter extends Converter<Double, Object> {

    @Override
    public Object convertForward(Double value) {
        return value;
    }

    @Override
    public Double convertReverse(Object value) {
        return ((Number) value).doubleValue();
    }
}

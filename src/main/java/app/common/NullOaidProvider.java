/*
 * Implements OaidProvider for the case where no OAID is available: getOaid always returns null.
 */
package app.common;

/**
 * Null OAID Provider
 */

public class NullOaidProvider implements OaidProvider {
    @Override
    public String getOaid() {
        return null;
    }
}

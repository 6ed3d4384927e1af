package app.common.keys;

/**
 * System property keys of the product locale
 */

public interface LocaleProperties {
    /**
     * Keys of read-only system properties; values are only looked up.
     */
    String PRODUCT_LOCALE_REGION = "ro.product.locale.region";
    
    String PRODUCT_LOCALE = "ro.product.locale";
}

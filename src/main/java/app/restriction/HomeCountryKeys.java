/*
 * Two string constants, an action and a category, for home-country changes.
 */
package app.restriction;

/**
 * 区域变更常量
 *
 */
public interface HomeCountryKeys {

    String ACTION_HOME_COUNTRY_CHANGE = "home_country_change";

    String CATEGORY_SETTINGS = "settings";
}

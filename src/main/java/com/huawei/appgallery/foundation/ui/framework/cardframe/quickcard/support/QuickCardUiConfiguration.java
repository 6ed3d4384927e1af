/*
 * Names used to address column settings in a quick card's configuration data.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support;

public class QuickCardUiConfiguration {

    public interface ContainerName {
        String COLUMN_SYSTEM_PARAMS = "columnSystemParams";
        String SPACING_INFO = "spacingInfo";
    }

    public interface Properties {
        String COLUMNS = "columns";
        String MARGIN = "margin";
    }

    /**
     * Paths built from the names above, giving configuration.columnSystemParams.columns and
     * configuration.columnSystemParams.margin.
     */
    public interface EvaluateExpression {
        String EVALUATE_EXPRESSION_COLUMNS = "configuration."
                + QuickCardUiConfiguration.ContainerName.COLUMN_SYSTEM_PARAMS
                + "." + QuickCardUiConfiguration.Properties.COLUMNS;
        String EVALUATE_EXPRESSION_MARGIN = "configuration."
                + QuickCardUiConfiguration.ContainerName.COLUMN_SYSTEM_PARAMS
                + "." + QuickCardUiConfiguration.Properties.MARGIN;
    }
}

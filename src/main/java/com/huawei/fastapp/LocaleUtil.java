package com.huawei.fastapp;

/**
 * Region checks of the search screen.
 */
public class LocaleUtil {
    public static final LocaleUtil INSTANCE = new LocaleUtil();

    private LocaleUtil() {
    }

    /**
     * Hot words come from the China service only, so the hot word list is offered only when the
     * service country is China.
     */
    public boolean isHotSearchSupported() {
        return AgreementRegionHelper.INSTANCE.isChinaCountry();
    }
}

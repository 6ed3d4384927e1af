package com.huawei.appgallery.agreementimpl.impl.protocol.dialog;

/**
 * Page the overseas protocol dialog shows, shared by the dialog and its content view: 0 is the
 * notice page, 1 the agreement page. It outlives one dialog, so a dialog done with it clears it.
 */
public final class OverseaNoticePage {
    /**
     * Index of the last page.
     */
    public static final int LAST_PAGE = 1;

    private static final OverseaNoticePage INSTANCE = new OverseaNoticePage();

    public int currPage = 0;

    private OverseaNoticePage() {
    }

    public static OverseaNoticePage getInstance() {
        return INSTANCE;
    }

    public void clearCurPage() {
        currPage = 0;
    }
}

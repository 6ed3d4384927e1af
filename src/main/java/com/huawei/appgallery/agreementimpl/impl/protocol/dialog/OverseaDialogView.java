package com.huawei.appgallery.agreementimpl.impl.protocol.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.R;

/**
 * Content of the overseas protocol dialog. It holds the same views as the other protocol dialogs
 * (mini layout for view type 1, the alert layout otherwise) and pages through them: the notice
 * page shows the app introduction, the agreement page the privacy content. A signed user
 * (flagSigned 1) gets the notice page only. The current page is kept in OverseaNoticePage.
 */
public class OverseaDialogView extends LinearLayout {
    private static final String TAG = "OverseaDialogView";

    private static final int NOTICE_PAGE = 0;

    private final int flagSigned;

    public OverseaDialogView(Context context, int viewType, int flagSigned) {
        super(context);
        this.flagSigned = flagSigned;
        setOrientation(VERTICAL);
        int resId = viewType == 1 ? R.layout.c_protocol_mini : R.layout.c_protocl_alert_china_dialog;
        LayoutInflater.from(context).inflate(resId, this, true);
        if (flagSigned == 1) {
            OverseaNoticePage.getInstance().clearCurPage();
        }
        showPage(OverseaNoticePage.getInstance().currPage);
    }

    private void showPage(int page) {
        View intro = findViewById(R.id.privacy_app_info);
        if (intro != null) {
            intro.setVisibility(page == NOTICE_PAGE ? View.VISIBLE : View.GONE);
        }
        View content = findViewById(R.id.privacy_content);
        if (content != null) {
            content.setVisibility(page == NOTICE_PAGE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Moves on to the agreement page; on the last page, or for a signed user, it stays.
     */
    public void onNextPage() {
        OverseaNoticePage noticePage = OverseaNoticePage.getInstance();
        if (flagSigned == 1 || noticePage.currPage >= OverseaNoticePage.LAST_PAGE) {
            return;
        }
        noticePage.currPage++;
        AgreementLog.LOG.i(TAG, "onNextPage, page = " + noticePage.currPage);
        showPage(noticePage.currPage);
    }

    /**
     * Goes back to the notice page; on the first page it stays.
     */
    public void onPrePage() {
        OverseaNoticePage noticePage = OverseaNoticePage.getInstance();
        if (noticePage.currPage <= NOTICE_PAGE) {
            return;
        }
        noticePage.currPage--;
        AgreementLog.LOG.i(TAG, "onPrePage, page = " + noticePage.currPage);
        showPage(noticePage.currPage);
    }

    /**
     * Back on the agreement page returns to the notice page and is consumed; on the notice page it
     * is left to the dialog.
     *
     * @return true if the key was consumed
     */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && OverseaNoticePage.getInstance().currPage > NOTICE_PAGE) {
            onPrePage();
            return true;
        }
        return false;
    }
}

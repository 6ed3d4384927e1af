/*
 * Mutable holder for a button's state, prompt text and percent value, and the type that the
 * delegate's refreshStatus returns.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

public class Status {
    private DownloadButtonStatus status = DownloadButtonStatus.DOWNLOAD_APP;
    private CharSequence prompt = "";
    /**
     * Stays at -1 until setPercent is called. The setter checks no range.
     */
    private int percent = -1;

    public int getPercent() {
        return percent;
    }

    public CharSequence getPrompt() {
        return prompt;
    }

    public DownloadButtonStatus getStatus() {
        return status;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setPrompt(CharSequence prompt) {
        this.prompt = prompt;
    }

    public void setStatus(DownloadButtonStatus status) {
        this.status = status;
    }
}

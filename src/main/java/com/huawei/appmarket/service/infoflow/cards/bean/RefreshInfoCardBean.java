/*
 * Bean for the refresh prompt card. It turns the divider off when built and carries the string
 * resource id that RefreshInfoCard shows as prompt text.
 */
package com.huawei.appmarket.service.infoflow.cards.bean;

public class RefreshInfoCardBean extends BaseInfoFlowCardBean
{
    private static final long serialVersionUID = -8169053898012400187L;
    private int promptTextId;

    public RefreshInfoCardBean()
    {
        setDividerVisible(false);
    }
    public int getPromptTextId()
    {
        return this.promptTextId;
    }

    public void setPromptTextId(int promptTextId)
    {
        this.promptTextId = promptTextId;
    }
}

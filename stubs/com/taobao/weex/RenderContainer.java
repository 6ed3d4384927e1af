// Stand-in for the JS bridge's root view (com.taobao.weex.RenderContainer): the frame the rendered
// page is added to.
package com.taobao.weex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class RenderContainer extends FrameLayout {
    private WeakReference<WXSDKInstance> mSDKInstance;

    public RenderContainer(Context context) {
        super(context);
    }

    public RenderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSDKInstance(WXSDKInstance instance) {
        mSDKInstance = new WeakReference<>(instance);
    }

    public WXSDKInstance getSDKInstance() {
        return mSDKInstance == null ? null : mSDKInstance.get();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        WXSDKInstance instance = getSDKInstance();
        if (instance != null) {
            instance.setSize(w, h);
        }
    }
}

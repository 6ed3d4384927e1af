package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

/**
 * 弹窗视图基类
 */
public abstract class ComponentBase<B extends ComponentBase.Builder> {
    protected B params;
    protected View rootView;

    /**
     * initView() runs inside this constructor, before a subclass constructor body or its field
     * initialisers run. Subclass fields are therefore still at their defaults in onInflated and
     * bindData.
     */
    protected ComponentBase(B builder) {
        this.params = builder;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // The parent supplies layout params, but the view is not attached to it; the caller must
        // add rootView.
        rootView =
            LayoutInflater.from(params.getContext())
                    .inflate(params.getLayoutResId(), params.getParent(), false);
        // onInflated always runs before the first bindData.
        onInflated(rootView, params.getParent());
        bindData();
    }

    /**
     * 子类绑定数据
     */
    protected abstract void bindData();

    /**
     * 加载布局
     *
     * @param view 布局
     * @param parent 父布局
     */
    protected abstract void onInflated(View view, ViewGroup parent);

    /**
     * find the view
     *
     * @param id id
     * @param <T> T
     * @return t
     */
    public <T extends View> T findView(int id) {
        // Returns null when the id is not under rootView. T is inferred at the call site, so a
        // wrong type throws ClassCastException there.
        return rootView.findViewById(id);
    }

    /**
     * 获取布局参数
     *
     * @return B
     */
    public B getParams() {
        return params;
    }

    /**
     * 设置布局参数
     *
     * @param params 布局参数
     * @return ComponentBase
     */
    public ComponentBase<B> setParams(B params) {
        // Only rebinds data and does not inflate again, so a different layoutResId or parent in
        // the new params has no effect.
        this.params = params;
        bindData();
        return this;
    }

    /**
     * Builder
     * @param <B> B
     */
    public abstract static class Builder<B extends Builder> {
        /**
         * Context, layout and parent are fixed at construction. The other fields default to null,
         * NO_GRAVITY, cancelable true and min width 0.
         */
        private Context context;
        private int layoutResId;
        private ViewGroup parent;
        private int gravity = Gravity.NO_GRAVITY;

        // 标题
        private String titleText;
        /**
         * Separate from titleText. setTitle and setTitleRes write this field, setTitleText writes
         * the other, and neither setter clears the other field.
         */
        private CharSequence title;
        // 副标题
        private String subtitle;
        // 图标
        private Bitmap icon;
        // 按钮
        private OnClickListener positiveListener;
        private OnClickListener neutralListener;
        private OnClickListener negativeListener;
        private OnClickListener cancelListener;
        // 是否可取消
        private boolean cancelable = true;

        // 最小宽度
        private int minWidth = 0;

        /**
         * 构造方法
         *
         * @param context 上下文
         * @param layoutResId 布局RES
         * @param parent 父布局
         */
        public Builder(Context context,
            int layoutResId,
            ViewGroup parent) {
            this.context = context;
            this.layoutResId = layoutResId;
            this.parent = parent;
        }

        /**
         * 设置布局的对其方式
         *
         * @param gravity 布局的对其方式
         * @return Builder
         */
        public Builder<B> setGravity(int gravity) {
            // Setters return Builder<B>, not B, so a chain needs a cast before it can reach
            // subclass-only setters.
            this.gravity = gravity;
            return this;
        }

        /**
         * build
         *
         * @return ComponentBase
         */
        public abstract ComponentBase<B> build();

        /**
         * 获取副标题
         *
         * @return 副标题
         */
        public String getSubtitle() {
            return subtitle;
        }

        /**
         *获取图标
         *
         * @return 图片
         */
        public Bitmap getIcon() {
            return icon;
        }

        /**
         * 获取上下文
         *
         * @return 上下文
         */
        public Context getContext() {
            return context;
        }

        /**
         * 获取取消事件
         * @return OnClickListener
         */
        public OnClickListener getCancelListener() {
            return cancelListener;
        }

        /**
         * 获取布局
         *
         * @return 布局
         */
        public int getLayoutResId() {
            return layoutResId;
        }

        /**
         * 获取确认按钮事件
         *
         * @return 按钮事件
         */
        public OnClickListener getPositiveListener() {
            return positiveListener;
        }

        /**
         * 获取中间按钮事件
         * @return 按钮事件
         */
        public OnClickListener getNeutralListener() {
            return neutralListener;
        }

        /**
         * <p>
         *     获取父容器
         * </p>
         * @return 父容器
         */
        public ViewGroup getParent() {
            return parent;
        }

        /**
         * 获取底部按钮事件
         *
         * @return 按钮事件
         */
        public OnClickListener getNegativeListener() {
            return negativeListener;
        }

        /**
         * 获取最小宽度
         * @return 最小宽度
         */
        public int getMinWidth() {
            return minWidth;
        }

        /**
         * 获取标题text
         *
         * @return 标题text
         */
        public String getTitleText() {
            return titleText;
        }

        /**
         * 获取标题
         * @return 标题
         */
        public CharSequence getTitle() {
            return title;
        }

        /**
         *<p>
         * gravity
         *</p>
         * @return gravity
         */
        public int getGravity() {
            return gravity;
        }

        /**
         * 是否可以取消
         * @return 是否可以取消
         */
        public boolean isCancelable() {
            return cancelable;
        }

        /**
         * 设置副标题
         *
         * @param subtitle 副标题
         * @return Builder
         */
        public Builder<B> setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * 设置取消事件
         *
         * @param listener 取消事件
         * @return Builder
         */
        public Builder<B> setCancelListener(OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * 设置图标
         *
         * @param bitmap 图片
         * @return Builder
         */
        public Builder<B> setIcon(Bitmap bitmap) {
            icon = bitmap;
            return this;
        }

        /**
         * 设置是否可取消
         *
         * @param cancelable 是否
         * @return Builder
         */
        public Builder<B> setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置按钮事件
         *
         * @param listener 按钮事件
         * @return Builder
         */
        public Builder<B> setPositiveListener(OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        /**
         * 设置中间按钮事件
         *
         * @param listener 按钮事件
         * @return Builder
         */
        public Builder<B> setNeutralListener(OnClickListener listener) {
            neutralListener = listener;
            return this;
        }

        /**
         * 设置按钮事件
         *
         * @param listener 按钮事件
         * @return Builder
         */
        public Builder<B> setNegativeListener(OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        /**
         * 设置最小宽度
         *
         * @param minWidth 最小宽度
         * @return Builder
         */
        public Builder<B> setMinWidth(int minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        /**
         * 设置标题
         * @param title title
         * @return Builder
         */
        public Builder<B> setTitleText(String title) {
            this.titleText = title;
            return this;
        }

        /**
         * 通过ID获取标题
         * @param titleId 标题ID
         * @return Builder
         */
        public Builder<B> setTitleRes(@StringRes int titleId) {
            // The string is resolved immediately with the builder's context; a null context throws
            // here.
            this.title = context.getText(titleId);
            return this;
        }

        /**
         * 设置标题
         * @param titleId 标题内容
         * @return Builder
         */
        public Builder<B> setTitle(CharSequence titleId) {
            this.title = titleId;
            return this;
        }
    }
}

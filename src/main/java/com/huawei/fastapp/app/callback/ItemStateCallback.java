package com.huawei.fastapp.app.callback;

/**
 * Data state callback
 */
public interface ItemStateCallback<T> {
    /**
     * determine in use
     *
     * @param data data object
     * @return true in use
     */
    boolean isSelected(T data);

    /**
     * determine is expanded
     *
     * @param data data object
     * @return true is expanded
     */
    boolean isExpanded(T data);

    /**
     * Judge whether the data is enabled
     *
     * @param data data object
     * @return Whether the data is enabled
     */
    boolean isEnabled(T data);

    /**
     * State change listener
     *
     * @param <T> data type
     */
    interface ItemStateListener<T> {
        /***
         * data in use
         */
        void onSelected(T data);

        /**
         * change in use
         */
        void onSelectedChanged(T data, boolean status);

        /**
         * change is expanded
         * onExpanded
         */
        void onExpanded(T data);

        /**
         * change is expanded
         *
         * @param data   data object
         * @param status expand status
         */
        void onExpandedChanged(T data, boolean status);

        /**
         * Reports a plain click on the data item, apart from selection changes.
         */
        void onClicked(T data);

        /**
         * Reports a long click on the data item.
         */
        void onLongClicked(T data);

        /**
         * Reports that the data item was removed.
         */
        void onRemoved(T data);
    }
}

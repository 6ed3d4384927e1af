/*
 * Carries the hot-word flag into HotWordFragment: the nested Request adds isNeedRequestHotWord,
 * which defaults to false, and HotWordFragment.initData copies it into its own needRequestHotWord.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;

public class HotWordFragmentProtocol extends AppListFragmentProtocol<HotWordFragmentProtocol.Request> {

    public static class Request extends AppListFragmentRequest {
        private boolean isNeedRequestHotWord = false;

        public boolean isNeedRequestHotWord() {
            return isNeedRequestHotWord;
        }

        public void setNeedRequestHotWord(boolean needRequestHotWord) {
            isNeedRequestHotWord = needRequestHotWord;
        }
    }
}

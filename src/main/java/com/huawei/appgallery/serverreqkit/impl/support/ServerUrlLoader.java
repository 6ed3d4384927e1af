/*
 * Resolves the server address for a request bean, either straight from ServerAddrConfig or after
 * refreshing routing data through the GrsProcessor registered for the bean's service type. Both
 * loadUrl variants first call getValidRequestUrl, which returns a configured address when routing
 * lookup is disabled or not permitted, and null when a lookup is needed. The synchronous variant
 * then queries or fetches and returns the address or null. The asynchronous one starts asyncFetch
 * or asyncFetchAll and delivers the result to an IUrlLoader through ServerGrsResult. A route
 * strategy naming a home country selects a country query, and that country's port is added to the
 * address.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.agreement.Agreement;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.GrsRegisterEx;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RouteStrategy;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.fastapp.AgreementService;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.GrsConfig;
import com.huawei.fastapp.GrsProcessor;
import com.huawei.fastapp.GrsQuery;
import com.huawei.fastapp.GrsFetchCallback;
import com.huawei.fastapp.StringCheckUtils;

/**
 * This class is used to get url according to method.
 */
public class ServerUrlLoader {
    private static final String TAG = "ServerUrlLoader";

    /**
     * Receives the resolved address, or null when no processor is registered, the lookup is not
     * permitted, or the fetch fails.
     */
    public interface IUrlLoader {
        void onUrlLoaded(@Nullable String pUrl);
    }

    /**
     * A lookup is allowed for the trial sign type, or when the processor has a country code and
     * GrsConfig is enabled. Otherwise it depends on agreement signing, checked through Agreement
     * for a logged-in user and through the bus-provided AgreementService when no one is logged in.
     */
    private static boolean canRequestGrs(GrsProcessor processor) {
        IAgreementData agreementData = HmfUtils.create("AgreementData", IAgreementData.class);
        if (SignType.TRIAL == agreementData.getSignType()) {
            return true;
        }
        if (StringCheckUtils.isNotEmpty(processor.getCountryCode()) && GrsConfig.getInstance().isEnabled()) {
            return true;
        }
        return UserSession.getInstance().isLoginSuccessful() ? Agreement.isSigned() :
                InterfaceBusManager.callMethod(AgreementService.class).isAgreementSigned();
    }

    /**
     * Null is returned when there is no processor, when a home country is specified, or when the
     * processor is enabled and the lookup is permitted; callers read null as "continue with a
     * lookup". In the remaining cases the port-less configured address comes back.
     */
    private String getValidRequestUrl(BaseRequestBean baseRequestBean) {
        GrsProcessor processor = GrsRegisterEx.getProcesser(baseRequestBean.getServiceType_());
        if (processor == null) {
            return null;
        }
        RouteStrategy routeStrategy = baseRequestBean.getRouteStrategy();
        // A missing strategy is replaced by the default so getSpecifiedHomeCountry can be called;
        // the same guard recurs in each method below.
        if (routeStrategy == null) {
            routeStrategy = RouteStrategy.defaultStrategy();
        }
        if (StringCheckUtils.isEmpty(routeStrategy.getSpecifiedHomeCountry())) {
            if (!processor.isEnabled()) {
                return ServerAddrConfig.getAddr(baseRequestBean.getServiceType_(),
                        baseRequestBean.targetServer);
            } else if (!canRequestGrs(processor)) {
                AppLogger.traceLog(TAG, "grs home country changed, but not agree protocol, request method = " +
                        baseRequestBean.getMethod_());
                // When the lookup is not permitted, the configured address is used rather than
                // failing the request.
                return ServerAddrConfig.getAddr(baseRequestBean.getServiceType_(),
                        baseRequestBean.targetServer);
            } else {
                AppLogger.traceLog(TAG, "grs home country changed, already agree protocol, request method = " +
                        baseRequestBean.getMethod_());
            }
        } else {
            AppLogger.traceLog(TAG, "routeStrategy.getSpecifiedHomeCountry not null, request method = " +
                    baseRequestBean.getMethod_() + ", getSpecifiedHomeCountry = " +
                    routeStrategy.getSpecifiedHomeCountry());
        }
        return null;
    }

    @Nullable
    public String loadUrl(BaseRequestBean baseRequestBean) {
        String validUrl = getValidRequestUrl(baseRequestBean);
        // An empty address is treated like null, so the code falls through to the lookup.
        if (!StringCheckUtils.isEmpty(validUrl)) {
            return validUrl;
        }
        ServerReqKitLog.LOG.w(TAG, "sync loadUrl, targetServer = " + baseRequestBean.targetServer + ", method = " +
                baseRequestBean.getMethod_());

        // The processor is looked up again because getValidRequestUrl does not hand it back.
        GrsProcessor processor = GrsRegisterEx.getProcesser(baseRequestBean.getServiceType_());
        if (processor == null) {
            ServerReqKitLog.LOG.e(TAG, "sync loadUrl Interrupted, grs processor not registered");
            return null;
        }

        RouteStrategy routeStrategy = baseRequestBean.getRouteStrategy();
        if (routeStrategy == null) {
            routeStrategy = RouteStrategy.defaultStrategy();
        }
        if (!StringCheckUtils.isEmpty(routeStrategy.getSpecifiedHomeCountry())) {
            GrsQuery query = new GrsQuery();
            query.setCountry(routeStrategy.getSpecifiedHomeCountry());
            query.setType(1);
            // Only a true result yields an address; false returns null without trying a full
            // fetch.
            boolean result = processor.queryUrls(query);
            ServerReqKitLog.LOG.i(TAG, "sync loadUrl getGrsUrls" + ", method = " + baseRequestBean.getMethod_() +
                    ", result = " + result + ", specifiedHomeCountry = " + routeStrategy.getSpecifiedHomeCountry());
            if (result) {
                // The port registered for the specified country is passed into the address built
                // for the target server.
                int port = processor.getPortByCountry(routeStrategy.getSpecifiedHomeCountry());
                return ServerAddrConfig.getAddr(baseRequestBean.getServiceType_(), baseRequestBean.targetServer, port);
            }
            return null;
        }
        boolean result = false;
        // Without a home country, a full fetch runs only if canRequestGrs allows it; otherwise
        // result stays false and null is returned.
        if (canRequestGrs(processor)) {
            result = processor.fetchUrls();
        } else {
            ServerReqKitLog.LOG.e(TAG, "sync loadUrl Interrupted, not agree protocol");
        }
        ServerReqKitLog.LOG.i(TAG, "sync loadUrl getGrsUrls" + ", method = " + baseRequestBean.getMethod_() +
                ", result = " + result);
        return result ? ServerAddrConfig.getAddr(baseRequestBean.getServiceType_(), baseRequestBean.targetServer) : null;
    }


    /**
     * Unlike the synchronous variant, this first overwrites the bean's targetServer with the one
     * registered for its method, when there is one; ServerGrsResult later reads that updated
     * field. Each path either calls onUrlLoaded directly or hands ServerGrsResult to the
     * processor.
     */
    public void loadUrl(BaseRequestBean baseRequestBean, IUrlLoader urlProcessor) {
        String targetServer = ServerReqRegister.getTargetServer(baseRequestBean.getMethod_());
        if (!TextUtils.isEmpty(targetServer)) {
            baseRequestBean.targetServer = targetServer;
        }
        String validUrl = getValidRequestUrl(baseRequestBean);
        if (!StringCheckUtils.isEmpty(validUrl)) {
            urlProcessor.onUrlLoaded(validUrl);
            return;
        }
        ServerReqKitLog.LOG.w(TAG, "async loadUrl, targetServer = " + baseRequestBean.targetServer + ", method = " +
                baseRequestBean.getMethod_());

        GrsProcessor processor = GrsRegisterEx.getProcesser(baseRequestBean.getServiceType_());
        if (processor == null) {
            ServerReqKitLog.LOG.e(TAG, "async loadUrl Interrupted, grs processor not registered");
            urlProcessor.onUrlLoaded(null);
            return;
        }

        // Built before the branch so both the country query and the full fetch report through the
        // same callback.
        GrsFetchCallback serverGrsResult = new ServerGrsResult(baseRequestBean, urlProcessor);

        RouteStrategy routeStrategy = baseRequestBean.getRouteStrategy();
        if (routeStrategy == null) {
            routeStrategy = RouteStrategy.defaultStrategy();
        }
        if (!StringCheckUtils.isEmpty(routeStrategy.getSpecifiedHomeCountry())) {
            GrsQuery query = new GrsQuery();
            query.setCountry(routeStrategy.getSpecifiedHomeCountry());
            query.setType(1);
            processor.asyncFetch(query, serverGrsResult);
        } else {
            if (canRequestGrs(processor)) {
                processor.asyncFetchAll(serverGrsResult);
            } else {
                ServerReqKitLog.LOG.e(TAG, "async loadUrl Interrupted, not agree protocol");
                urlProcessor.onUrlLoaded(null);
            }
        }
    }

    /**
     * Turns a fetch outcome into an onUrlLoaded call for the stored bean and callback; onFailed
     * ignores the error code and reports null.
     */
    private static class ServerGrsResult implements GrsFetchCallback {
        private BaseRequestBean requestBean;
        private IUrlLoader urlProcessor;

        public ServerGrsResult(BaseRequestBean requestBean, IUrlLoader urlProcessor) {
            this.requestBean = requestBean;
            this.urlProcessor = urlProcessor;
        }

        @Override
        public void onFailed(int grsErrorCode) {
            ServerReqKitLog.LOG.i(TAG, "async loadUrl getGrsUrls failed, method = " + requestBean.getMethod_());
            urlProcessor.onUrlLoaded(null);
        }

        @Override
        public void onSuccess() {
            // The strategy is read from the bean again at callback time to choose between the
            // port-specific and the plain address.
            RouteStrategy routeStrategy = requestBean.getRouteStrategy();
            if (routeStrategy == null) {
                routeStrategy = RouteStrategy.defaultStrategy();
            }
            ServerReqKitLog.LOG.i(TAG, "async loadUrl getGrsUrls succeeded, method = " + requestBean.getMethod_() +
                    ", specifiedHomeCountry = " + routeStrategy.getSpecifiedHomeCountry());
            if (!StringCheckUtils.isEmpty(routeStrategy.getSpecifiedHomeCountry())) {
                // The processor is fetched again by service type to get the port for the specified
                // country.
                GrsProcessor processor = GrsRegisterEx.getProcesser(requestBean.getServiceType_());
                int port = processor.getPortByCountry(routeStrategy.getSpecifiedHomeCountry());
                urlProcessor.onUrlLoaded(ServerAddrConfig.getAddr(requestBean.getServiceType_(),
                        requestBean.targetServer, port));
            } else {
                urlProcessor.onUrlLoaded(ServerAddrConfig.getAddr(requestBean.getServiceType_(),
                        requestBean.targetServer));
            }

        }
    }
}

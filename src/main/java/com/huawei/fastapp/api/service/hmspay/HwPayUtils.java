/*
 * Converts between the JSON objects that page scripts pass in and the payment SDK's request and
 * result types. The parse methods read named keys from a JSONObject or map into a new request
 * object, copying optional keys only when present. The builder methods copy getters into a fresh
 * JSONObject under fixed key names and log a JSONException instead of throwing it. The failure
 * helpers turn an IapApiException's status into a callback payload or JSON, with a generic code of
 * 200 for other exceptions. purchaseResultToJson depends on isSupportedVersion, which reads the
 * top page's minimum platform version from AppRuntime.
 */
package com.huawei.fastapp.api.service.hmspay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.entity.pay.PurchaseInfo;
import com.huawei.hms.support.api.entity.pay.PurchaseInfoRequest;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.HashMap;

public class HwPayUtils {
    private static final String TAG = "HwPayUtils";
    /**
     * Threshold compared with the top page's minimum platform version in isSupportedVersion. At or
     * above it, purchaseResultToJson passes the purchase data on as a raw string.
     */
    private static final int MIN_HMS_VERSION = 1078;

    /**
     * Builds one failure entry from productNo, code and msg. A JSONException is only logged, so
     * the caller gets back the object with whatever keys were added before it.
     */
    public static JSONObject createFailList(ProductFailObject productFailObject) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productNo", productFailObject.getProductNo());
            jsonObject.put("code", productFailObject.getCode());
            jsonObject.put("msg", productFailObject.getMsg());
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "createFailList: JSONException.");
        }
        return jsonObject;
    }

    /**
     * 将JSONObject结构的OrderRequest转为OrderRequest对象。
     *
     * @param orderRequest JSONObject结构的订单请求参数。
     * @return OrderRequest对象
     */
    public static OrderRequest parseOrderRequest(JSONObject orderRequest) {
        OrderRequest request = new OrderRequest();
        // Each key is read with getString, so a missing key leaves the matching field null instead
        // of failing the parse.
        request.requestId = orderRequest.getString("requestId");
        request.merchantId = orderRequest.getString("merchantId");
        request.keyType = orderRequest.getString("keyType");
        request.time = orderRequest.getString("time");
        request.sign = orderRequest.getString("sign");
        return request;
    }

    /**
     * Copies the order result into a flat object. The order status goes out under the key status,
     * not orderStatus.
     */
    public static JSONObject createOrderResult(OrderResult orderResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("returnCode", orderResult.getReturnCode());
            jsonObject.put("returnDesc", orderResult.getReturnDesc());
            jsonObject.put("requestId", orderResult.getRequestId());
            jsonObject.put("orderID", orderResult.getOrderID());
            jsonObject.put("orderTime", orderResult.getOrderTime());
            jsonObject.put("tradeTime", orderResult.getTradeTime());
            jsonObject.put("status", orderResult.getOrderStatus());
            jsonObject.put("sign", orderResult.getSign());
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "createOrderResult: JSONException.");
        }
        return jsonObject;
    }

    /**
     * Unlike the other builders, this nests the pay result one level down, as {"result":
     * {"returnCode": ..., "orderID": ...}}. Because the nested object is added last, a
     * JSONException while filling it leaves the outer object empty.
     */
    public static JSONObject createPayInfo(PayResultInfo payResultInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObjectPayResultInfo = new JSONObject();
            jsonObjectPayResultInfo.put("returnCode", payResultInfo.getReturnCode());
            jsonObjectPayResultInfo.put("userName", payResultInfo.getUserName());
            jsonObjectPayResultInfo.put("orderID", payResultInfo.getOrderID());
            jsonObjectPayResultInfo.put("amount", payResultInfo.getAmount());
            jsonObjectPayResultInfo.put("errMsg", payResultInfo.getErrMsg());
            jsonObjectPayResultInfo.put("time", payResultInfo.getTime());
            jsonObjectPayResultInfo.put("requestId", payResultInfo.getRequestId());
            jsonObjectPayResultInfo.put("currency", payResultInfo.getCurrency());
            jsonObjectPayResultInfo.put("country", payResultInfo.getCountry());
            jsonObject.put("result", jsonObjectPayResultInfo);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "createPayInfo: JSONException.");
        }
        return jsonObject;
    }

    /**
     * Copies the product's price and subscription attributes into a flat object, one key per
     * getter, with microsPrice and originalMicroPrice kept next to their display prices.
     */
    public static JSONObject productInfoToJson(ProductInfo productInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", productInfo.getProductId());
            jsonObject.put("priceType", productInfo.getPriceType());
            jsonObject.put("price", productInfo.getPrice());
            jsonObject.put("microsPrice", productInfo.getMicrosPrice());
            jsonObject.put("currency", productInfo.getCurrency());
            jsonObject.put("productName", productInfo.getProductName());
            jsonObject.put("productDesc", productInfo.getProductDesc());
            jsonObject.put("originalLocalPrice", productInfo.getOriginalLocalPrice());
            jsonObject.put("originalMicroPrice", productInfo.getOriginalMicroPrice());
            jsonObject.put("subPeriod", productInfo.getSubPeriod());
            jsonObject.put("subSpecialPrice", productInfo.getSubSpecialPrice());
            jsonObject.put("subSpecialPriceMicros", productInfo.getSubSpecialPriceMicros());
            jsonObject.put("subSpecialPeriod", productInfo.getSubSpecialPeriod());
            jsonObject.put("subSpecialPeriodCycles", productInfo.getSubSpecialPeriodCycles());
            jsonObject.put("subFreeTrialPeriod", productInfo.getSubFreeTrialPeriod());
            jsonObject.put("subGroupId", productInfo.getSubGroupId());
            jsonObject.put("subGroupTitle", productInfo.getSubGroupTitle());
            jsonObject.put("subProductLevel", productInfo.getSubProductLevel());
            jsonObject.put("status", productInfo.getStatus());
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "createOrderResult: JSONException.");
        }
        return jsonObject;
    }

    /**
     * Flat copy of a product payment result; unlike createPayInfo, nothing is nested, and the sign
     * is included alongside the amounts.
     */
    public static JSONObject productPayResultToJson(ProductPayResultInfo payResultInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("returnCode", payResultInfo.getReturnCode());
            jsonObject.put("errMsg", payResultInfo.getErrMsg());
            jsonObject.put("merchantId", payResultInfo.getMerchantId());
            jsonObject.put("orderID", payResultInfo.getOrderID());
            jsonObject.put("microsAmount", payResultInfo.getMicrosAmount());
            jsonObject.put("currency", payResultInfo.getCurrency());
            jsonObject.put("country", payResultInfo.getCountry());
            jsonObject.put("time", payResultInfo.getTime());
            jsonObject.put("requestId", payResultInfo.getRequestId());
            jsonObject.put("productNo", payResultInfo.getProductNo());
            jsonObject.put("sign", payResultInfo.getSign());
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "createProductInfo: JSONException.");
        }
        return jsonObject;
    }

    /**
     * Flat copy of one product detail, with price given both as microsPrice and as the display
     * price.
     */
    public static JSONObject productDetailToJson(ProductDetail productDetail) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productNo", productDetail.getProductNo());
            jsonObject.put("microsPrice", productDetail.getMicrosPrice());
            jsonObject.put("price", productDetail.getPrice());
            jsonObject.put("currency", productDetail.getCurrency());
            jsonObject.put("country", productDetail.getCountry());
            jsonObject.put("productName", productDetail.getProductName());
            jsonObject.put("productDesc", productDetail.getProductDesc());
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "creatProductList: JSONException.");
        }
        return jsonObject;
    }

    /**
     * The required keys are read directly, and sdkChannel is read as an Integer. The input key
     * urlver, all lowercase, fills the field urlVer.
     */
    public static ProductPayRequest parseProductPayRequest(JSONObject productPayRequest) {
        ProductPayRequest request = new ProductPayRequest();
        request.merchantId = productPayRequest.getString("merchantId");
        request.applicationID = productPayRequest.getString("applicationID");
        request.productNo = productPayRequest.getString("productNo");
        request.requestId = productPayRequest.getString("requestId");
        request.sdkChannel = productPayRequest.getInteger("sdkChannel");

        // These containsKey guards apply to urlver, url and extReserved. When a key is absent, the
        // request keeps its own initial value instead of being overwritten with the null that
        // getString would give.
        if (productPayRequest.containsKey("urlver")) {
            request.urlVer = productPayRequest.getString("urlver");
        }
        if (productPayRequest.containsKey("url")) {
            request.url = productPayRequest.getString("url");
        }
        request.merchantName = productPayRequest.getString("merchantName");
        request.serviceCatalog = productPayRequest.getString("serviceCatalog");

        if (productPayRequest.containsKey("extReserved")) {
            request.extReserved = productPayRequest.getString("extReserved");
        }
        request.sign = productPayRequest.getString("sign");
        return request;
    }

    /**
     * Reads the same four keys that parseProductDetailParams writes into its map. A key missing
     * from the map gives null through HashMap.get.
     */
    public static ProductDetailRequest parseProductDetailRequest(HashMap<String, String> params) {
        ProductDetailRequest request = new ProductDetailRequest();
        request.merchantId = params.get("merchantId");
        request.applicationID = params.get("applicationID");
        request.productNos = params.get("productNos");
        request.requestId = params.get("requestId");
        return request;
    }


    /**
     * 将purchaseInfo对象转化为JSONObject结构
     *
     * @param purchaseInfo 购买信息
     * @return JSONObject结构数据
     */
    public static JSONObject purchaseInfoToJson(PurchaseInfo purchaseInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            String requestId = purchaseInfo.getRequestId();
            String appId = purchaseInfo.getAppId();
            String merchantId = purchaseInfo.getMerchantId();
            String productId = purchaseInfo.getProductId();
            String tradeTime = purchaseInfo.getTradeTime();
            // The output keys match the getter names, so the appId read from the purchase goes out
            // as appId.
            jsonObject.put("requestId", requestId);
            jsonObject.put("merchantId", merchantId);
            jsonObject.put("appId", appId);
            jsonObject.put("productId", productId);
            jsonObject.put("tradeTime", tradeTime);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "createPurchaseInfo: JSONException.");
        }
        return jsonObject;
    }
    
    /** 
     * 将JSONObject结构的purchaseInfoRequest转为purchaseInfoRequest对象。
     *
     * @param purchaseInfoRequest JSONObject结构的请求参数。
     * @return purchaseInfoRequest对象
     */
    public static PurchaseInfoRequest parsePurchaseInfoRequest(JSONObject purchaseInfoRequest) {
        PurchaseInfoRequest request = new PurchaseInfoRequest();
        request.merchantId = purchaseInfoRequest.getString("merchantId");
        request.appId = purchaseInfoRequest.getString("appId");
        request.priceType = purchaseInfoRequest.getString("priceType");
        // productId and pageNo are copied only when present. ts is read with getLong, and
        // merchantId, appId, priceType and sign are read unconditionally.
        if (purchaseInfoRequest.containsKey("productId")) {
            request.productId = purchaseInfoRequest.getString("productId");
        }
        request.ts = purchaseInfoRequest.getLong("ts");
        if (purchaseInfoRequest.containsKey("pageNo")) {
            request.pageNo = purchaseInfoRequest.getLong("pageNo");
        }
        request.sign = purchaseInfoRequest.getString("sign");
        return request;
    }

    /**
     * 将purchaseResultInfo对象转化为JSONObject结构
     *
     * @param purchaseResultInfo 购买时待解析的类
     * @return JSONObject结构数据
     */
    public static JSONObject purchaseResultToJson(PurchaseResultInfo purchaseResultInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            String errMsg = purchaseResultInfo.getErrMsg();
            String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
            String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
            int returnCode = purchaseResultInfo.getReturnCode();
            jsonObject.put("errMsg", errMsg);
            jsonObject.put("inAppDataSignature", inAppDataSignature);
            // With a top page whose minimum platform version is 1078 or more, inAppPurchaseData is
            // sent as the raw string. With, for example, 1070, or with no top page, it is parsed
            // with JSON.parse and sent as an object. Text that fails to parse throws a
            // JSONException that is caught below, and because returnCode is added after this
            // point, it is then missing from the result.
            if(isSupportedVersion()){ // 支持时直接为字符串； 否则解析为json
                jsonObject.put("inAppPurchaseData", inAppPurchaseData);
            }else{
                jsonObject.put("inAppPurchaseData", JSON.parse(inAppPurchaseData));
            }
            jsonObject.put("returnCode", returnCode);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "createPurchaseInfo: JSONException.");
        }
        return jsonObject;
    }

    /**
     * 当有异常时调用此方法
     *
     * @param callback JSCallback callback
     * @param e        exception
     */
    public static void invokeFailure(JSCallback callback, Exception e) {
        // An IapApiException gives the page its status message and status code. Any other
        // exception, and a null one, gives the fixed message failCallback with code 200.
        Result.Payload payload;
        if (e instanceof IapApiException) {
            IapApiException apiException = (IapApiException) e;
            Status status = apiException.getStatus();
            int statusCode = status.getStatusCode();
            payload = Result.builder().fail(status.getStatusMessage(), statusCode);
        } else {
            payload = Result.builder().fail("failCallback", 200);
        }
        callback.invoke(payload);
    }

    /**
     * 将SandboxResult转JSONObject
     *
     * @param sandBoxResult 沙箱响应参数
     */
    public static JSONObject sandboxResultToJson(IsSandboxActivatedResult sandBoxResult) {
        // Unlike the other builders, this has no JSONException catch, so anything thrown by put
        // reaches the caller.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("returnCode", sandBoxResult.getReturnCode());
        jsonObject.put("errMsg", sandBoxResult.getErrMsg());
        jsonObject.put("isSandboxUser", sandBoxResult.getIsSandboxUser());
        jsonObject.put("isSandboxApk", sandBoxResult.getIsSandboxApk());
        jsonObject.put("versionInApk", sandBoxResult.getVersionInApk());
        jsonObject.put("versionFrMarket", sandBoxResult.getVersionFrMarket());
        return jsonObject;
    }

    /**
     * 解析商品详情请求参数
     *
     * @param params JSONObject
     */
    public static HashMap<String, String> parseProductDetailParams(JSONObject params) {
        // The four values are copied under the same key names they were read from. A missing key
        // is stored as a null value, which HashMap allows.
        FastLogUtils.d(TAG, "getProductDetails: begin");
        String merchantId = params.getString("merchantId");
        String appId = params.getString("applicationID");
        String requestId = params.getString("requestId");
        String productIds = params.getString("productNos");
        HashMap<String, String> purchaseParamMap = new HashMap<>();
        purchaseParamMap.put("merchantId", merchantId);
        purchaseParamMap.put("applicationID", appId);
        purchaseParamMap.put("requestId", requestId);
        purchaseParamMap.put("productNos", productIds);
        return purchaseParamMap;
    }

    /**
     * 将异常转化为JSONObject
     */
    public static JSONObject iapExceptionToJson(Exception e) {
        // Only an IapApiException fills the object with statusCode, statusMessage and errorString.
        // Any other exception, or null, yields an empty object.
        JSONObject resultJson = new JSONObject();
        if (e instanceof IapApiException) {
            IapApiException iapApiException = (IapApiException) e;
            Status status = iapApiException.getStatus();
            resultJson.put("statusCode", status.getStatusCode());
            resultJson.put("statusMessage", status.getStatusMessage());
            resultJson.put("errorString", status.getErrorString());
        }
        return resultJson;
    }

    /**
     * 判断当前页面应用的最低平台版本是否不低于1078
     */
    public static boolean isSupportedVersion(){
        // With no top page this returns false, which makes purchaseResultToJson parse the purchase
        // data into an object.
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();
        return appInfo!=null && appInfo.getMinPlatformVersion() >= MIN_HMS_VERSION;
    }

}

/*
 * Translates between the JSON parameters sent from the script side and Huawei pay and in-app
 * purchase entity objects. The build methods copy named keys from a JSONObject or map into HMS
 * request objects. The toJson methods flatten HMS result objects into fastjson JSONObjects whose
 * keys mostly match the getter names. Failures from the IAP client are turned either into a JSON
 * error object or into a failed callback invocation. Every method is static and the only shared
 * state is the log tag, so the methods can be called in any order.
 */
package com.huawei.fastapp.api.service.hmspay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.utils.FastAppLog;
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
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public class PayUtils {
    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "HwPayUtils";

    /**
     * Copies the four product-detail keys from the map into a new request. A missing key leaves
     * its field null, because HashMap.get returns null. The keys match the map that
     * parseProductDetailParams produces.
     */
    public static ProductDetailRequest buildProductDetailRequest(HashMap<String, String> param) {
        ProductDetailRequest productDetailRequest = new ProductDetailRequest();
        productDetailRequest.merchantId = param.get("merchantId");
        productDetailRequest.applicationID = param.get("applicationID");
        productDetailRequest.productNos = param.get("productNos");
        productDetailRequest.requestId = param.get("requestId");
        return productDetailRequest;

    }

    /**
     * Builds a pay request from script JSON. The keys read unconditionally are merchantId,
     * applicationID, productNo, requestId, sdkChannel, merchantName, serviceCatalog and sign, and
     * fastjson gives null for any that are absent. Only urlver, url and extReserved are guarded,
     * so the request keeps its own values for those when the keys are missing.
     */
    public static ProductPayRequest buildProductPayRequest(JSONObject paramJson) {
        ProductPayRequest productPayRequest = new ProductPayRequest();
        productPayRequest.merchantId = paramJson.getString("merchantId");
        productPayRequest.applicationID = paramJson.getString("applicationID");
        productPayRequest.productNo = paramJson.getString("productNo");
        productPayRequest.requestId = paramJson.getString("requestId");
        // sdkChannel is read with getInteger, so fastjson converts a numeric string such as "3" to
        // a number instead of copying it as text.
        productPayRequest.sdkChannel = paramJson.getInteger("sdkChannel");
        if (paramJson.containsKey("urlver")) {
            // The script key is lowercase "urlver" while the field is urlVer, so renaming either
            // side breaks this mapping.
            productPayRequest.urlVer = paramJson.getString("urlver");
        }
        if (paramJson.containsKey("url")) {
            productPayRequest.url = paramJson.getString("url");
        }
        productPayRequest.merchantName = paramJson.getString("merchantName");
        productPayRequest.serviceCatalog = paramJson.getString("serviceCatalog");
        if (paramJson.containsKey("extReserved")) {
            productPayRequest.extReserved = paramJson.getString("extReserved");
        }
        productPayRequest.sign = paramJson.getString("sign");
        return productPayRequest;

    }

    /**
     * Builds a purchase-history query. ts is read with getLong, so a number and a numeric string
     * both work. productId and pageNo are copied only when present; otherwise the request's own
     * values stay.
     */
    public static PurchaseInfoRequest buildPurchaseInfoRequest(JSONObject paramJson) {
        PurchaseInfoRequest purchaseInfoRequest = new PurchaseInfoRequest();
        purchaseInfoRequest.merchantId = paramJson.getString("merchantId");
        purchaseInfoRequest.appId = paramJson.getString("appId");
        purchaseInfoRequest.priceType = paramJson.getString("priceType");
        if (paramJson.containsKey("productId")) {
            purchaseInfoRequest.productId = paramJson.getString("productId");
        }
        purchaseInfoRequest.ts = paramJson.getLong("ts");
        if (paramJson.containsKey("pageNo")) {
            purchaseInfoRequest.pageNo = paramJson.getLong("pageNo");
        }
        purchaseInfoRequest.sign = paramJson.getString("sign");
        return purchaseInfoRequest;

    }

    /**
     * Reads four values from the script JSON into a HashMap under the same key names, which is the
     * shape buildProductDetailRequest reads. An absent key still gets an entry, with a null value.
     */
    public static HashMap<String, String> parseProductDetailParams(JSONObject param) {
        FastAppLog.debug(TAG, "getProductDetails: begin");
        String merchantId = param.getString("merchantId");
        String apiId = param.getString("applicationID");
        // Despite the local name, this value is read from the "requestId" key and stored under
        // "requestId"; it is not a product id.
        String productId = param.getString("requestId");
        String productNos = param.getString("productNos");
        HashMap<String, String> map = new HashMap<>();
        map.put("merchantId", merchantId);
        map.put("applicationID", apiId);
        map.put("requestId", productId);
        map.put("productNos", productNos);
        return map;

    }

    /**
     * Copies every ProductInfo getter into a key of the same name, including subscription fields
     * such as subPeriod and subGroupId. If a put throws JSONException, the error is logged and the
     * object filled so far is returned instead of null.
     */
    public static JSONObject productInfoToJson(ProductInfo productInfo) {
        JSONObject result = new JSONObject();
        try {
            result.put("productId", productInfo.getProductId());
            result.put("priceType", productInfo.getPriceType());
            result.put("price", productInfo.getPrice());
            result.put("microsPrice", productInfo.getMicrosPrice());
            result.put("currency", productInfo.getCurrency());
            result.put("productName", productInfo.getProductName());
            result.put("productDesc", productInfo.getProductDesc());
            result.put("originalLocalPrice", productInfo.getOriginalLocalPrice());
            result.put("originalMicroPrice", productInfo.getOriginalMicroPrice());
            result.put("subPeriod", productInfo.getSubPeriod());
            result.put("subSpecialPrice", productInfo.getSubSpecialPrice());
            result.put("subSpecialPriceMicros", productInfo.getSubSpecialPriceMicros());
            result.put("subSpecialPeriod", productInfo.getSubSpecialPeriod());
            result.put("subSpecialPeriodCycles", productInfo.getSubSpecialPeriodCycles());
            result.put("subFreeTrialPeriod", productInfo.getSubFreeTrialPeriod());
            result.put("subGroupId", productInfo.getSubGroupId());
            result.put("subGroupTitle", productInfo.getSubGroupTitle());
            result.put("subProductLevel", productInfo.getSubProductLevel());
            result.put("status", productInfo.getStatus());
        } catch (JSONException e) {
            FastAppLog.error(TAG, "createOrderResult: JSONException.");
        }
        return result;
    }

    /**
     * Copies the five order-query fields (requestId, merchantId, keyType, time and sign) as
     * strings. An absent key becomes null.
     */
    public static OrderRequest buildOrderRequest(JSONObject param) {
        OrderRequest request = new OrderRequest();
        request.requestId = param.getString("requestId");
        request.merchantId = param.getString("merchantId");
        request.keyType = param.getString("keyType");
        request.time = param.getString("time");
        request.sign = param.getString("sign");
        return request;
    }

    /**
     * Converts an order query result to JSON, mostly keyed by getter name. The order status goes
     * under the shorter key "status". On JSONException, the error is logged and the partly filled
     * object is returned.
     */
    public static JSONObject orderResultToJson(OrderResult result) {
        JSONObject orderResult = new JSONObject();
        try {
            orderResult.put("returnCode", result.getReturnCode());
            orderResult.put("returnDesc", result.getReturnDesc());
            orderResult.put("requestId", result.getRequestId());
            orderResult.put("orderID", result.getOrderID());
            orderResult.put("orderTime", result.getOrderTime());
            orderResult.put("tradeTime", result.getTradeTime());
            orderResult.put("status", result.getOrderStatus());
            orderResult.put("sign", result.getSign());
        } catch (JSONException e) {
            FastAppLog.error(TAG, "createOrderResult: JSONException.");
        }
        return orderResult;
    }

    /**
     * Maps one product detail entry to JSON with the keys productNo, microsPrice, price, currency,
     * country, productName and productDesc.
     */
    public static JSONObject productDetailToJson(ProductDetail productDetail) {
        JSONObject productJsonObject = new JSONObject();
        try {
            productJsonObject.put("productNo", productDetail.getProductNo());
            productJsonObject.put("microsPrice", productDetail.getMicrosPrice());
            productJsonObject.put("price", productDetail.getPrice());
            productJsonObject.put("currency", productDetail.getCurrency());
            productJsonObject.put("country", productDetail.getCountry());
            productJsonObject.put("productName", productDetail.getProductName());
            productJsonObject.put("productDesc", productDetail.getProductDesc());
        } catch (JSONException e) {
            FastAppLog.error(TAG, "creatProductList: JSONException.");
        }
        return productJsonObject;
    }

    /**
     * Maps one product whose lookup failed to an object with three keys: productNo, code and msg.
     */
    public static JSONObject productFailToJson(ProductFailObject failProduct) {
        JSONObject jsonFail = new JSONObject();
        try {
            jsonFail.put("productNo", failProduct.getProductNo());
            jsonFail.put("code", failProduct.getCode());
            jsonFail.put("msg", failProduct.getMsg());
        } catch (JSONException e) {
            FastAppLog.error(TAG, "createFailList: JSONException.");
        }
        return jsonFail;
    }

    /**
     * Copies all eleven payment result fields, including sign, into JSON under keys taken from the
     * getter names.
     */
    public static JSONObject productPayResultToJson(ProductPayResultInfo result) {
        JSONObject resultProduct = new JSONObject();
        try {
            resultProduct.put("returnCode", result.getReturnCode());
            resultProduct.put("errMsg", result.getErrMsg());
            resultProduct.put("merchantId", result.getMerchantId());
            resultProduct.put("orderID", result.getOrderID());
            resultProduct.put("microsAmount", result.getMicrosAmount());
            resultProduct.put("currency", result.getCurrency());
            resultProduct.put("country", result.getCountry());
            resultProduct.put("time", result.getTime());
            resultProduct.put("requestId", result.getRequestId());
            resultProduct.put("productNo", result.getProductNo());
            resultProduct.put("sign", result.getSign());
        } catch (JSONException e) {
            FastAppLog.error(TAG, "createProductInfo: JSONException.");
        }
        return resultProduct;
    }

    /**
     * Copies only five purchase fields: requestId, merchantId, appId, productId and tradeTime. No
     * other PurchaseInfo data is included.
     */
    public static JSONObject purchaseInfoToJson(PurchaseInfo purchaseInfo) {
        JSONObject purchaseInfoJson = new JSONObject();
        try {
            String requestId = purchaseInfo.getRequestId();
            String appId = purchaseInfo.getAppId();
            String merchantId = purchaseInfo.getMerchantId();
            String productId = purchaseInfo.getProductId();
            String tradeTime = purchaseInfo.getTradeTime();
            purchaseInfoJson.put("requestId", requestId);
            purchaseInfoJson.put("merchantId", merchantId);
            purchaseInfoJson.put("appId", appId);
            purchaseInfoJson.put("productId", productId);
            purchaseInfoJson.put("tradeTime", tradeTime);
        } catch (JSONException e) {
            FastAppLog.error(TAG, "createPurchaseInfo: JSONException.");
        }
        return purchaseInfoJson;
    }

    public static JSONObject purchaseResultToJson(PurchaseResultInfo result) {
        JSONObject resultJson = new JSONObject();
        try {
            String errMsg = result.getErrMsg();
            String inAppDataSignature = result.getInAppDataSignature();
            String inAppPurchaseData = result.getInAppPurchaseData();
            int returnCode = result.getReturnCode();
            resultJson.put("errMsg", errMsg);
            resultJson.put("inAppDataSignature", inAppDataSignature);
            // inAppPurchaseData arrives as a JSON string and is parsed, so scripts get a nested
            // object rather than text. If parsing throws fastjson's JSONException, errMsg and
            // inAppDataSignature are already set but returnCode is missing from the returned
            // object.
            resultJson.put("inAppPurchaseData", JSON.parse(inAppPurchaseData));
            resultJson.put("returnCode", returnCode);
        } catch (JSONException e) {
            FastAppLog.error(TAG, "createPurchaseInfo: JSONException.");
        }
        return resultJson;
    }

    /**
     * Reports a failure to the script callback. For an IapApiException it sends the status code,
     * message and error string, and the status code is also the failure code. For example, status
     * code 5 gives fail({statusCode:5, ...}, 5). Any other exception, or null, gives the fixed
     * message "failCallback" with code 200.
     */
    public static void invokeFailCallback(JSCallback jsCallback, Exception e) {
        if (e instanceof IapApiException) {
            IapApiException iapApiException = (IapApiException) e;
            Status status = iapApiException.getStatus();
            int statusCode = status.getStatusCode();
            JSONObject failureInfo = new JSONObject();
            failureInfo.put("statusCode", statusCode);
            failureInfo.put("statusMessage", status.getStatusMessage());
            failureInfo.put("errorString", status.getErrorString());
            jsCallback.invoke(Result.builder().fail(failureInfo, statusCode));
        } else {
            jsCallback.invoke(Result.builder().fail("failCallback", 200));
        }
    }

    /**
     * Builds the same three status fields as invokeFailCallback but returns them instead of
     * sending them. For null, or any exception that is not an IapApiException, the result is an
     * empty JSONObject.
     */
    public static JSONObject exceptionToJson(Exception e) {
        JSONObject errorInfo = new JSONObject();
        if (e instanceof IapApiException) {
            IapApiException iapApiException = (IapApiException) e;
            Status status = iapApiException.getStatus();
            errorInfo.put("statusCode", status.getStatusCode());
            errorInfo.put("statusMessage", status.getStatusMessage());
            errorInfo.put("errorString", status.getErrorString());
        }
        return errorInfo;
    }

    /**
     * Copies the six sandbox-check fields into JSON. Unlike the other converters, it does not
     * catch JSONException, so an exception thrown by put reaches the caller.
     */
    public static JSONObject sandboxResultToJson(IsSandboxActivatedResult isSandboxActivatedResult) {
        JSONObject isSandboxActivatedResultJson = new JSONObject();
        isSandboxActivatedResultJson.put("returnCode", isSandboxActivatedResult.getReturnCode());
        isSandboxActivatedResultJson.put("errMsg", isSandboxActivatedResult.getErrMsg());
        isSandboxActivatedResultJson.put("isSandboxUser", isSandboxActivatedResult.getIsSandboxUser());
        isSandboxActivatedResultJson.put("isSandboxApk", isSandboxActivatedResult.getIsSandboxApk());
        isSandboxActivatedResultJson.put("versionInApk", isSandboxActivatedResult.getVersionInApk());
        isSandboxActivatedResultJson.put("versionFrMarket", isSandboxActivatedResult.getVersionFrMarket());
        return isSandboxActivatedResultJson;
    }
}

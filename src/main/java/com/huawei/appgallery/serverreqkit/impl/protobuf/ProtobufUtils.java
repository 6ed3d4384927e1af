/*
 * Converts between the kit's JSON-style request and response beans and protobuf bytes, using the
 * classes and Transfer converters registered in ProtobufRegister under the request method name.
 * Encoding creates an empty message, lets the Transfer copy the bean into it, and serializes the
 * message. Decoding calls the message class's static parseFrom and lets the Transfer copy the
 * result into the bean. In both directions a missing Transfer falls back to a new SimpleTransfer,
 * and each stage logs its elapsed milliseconds at debug level.
 */
package com.huawei.appgallery.serverreqkit.impl.protobuf;

import com.google.protobuf.MessageLite;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.SimpleTransfer;
import com.huawei.appgallery.serverreqkit.api.Transfer;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ProtobufUtils {

    private static final String TAG = "ProtobufUtils";

    /**
     * Parses resData with the class registered under methodName, then fills responseBean through the
     * registered Transfer or a SimpleTransfer. A missing registration, null data or empty data
     * only logs and returns, and the response code is left unchanged.
     */
    public static void createResponse(String methodName, byte[] resData, ResponseBean responseBean) throws Exception {
        long currentTimeMillis = System.currentTimeMillis();
        Class<? extends MessageLite> response = ProtobufRegister.getResponse(methodName);
        if (response == null) {
            ServerReqKitLog.LOG.e(TAG, "createResponse failed, "
                + "Proto Bean is NOT registered, response bean name: "
                + responseBean.getClass().getSimpleName());
        } else if (resData == null) {
            ServerReqKitLog.LOG.e(TAG, "createResponse failed, "
                + "resData is NULL, response bean name: " + responseBean.getClass().getSimpleName());
        } else if (resData.length == 0) {
            ServerReqKitLog.LOG.e(TAG, "createResponse failed, "
                + "resData is EMPTY, response bean name: " + responseBean.getClass().getSimpleName());
        } else {
            MessageLite protoBean;
            try {
                // parseFrom(byte[]) is the static factory that generated protobuf message classes
                // provide, so it is looked up by reflection and invoked with a null receiver.
                protoBean = (MessageLite) response.getMethod("parseFrom", new Class[]{byte[].class})
                    .invoke(null, new Object[]{resData});
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                Exception exception = e;
                // Code 20001 marks a parse failure on the bean before the exception is rethrown,
                // so a caller that catches it can still tell a parse failure from a conversion
                // failure.
                responseBean.setResponseCode(20001);
                ServerReqKitLog.LOG.e(TAG, "create response from proto bytes failed, exception: "
                    + exception.toString());
                throw exception;
            }
            ServerReqKitLog.LOG.d(TAG, "parse bytes to Proto object: "
                + (System.currentTimeMillis() - currentTimeMillis));
            // A fresh timer, so the transfer log leaves out the parse time measured above.
            long transferStartMillis = System.currentTimeMillis();
            Transfer responseTransfer = ProtobufRegister.getResponseTransfer(methodName);
            if (responseTransfer == null) {
                responseTransfer = new SimpleTransfer();
                ServerReqKitLog.LOG.d(TAG, "using SimpleTransfer, "
                    + "response bean name: " + responseBean.getClass().getSimpleName());
            }
            try {
                responseTransfer.protobufToJson(protoBean, responseBean);
            } catch (Exception e) {
                // Code 20002 marks a failure while copying the parsed message into the bean, again
                // set before rethrowing.
                responseBean.setResponseCode(20002);
                ServerReqKitLog.LOG.e(TAG, "transfer proto object to json object failed, "
                    + "exception: " + e.toString());
                throw e;
            }
            // This line is reached only after both the parse and the transfer have succeeded.
            responseBean.setResponseCode(0);
            ServerReqKitLog.LOG.d(TAG, "transfer Proto object to Json object: "
                + (System.currentTimeMillis() - transferStartMillis));
        }
    }

    /**
     * Returns an empty array instead of throwing when no message class is registered for the
     * bean's method, so the caller gets zero bytes to send. Reflection failures and transfer
     * failures are logged and rethrown.
     */
    public static byte[] generateReqBytes(RequestBean requestBean) throws Exception {
        long currentTimeMillis = System.currentTimeMillis();
        Class<? extends MessageLite> request = ProtobufRegister.getRequest(requestBean.getMethod_());
        if (request == null) {
            ServerReqKitLog.LOG.e(TAG, "generateReqBytes failed, "
                + "Proto Bean is NOT registered, request bean name: "
                + requestBean.getClass().getSimpleName());
            return new byte[0];
        }
        MessageLite protoBean;
        try {
            // Generated protobuf message classes keep their no-argument constructor private, which
            // is why setAccessible is called before newInstance.
            Constructor declaredConstructor = request.getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            protoBean = (MessageLite) declaredConstructor.newInstance();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            Exception exception = e;
            ServerReqKitLog.LOG.e(TAG, "generate empty protobuf bean failed, exception: "
                + exception.toString());
            throw exception;
        }
        Transfer requestTransfer = ProtobufRegister.getRequestTransfer(requestBean.getMethod_());
        if (requestTransfer == null) {
            requestTransfer = new SimpleTransfer();
            ServerReqKitLog.LOG.d(TAG, "using SimpleTransfer, "
                + "request bean name: " + requestBean.getClass().getSimpleName());
        }
        try {
            requestTransfer.jsonToProtobuf(requestBean, protoBean);
            // This timing starts at method entry, so it also covers the registry lookups and the
            // message creation, not only the transfer.
            ServerReqKitLog.LOG.d(TAG, "transfer Json object to Proto object: "
                + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Exception e) {
            ServerReqKitLog.LOG.e(TAG, "transfer json object to proto object failed, "
                + "exception: " + e.toString());
            throw e;
        }
        long serializeStartMillis = System.currentTimeMillis();
        byte[] bytes = protoBean.toByteArray();
        ServerReqKitLog.LOG.d(TAG, "parse Proto object to bytes: "
            + (System.currentTimeMillis() - serializeStartMillis));
        return bytes;
    }
}

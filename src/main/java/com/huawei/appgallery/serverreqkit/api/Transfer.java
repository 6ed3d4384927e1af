package com.huawei.appgallery.serverreqkit.api;

import com.google.protobuf.MessageLite;
import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * The protocol Transfer, to transfer protobuf to json and the opposite
 *
 */
public interface Transfer {

    /**
     * Transfer jsonBean to protoBuf
     *
     * @param jsonBean  json bean
     * @param protoBuf  protobuf
     * @throws Exception when transfer job wrong
     */
    void jsonToProtobuf(JsonBean jsonBean, MessageLite protoBuf) throws Exception;

    /**
     * Transfer protoBuf to jsonBean
     *
     * @param protoBuf  protobuf
     * @param jsonBean  json bean
     * @throws Exception when transfer job wrong
     */
    void protobufToJson(MessageLite protoBuf, JsonBean jsonBean) throws Exception;
}

/*
 * Builds a Protocol object, either wrapping one passed in or instantiating the class registered
 * for a URI, then fills its request and response fields from Bundles. Callers set the Bundles
 * through setRequest or setResponse before calling create. create walks the protocol's class
 * hierarchy by reflection to find the first field whose type is assignable to Protocol.Request or
 * Protocol.Response. It resolves that field's generic type with GenericTypeReflector, builds an
 * object through FieldInfo, decodes the Bundle into it with MessageCodec and stores the result in
 * the field. A null Bundle or a missing field leaves that part of the protocol untouched.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;
import com.huawei.appgallery.foundation.ui.framework.uikit.gentyref.GenericTypeReflector;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * 协议构造器，用于生成协议实现类的实例。
 */
public class ProtocolBuilder
{
    private Protocol protocol;

    private String uri;

    private Bundle request;

    private Bundle response;

    /**
     * 构造器方法。
     * 
     * @param protocol 协议对象
     */
    public ProtocolBuilder(Protocol protocol)
    {
        this.protocol = protocol;
    }

    /**
     * 构造器方法。
     * 
     * @param uri 协议URI
     */
    public ProtocolBuilder(String uri)
    {
        this.uri = uri;
    }

    /**
     * 通过反射从协议类中获取对应Field
     * 
     * @param clz 协议类
     * @param type 字段类型
     * @return 字段信息，如果没有，则为null
     */
    private FieldInfo getField(Class<?> clz, Class<?> type)
    {
        // protocolType keeps the generic view of the class being scanned, so a field typed by a
        // superclass type variable resolves against the type arguments the subclass supplied.
        Type protocolType = clz;
        while (clz != null)
        {
            Field[] fields = clz.getDeclaredFields();
            for (Field field : fields)
            {
                Class<?> fieldType = field.getType();
                // Fields declared by the subclass are checked before superclass fields, and the
                // first assignable field wins.
                if (type.isAssignableFrom(fieldType))
                {
                    Type fieldGenericType = field.getGenericType();
                    Type fullType = GenericTypeReflector.resolve(protocolType,
                            field.getDeclaringClass(), fieldGenericType);
                    return new FieldInfo(field, GenericTypeReflector.getType(fullType));
                }
            }
            // Resolve the superclass's generic type in the current context before moving clz up,
            // so protocolType stays in step with clz on each level.
            Type genericType = clz.getGenericSuperclass();
            protocolType = GenericTypeReflector.resolve(protocolType, clz, genericType);
            clz = clz.getSuperclass();
        }
        // Reached when no class in the hierarchy declares a field of the requested type.
        return null;
    }

    /**
     * 创建协议实例。
     * 
     * @return 返回协议实例
     */
    public Protocol create()
    {
        if (protocol == null)
        {
            // Any exception while looking up the class or instantiating it is caught below, and
            // create then returns null.
            ComponentItem item = ComponentRegistry.get(uri);
            try
            {
                protocol = (Protocol) item.getProtocolClass().newInstance();
            }
            catch (Exception e)
            {
                return null;
            }
        }
        MessageCodec codec = new MessageCodec();
        if (request != null)
        {
            // Reflection uses the runtime class, so fields declared in subclasses of the declared
            // protocol type are found.
            FieldInfo reqField = getField(protocol.getClass(), Protocol.Request.class);
            if (reqField != null)
            {
                Object req = reqField.create();
                // decode's return value is what gets stored, so the decoded object may differ from
                // the freshly created one.
                req = codec.decode(request, req);
                reqField.setValue(protocol, req);
            }
        }
        if (response != null)
        {
            FieldInfo respField = getField(protocol.getClass(), Protocol.Response.class);
            if (respField != null)
            {
                Object resp = respField.create();
                resp = codec.decode(response, resp);
                respField.setValue(protocol, resp);
            }
        }
        // A later call to create reuses this same protocol instance and decodes the Bundles into
        // it again.
        return protocol;
    }

    /**
     * 创建请求参数。
     * 
     * @return 返回自身，以方便链式调用。
     */
    public ProtocolBuilder setRequest()
    {
        // An empty Bundle still makes create fill the request field with a new decoded object,
        // which it skips when request is null.
        request = new Bundle();
        return this;
    }

    /**
     * 设置请求参数。
     * 
     * @param request 请求参数
     * @return 返回自身，以方便链式调用。
     */
    public ProtocolBuilder setRequest(Bundle request)
    {
        this.request = request;
        return this;
    }

    /**
     * 设置应答结果。
     * 
     * @param response 应答结果
     * @return 返回自身，以方便链式调用。
     */
    public ProtocolBuilder setResponse(Bundle response)
    {
        this.response = response;
        return this;
    }
}

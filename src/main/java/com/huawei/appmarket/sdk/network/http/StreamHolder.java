/*
 * Holds the streams and readers opened while an HTTP response is read, so code that creates them
 * step by step can close whatever exists in a finally block after a failure midway.
 * HttpUtil.readUploadResponse fills the response stream and both readers, and uploadFile closes
 * the input and output streams held here. Every field starts null and is set only through its
 * setter.
 */
package com.huawei.appmarket.sdk.network.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 进行http请求过程中，处理相关数据流的类
 *
 */
public class StreamHolder
{
    /**
     * Raw body stream that inputStreamReader and then bufferedReader wrap, so all three read the
     * same data.
     */
    private InputStream responseStream;

    public void setResponseStream(InputStream responseStream)
    {
        this.responseStream = responseStream;
    }

    public void setInputStreamReader(InputStreamReader inputStreamReader)
    {
        this.inputStreamReader = inputStreamReader;
    }

    private InputStreamReader inputStreamReader;

    /**
     * 连接过程中用到的输入流
     */
    private InputStream inputStream;

    /**
     * 连接过程中用到的输出流
     */
    private DataOutputStream outputStream;

    /**
     * 字符输入流
     */
    private BufferedReader bufferedReader;

    public void setOutputStream(DataOutputStream outputStream)
    {
        this.outputStream = outputStream;
    }

    public InputStream getInputStream()
    {
        return inputStream;
    }

    public DataOutputStream getOutputStream()
    {
        return outputStream;
    }

    public BufferedReader getBufferedReader()
    {
        return bufferedReader;
    }

    public InputStreamReader getInputStreamReader()
    {
        return inputStreamReader;
    }

    public void setBufferedReader(BufferedReader bufferedReader)
    {
        this.bufferedReader = bufferedReader;
    }

    public void setInputStream(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }

    public InputStream getResponseStream()
    {
        return responseStream;
    }

}

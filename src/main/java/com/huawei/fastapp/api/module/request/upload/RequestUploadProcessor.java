/*
 * Builds multipart upload requests for OkHttp from JSON descriptions of files and form fields, and
 * turns the server's reply into a result payload. buildRequest parses both arrays into a multipart
 * form body, wraps it in a ProgressRequestBody, and sets the method and URL. addHeaders copies the
 * caller's normalized headers and adds a generated user-agent unless the caller gave one.
 * buildResultPayload collects headers and status, then readResponseData returns text bodies as
 * strings and saves other bodies to a file in the app data directory, returning an internal URI
 * for it. Files are read and saved only when the held WXSDKInstance is a FastSdkInstance;
 * otherwise file parts are dropped and non-text replies yield an empty string.
 */
package com.huawei.fastapp.api.module.request.upload;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.account.UserAgentProvider;
import com.huawei.fastapp.api.module.request.CallbackRequestBody;
import com.huawei.fastapp.api.module.request.FilePart;
import com.huawei.fastapp.api.module.request.FormField;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Upload file to server.This class provide access to create file body and
 * build request for upload a file to server.
 */
public class RequestUploadProcessor extends CallbackRequestBody {
    public static final String KEY_NAME = "name";
    public static final String KEY_VALUE = "value";
    private static final String LOG_TAG = "UploadProcessor";
    private static final String KEY_URI = "uri";
    private static final String KEY_FILENAME = "filename";
    private static final String KEY_TYPE = "type";
    private static final String KEY_USER_AGENT = "user-agent";
    private static final String KEY_DATA = "data";
    private static final String KEY_HEADERS = "headers";
    private static final String KEY_CODE = "code";
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_STATUS_TEXT = "statusText";
    private static final String TEXT_PREFIX = "text/";
    private static final String MIME_JSON = "application/json";
    private static final String MIME_JAVASCRIPT = "application/javascript";
    private static final String MIME_XML = "application/xml";
    /**
     * Used for path resolution, the user agent and the callback helper; the file steps below only
     * run when it is a FastSdkInstance.
     */
    private final WXSDKInstance sdkInstance;

    /**
     * create instance via WXSDKInstance
     *
     * @param sdkInstance sdkinstance
     */
    public RequestUploadProcessor(WXSDKInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    /**
     * Form fields are added before file parts. A field with a null name or value is skipped, and
     * so is a file part whose body cannot be created or whose name or file name is null. Names are
     * URL-encoded as UTF-8, so a file name "my file.txt" is sent as "my+file.txt".
     */
    private RequestBody buildMultipartBody(JSONArray files, JSONArray data) throws JSONException,
        UnsupportedEncodingException {
        ArrayList<FilePart> fileParts = parseFileParts(files);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (data != null) {
            ArrayList<FormField> fields = parseFormFields(data);
            for (FormField field : fields) {
                if (field.getName() == null || field.getValue() == null) {
                    continue;
                }
                builder.addFormDataPart(field.getName(), field.getValue());
            }
        }
        for (FilePart filePart : fileParts) {
            RequestBody fileBody = createFileBody(filePart);
            if (fileBody == null || filePart.getName() == null || filePart.getFileName() == null) {
                continue;
            }
            String file = URLEncoder.encode(filePart.getFileName(), "utf-8");
            String name = URLEncoder.encode(filePart.getName(), "utf-8");
            builder.addFormDataPart(name, file, fileBody);
        }
        return builder.build();
    }

    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot is at index
     * 0: "a.tar.gz" gives "gz", ".bashrc" gives "".
     */
    private static String getFileExtension(String path) {
        int lastDotIndex = path.lastIndexOf(".");
        String fileExtension = "";
        if (lastDotIndex > 0) {
            fileExtension = path.substring(lastDotIndex + 1);
        }
        return fileExtension;
    }

    /**
     * Takes the last path segment of the resolved path, so "/data/x/photo.jpg" gives "photo.jpg";
     * returns "" when the URI cannot be resolved to a path.
     */
    private String getFileNameFromUri(String fileUri) {
        String fileNamePath = FileUriUtils.transformToPath(sdkInstance, fileUri);
        String fileName = "";
        if (fileNamePath != null) {
            fileName = fileNamePath.substring(fileNamePath.lastIndexOf("/") + 1, fileNamePath.length());
            FastLogUtils.d(LOG_TAG, "getFileNameFromUri: fileName = " + fileName);
        }
        return fileName;
    }

    /**
     * Returns null when the part has no type, file name or URI. OkHttp 3's MediaType.parse also
     * returns null for a malformed explicit type, and the body is then created without a content
     * type.
     */
    private MediaType resolveMediaType(FilePart filePart) {
        if (null == filePart) {
            return null;
        }
        String mimeType;
        String type = filePart.getType();
        // The order of precedence is the explicit type, then the file name's extension, then the
        // URI's extension. The explicit type is used as given.
        if (!TextUtils.isEmpty(type)) {
            mimeType = type;
        } else {
            String fileName = filePart.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                String fileExt = getFileExtension(fileName);
                mimeType = getMimeType(fileExt);
            } else {
                String url = filePart.getUri();
                if (!TextUtils.isEmpty(url)) {
                    // The extension comes from the URL's path. A URI without one gives "", which
                    // getMimeType turns into application/octet-stream.
                    String fileExt = MimeTypeMap.getFileExtensionFromUrl(url);
                    mimeType = getMimeType(fileExt);
                } else {
                    return null;
                }
            }
        }
        return MediaType.parse(mimeType);
    }

    /**
     * Falls back to application/octet-stream when Android's MIME table has no entry for the
     * extension, including the empty extension.
     */
    private String getMimeType(String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(type)) {
            return "application/octet-stream";
        }
        return type;
    }

    /**
     * Returns "" when there is no body, when reading fails, when the app has no package name, when
     * the body is empty, or when the instance is not a FastSdkInstance.
     */
    private String readResponseData(Response response) {
        ResponseBody body = response.body();
        boolean isText = false;
        if (null == body) {
            FastLogUtils.e(LOG_TAG, "Response body is empty");
            return "";
        }

        MediaType mimeType = body.contentType();
        if (null != mimeType) {
            // Lowercased with Locale.US so the match does not depend on the device locale.
            // "Application/JSON; charset=utf-8" counts as text, while "image/png" goes to file
            // mode.
            String type = mimeType.toString().toLowerCase(Locale.US);
            isText = (type.startsWith(TEXT_PREFIX) || type.contains(MIME_XML)
                || type.contains(MIME_JSON) || type.contains(MIME_JAVASCRIPT));
        }

        // text/*, json, xml and javascript use string mode
        if (isText) {
            try {
                // Reads the whole body into memory as a single string.
                return body.string();
            } catch (IOException e) {
                FastLogUtils.eF(LOG_TAG, "body.string: IOException.");
            }
            return "";
        }
        // file's mode
        if (sdkInstance instanceof FastSdkInstance) {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) sdkInstance;
            if (TextUtils.isEmpty(fastSdkInstance.getAppInfo().getPackageName())) {
                FastLogUtils.eF(LOG_TAG, "rpk is illegal, no package info.");
                return "";
            }

            File savedFile;
            try {
                savedFile = saveResponseToFile(fastSdkInstance, response);
                if (savedFile == null) {
                    return "";
                }
            } catch (IOException e) {
                FastLogUtils.eF(LOG_TAG, "getTmpFile: IOException.");
                return "";
            }

            // The caller receives an internal URI for the saved file's canonical path, not the raw
            // file system path.
            return FileUriUtils.toInternalUri(fastSdkInstance.getCallbackHelper(), FileUriUtils.getCanonicalPathOrNull(savedFile));
        }
        return "";
    }

    /**
     * save response body to a temporary file
     *
     * @param instance the fast app sdk instance
     * @param response the response from the server
     * @return the saved file, or null if the body is empty
     * @throws IOException IOException
     */
    private File saveResponseToFile(FastSdkInstance instance, Response response) throws IOException {
        // The first 2048-byte chunk is read before any file is created, so an empty body returns
        // null and leaves nothing on disk. The do-while loop then writes that chunk first and
        // keeps reading until end of stream.
        InputStream in = null;
        FileOutputStream fos = null;
        int readLength;
        byte[] buffer = new byte[2048];
        File savedFile = null;
        try {
            in = response.body().byteStream();
            readLength = in.read(buffer);
            if (readLength == -1) {
                // empty body, no file is created
                return null;
            }
            String extension = getFileExtension(response);
            // The name depends only on the current millis, so two saves in the same millisecond
            // collide. createNewFile then returns false, and the method throws an IOException.
            String fileName = "request_upload_" + System.currentTimeMillis() + "." + extension;
            savedFile = new File(new AppPathResolver(instance).getDataDir(), fileName);
            // createNewFile returns false when the name already exists. savedFile is cleared
            // before throwing so that the catch block below does not delete that existing file.
            // The thrown exception is then wrapped as "write file err".
            if (!savedFile.createNewFile()) {
                String path = savedFile.getCanonicalPath();
                savedFile = null;
                throw new IOException("create file err!, path : " + path);
            }

            fos = new FileOutputStream(savedFile);
            do {
                fos.write(buffer, 0, readLength);
                readLength = in.read(buffer);
            } while (readLength != -1);
            fos.flush();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "getResData write file err.");
            // The stream is closed before the delete so the file handle is released. Closing it
            // again in finally has no further effect.
            StreamUtils.closeQuietly(fos);
            if (savedFile != null && !savedFile.delete()) {
                FastLogUtils.eF(LOG_TAG, "delete partial file failed.");
            }
            throw new IOException("write file err", e);
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(fos);
        }
        return savedFile;
    }

    /**
     * Null entries in the array are skipped. A file name that is missing, empty or only whitespace
     * is replaced by the last segment of the resolved URI. If that is also empty, the file name
     * stays unset and buildMultipartBody later drops the part.
     */
    private ArrayList<FilePart> parseFileParts(JSONArray files) {
        ArrayList<FilePart> fileParts = new ArrayList<>();
        if (files == null || files.isEmpty()) {
            return fileParts;
        }

        int size = files.size();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = files.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            FilePart filePart = new FilePart();
            filePart.setName(jsonObject.getString(KEY_NAME));
            String fileUri = jsonObject.getString(KEY_URI);
            filePart.setUri(fileUri);
            String fileName = jsonObject.getString(KEY_FILENAME);
            if (!TextUtils.isEmpty(fileName) && !fileName.trim().isEmpty()) {
                filePart.setFileName(fileName);
            } else {
                String defaultFileName = getFileNameFromUri(fileUri);
                if (!TextUtils.isEmpty(defaultFileName)) {
                    filePart.setFileName(defaultFileName);
                }
            }
            filePart.setType(jsonObject.getString(KEY_TYPE));
            fileParts.add(filePart);
        }
        return fileParts;
    }

    /**
     * Every non-null object becomes a field, even if its name or value is missing;
     * buildMultipartBody filters those out. getString turns non-string values into text, so a
     * value of 5 becomes "5".
     */
    private ArrayList<FormField> parseFormFields(JSONArray data) {
        ArrayList<FormField> formFields = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return formFields;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            FormField formField = new FormField();
            formField.setName(jsonObject.getString(KEY_NAME));
            formField.setValue(jsonObject.getString(KEY_VALUE));

            formFields.add(formField);
        }
        return formFields;
    }

    private RequestBody createFileBody(FilePart filePart) {
        if (null == filePart) {
            return null;
        }

        if (sdkInstance instanceof FastSdkInstance) {
            FastSdkInstance instance = (FastSdkInstance) sdkInstance;
            if (TextUtils.isEmpty(filePart.getUri())) {
                return null;
            }

            String fileUri = FileUriUtils.transformToPath(instance, filePart.getUri());
            if (fileUri == null) {
                return null;
            }
            if (fileUri.startsWith("content://")) {
                Uri fileContentUri = Uri.parse(fileUri);
                fileUri = FileUriUtils.getPathFromUri(fileContentUri, instance.getContext());
            }

            File file = new File(fileUri);
            return RequestBody.create(resolveMediaType(filePart), file);
        }
        return null;
    }

    /**
     * build request builder
     *
     * @param builder request builder
     * @param url request link
     * @param method POST/PUT
     * @param files file data
     * @param formData key/value data
     * @param progressListener update progress
     * @throws IllegalArgumentException exception
     */
    public void buildRequest(Request.Builder builder, String url, String method,
                                    JSONArray files, JSONArray formData,
                                    ProgressRequestBody.ProgressListener progressListener) throws IllegalArgumentException, UnsupportedEncodingException {
        RequestBody requestBody = buildMultipartBody(files, formData);
        ProgressRequestBody requestBodyHelper = new ProgressRequestBody(requestBody, progressListener);
        // The method match is case-sensitive, so "post", "PATCH" or any other value is sent as
        // POST.
        switch (method) {
            case "POST":
                builder.post(requestBodyHelper);
                break;
            case "PUT":
                builder.put(requestBodyHelper);
                break;
            default:
                FastLogUtils.e(LOG_TAG, "Receive unSupport method : " + method);
                FastLogUtils.e(LOG_TAG, "Try to use post method");
                builder.post(requestBodyHelper);
                break;
        }
        // OkHttp's Request.Builder.url throws IllegalArgumentException for a URL that is not valid
        // HTTP or HTTPS, which is the exception this method declares.
        builder.url(url);
    }

    /**
     * build response data
     *
     * @param response request response
     * @param enableStatus use statusCode or code
     * @return response
     */
    public Result.Payload buildResultPayload(Response response, boolean enableStatus) {
        Map<String, Object> responseParams = new HashMap<>(5);
        Result.Payload payload;

        // A null response stands for a failed connection and yields a failure with code 203 and
        // data "ERR_CONNECT_FAILED".
        if (response == null) {
            responseParams.put(KEY_DATA, "ERR_CONNECT_FAILED");
            payload = Result.builder().fail(responseParams, 203);
            return payload;
        }

        // get headers
        Headers headers = response.headers();
        JSONObject headerObj = new JSONObject();
        Set<String> keySet = new HashSet<>();

        // The first occurrence of a header name is stored as a single string. On the second
        // occurrence it is replaced by the list of all values for that name, and the name goes
        // into keySet so later occurrences are skipped. For example, two Set-Cookie headers "a"
        // and "b" give ["a","b"].
        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);

            if (keySet.contains(name)) {
                continue;
            }

            if (headerObj.containsKey(name)) {
                keySet.add(name);
                headerObj.put(name, headers.values(name));
            } else {
                headerObj.put(name, headers.value(i));
            }
        }
        responseParams.put(KEY_HEADERS, headerObj);
        // get status code
        int statusCode = response.code();

        Object value;
        String key;

        // With enableStatus false, a 404 reply gives "code" 404 and "statusText" "Not Found". With
        // it true, only "statusCode" 404 is added.
        if (!enableStatus) {
            responseParams.put(KEY_CODE, statusCode);
            value = response.message();
            key = KEY_STATUS_TEXT;
        } else {
            value = statusCode;
            key = KEY_STATUS_CODE;
        }

        responseParams.put(key, value);

        // get data
        try {
            // readResponseData handles its own I/O errors. Any other exception here produces a
            // failure with code 200 and fixed error text, while the headers and status already
            // collected are kept.
            responseParams.put(KEY_DATA, readResponseData(response));
            payload = Result.builder().success(responseParams);
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "RequestModule parseData failed : " + e.getMessage());
            FastLogUtils.print2Ide(Log.ERROR, "RequestModule parseData failed.");
            responseParams.put(KEY_DATA, "{'err':'Data parse failed!'}");
            payload = Result.builder().fail(responseParams, 200);
        }
        return payload;
    }

    /**
     * add request headers
     *
     * @param reqHeader request headers
     * @param requestBuilder request builder
     */
    public void addHeaders(JSONObject reqHeader, Request.Builder requestBuilder) {
        // Becomes true when the caller supplied a user-agent header in any letter case, and the
        // generated one is then not added. Entries with a null key or null value are skipped
        // entirely.
        boolean onlyHasUA = false;
        UserAgentProvider uap = new UserAgentProvider();
        String ua = uap.getUserAgent(sdkInstance);
        JSONObject headers = HeaderUtils.normalizeHeaders(reqHeader);
        for (String key : headers.keySet()) {
            if (key == null || headers.get(key) == null) {
                continue;
            }
            if (KEY_USER_AGENT.equalsIgnoreCase(key)) {
                onlyHasUA = true;
            }
            // addHeader appends rather than replaces, so the header is added alongside any
            // existing value with the same name.
            requestBuilder.addHeader(key, headers.getString(key));
        }

        if (!onlyHasUA) {
            requestBuilder.addHeader(KEY_USER_AGENT, ua);
        }
    }
}

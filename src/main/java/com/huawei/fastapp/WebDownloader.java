/*
 * Lets a user save a file offered by a WebView. showDownloadDialog takes the caller's SourceType
 * and prepares a file name, size text and, for data URLs, the decoded bytes. It stores url, type
 * and mimeType, then shows a dialog where the name can be edited. The confirm button copies the
 * edited name into fileName before calling the caller's listener. startDownload then acts on the
 * stored state: HTTP goes to the system DownloadManager and DATA goes to WebDownloadTask.
 * buildBlobFetchScript builds page script that reads a blob URL back as a base64 data URL, and
 * handleDataUrl decodes and saves such a URL directly.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FastApp Webview Download manager.
 */
public class WebDownloader {
    private static final String TAG = "WebDownloader";
    /**
     * Group 1 is the media type and group 2 the base64 payload; for 'data:image/png;base64,AAAA'
     * they are 'image/png' and 'AAAA'.
     */
    private static final String BASE64_DATA_REGEX = "^data:(.*?);base64,(.*)";
    /**
     * Fallback for data URLs without ';base64': group 1 is everything before the first comma and
     * group 2 the percent-encoded text after it.
     */
    private static final String DATA_URL_REGEX = "^data:(.*?),(.*)";
    /**
     * Only headers containing 'attachment;' match, ignoring case. Group 3 holds the name, so
     * 'attachment; filename="a.txt"' gives a.txt because the quote captured in group 2 must also
     * close it.
     */
    private static final String CONTENT_DISPOSITION_REGEX = "attachment;\\s*filename[^;\\n]*=(UTF-\\d['\"]*)?(\"?)((['\"]).*?[.]$\\2|[^;\\n]*)\\2.*?";
    private static final Pattern BASE64_DATA_PATTERN = Pattern.compile(BASE64_DATA_REGEX);
    private static final Pattern DATA_URL_PATTERN = Pattern.compile(DATA_URL_REGEX);
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile(CONTENT_DISPOSITION_REGEX, Pattern.CASE_INSENSITIVE);
    private Context context;
    private String fileName = "";
    private AlertDialog dialog;
    private String userAgent = "";
    private byte[] data = null;
    private String url = null;
    private String mimeType = null;
    /**
     * startDownload does nothing for BUTT or BLOB, so it only acts after showDownloadDialog has
     * stored HTTP or DATA.
     */
    private SourceType type = SourceType.BUTT;

    public WebDownloader(Context context) {
        this.context = context;
    }

    private void createDownloadDialog(View view, View.OnClickListener listener) {
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
        builder.setView(view);
        builder.setTitle(R.string.webview_download_title);
        builder.setPositiveButton(R.string.webview_download_ok, null);
        final HwEditText filenameView = view.findViewById(R.id.filename_textview);
        builder.setNegativeButton(R.string.webview_download_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // getButton returns the button only after show. A click listener set on the button
        // directly replaces the builder's auto-dismiss, so confirming keeps the dialog open unless
        // the name is empty.
        dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming does nothing when there is no listener or no name field. The trimmed
                // name is stored before the listener runs, so the download uses the edited name,
                // and an empty name just closes the dialog.
                if (listener != null && filenameView != null && filenameView.getText() != null) {
                    fileName = filenameView.getText().toString().trim();
                    if (TextUtils.isEmpty(fileName)) {
                        dismissDialog();
                    } else {
                        listener.onClick(view);
                    }
                }
            }
        });
    }

    /**
     * Needs data set by showDownloadDialog or handleDataUrl; hands the bytes, together with the
     * current fileName and mimeType, to WebDownloadTask.
     */
    private void saveBase64Data() {
        if (data == null) {
            FastLogUtils.e(TAG, "create file from base64 failed. Input params error.");
            return;
        }
        new WebDownloadTask(context, fileName, mimeType).execute(data);
    }


    /**
     * Divides by 1024 up to five times and picks the matching unit string, e.g. 5000000 becomes
     * 4882.81, then 4.77, and prints as '4.77' with the megabyte string. A null context gives an
     * empty string, and sizes of zero or less give the unknown-size text.
     */
    private static String formatFileSize(Context context, long fileSize) {
        if (context == null) {
            return "";
        }
        int stringId = R.string.byteShort;
        float result = fileSize;
        final float divider = 1024f;
        if (fileSize <= 0) {
            return context.getResources().getString(R.string.fastapp_web_download_size_unknown);
        }
        if (result >= divider) {
            stringId = R.string.kilobyteShort;
            result /= divider;
        }
        if (result >= divider) {
            stringId = R.string.megabyteShort;
            result /= divider;
        }
        if (result >= divider) {
            stringId = R.string.gigabyteShort;
            result /= divider;
        }
        if (result >= divider) {
            stringId = R.string.terabyteShort;
            result /= divider;
        }
        // Petabytes is the last unit, so larger values stay in petabytes with a number above 1024.
        if (result >= divider) {
            stringId = R.string.petabyteShort;
            result /= divider;
        }
        return context.getString(stringId, String.format(Locale.ENGLISH, "%.2f", result));
    }

    /**
     * The name is 'file', then the current time in milliseconds, then the MIME extension, so a
     * null type ends in .bin.
     */
    public static String generateFileName(String mimeType) {
        return "file" + System.currentTimeMillis() + getExtensionForMime(mimeType);
    }

    public static String buildBlobFetchScript(String url) {
        return "javascript: var xhr = new XMLHttpRequest();" +
                "xhr.open('GET', '" + escapeJsString(url) + "', true);" +
                "xhr.responseType = 'blob';" +
                "xhr.onload = function(e) {" +
                "    if (this.status == 200) {" +
                "        var blobFile = this.response;" +
                "        var reader = new FileReader();" +
                "        reader.readAsDataURL(blobFile);" +
                "        reader.onloadend = function() {" +
                "            base64data = reader.result;" +
                "            system.getBase64InfoFromBlobURL(true,base64data);" +
                "        }" +
                "    } else {" +
                "        console.log('get response failed:' + this.status);" +
                "       system.getBase64InfoFromBlobURL(false,null);" +
                "    }" +
                "};" +
                "xhr.onerror = function(e){console.log('xhr request error.');system.getBase64InfoFromBlobURL(false,null);};" +
                "xhr.send();";
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ':' || c == '/' || c == '-' || c == '.' || c == '_') {
                builder.append(c);
            } else {
                builder.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }

    /**
     * 根据mimeType反推文件后缀名,text类型默认后缀名为txt,其他默认为bin
     *
     * @param mimetype mimetype文件格式
     * @return 返回文件后缀名，（首字符为”.”） 如".txt"
     */
    public static String getExtensionForMime(String mimetype) {
        String extension = null;
        if (mimetype != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
            if (extension != null) {
                extension = "." + extension;
            }
        }
        // Reached when the type is null or MimeTypeMap has no answer. Any text/ type except
        // text/html becomes .txt, e.g. text/x-custom, and a null or non-text type becomes .bin.
        if (extension == null) {
            // Falling back to MIME types processed in an unusual way
            if (mimetype != null && mimetype.toLowerCase(Locale.ROOT).startsWith("text/")) {
                if (mimetype.equalsIgnoreCase("text/html")) {
                    extension = ".html";
                } else {
                    extension = ".txt";
                }
            } else {
                extension = ".bin";
            }
        }
        return extension;
    }

    /**
     * 根据mimetype生成默认文件名
     */
    public static String generateDefaultFileName(String mimeType) {
        // Unlike generateFileName, an empty or null type gives .txt rather than .bin.
        if (!TextUtils.isEmpty(mimeType)) {
            return "file" + System.currentTimeMillis() + getExtensionForMime(mimeType);
        }
        return "file" + System.currentTimeMillis() + ".txt";
    }

    /**
     * 解析http响应头里面contentDisposition字段获取文件名
     * 正常的contentDisposition字段解析结果应该形如：attachment;filename=filename.txt
     */
    private String parseContentDispositionName(String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }
        // Percent escapes are decoded first, so 'attachment; filename=my%20file.txt' yields 'my
        // file.txt'.
        String decodedHeader = Uri.decode(contentDisposition);
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(decodedHeader);
            // find lets the match start anywhere in the header; a matcher exception is logged and
            // null is returned.
            if (m.find()) {
                return m.group(3);
            }
        } catch (IllegalStateException | IndexOutOfBoundsException ex) {
            FastLogUtils.d(TAG, "Cannot parse the header.");
        }
        return null;
    }

    /**
     * 获取url内容的类型：HTTP、 DATA、BLOB、 BUTT
     *
     * @param url 下载地址
     * @return SourceType
     */
    public static SourceType getSourceType(String url) {
        // Checked in the order HTTP or HTTPS, data, then blob; anything else is BUTT.
        if (isHttpUrl(url)) {
            return SourceType.HTTP;
        } else if (isDataUrl(url)) {
            return SourceType.DATA;
        } else if (isBlobUrl(url)) {
            return SourceType.BLOB;
        }
        return SourceType.BUTT;
    }

    private static boolean isBlobUrl(String url) {
        // The length check keeps substring from throwing on short input, and the prefix test
        // ignores case, so 'BLOB:' also counts.
        return url != null && url.length() > 4 && url.substring(0, 5).equalsIgnoreCase("blob:");
    }

    private static boolean isDataUrl(String url) {
        return URLUtil.isDataUrl(url);
    }

    /**
     * Rejects null, names longer than 255 chars and any name containing '..' anywhere;
     * showDownloadDialog replaces a rejected name with a generated one.
     */
    private static boolean isValidFileName(String filePath) {
        return filePath != null && filePath.length() <= 255 && !filePath.contains("..");
    }

    private static boolean isHttpUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * Uses the url, type, fileName, mimeType and userAgent stored by showDownloadDialog and the
     * confirm button.
     */
    public void startDownload() {
        switch (type) {
            case HTTP:
                Object object = context.getSystemService(Context.DOWNLOAD_SERVICE);
                // The instanceof test also skips the download when the service lookup gives null.
                if (object instanceof DownloadManager) {
                    DownloadManager download = (DownloadManager) object;
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    // 通知栏显示的方式: 下载过程中及下载完成后都显示
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setTitle(fileName);
                    // The WebView's cookies for this URL and the stored user agent are copied onto
                    // the request as headers.
                    String cookie = CookieManager.getInstance().getCookie(url);
                    if (!TextUtils.isEmpty(cookie)) {
                        request.addRequestHeader("cookie", cookie);
                    }
                    if (!TextUtils.isEmpty(userAgent)) {
                        request.addRequestHeader("User-Agent", userAgent);
                    }
                    // Saves under the public Downloads directory with the possibly user-edited
                    // name.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    download.enqueue(request);
                }
                break;
            case DATA:
                saveBase64Data();
                break;
            // BLOB and BUTT start nothing here.
            default:
                break;
        }
    }

    /**
     * Decodes a data URL and saves it at once with the current fileName and mimeType. It requires
     * a case-sensitive 'data:' prefix, ignores everything up to the first comma and always
     * base64-decodes the rest. Bad base64 is logged rather than thrown.
     */
    public void handleDataUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String header = "data:";
        if (!url.startsWith(header)) {
            return;
        }
        try {
            // Without a comma, indexOf gives -1 and the whole URL is decoded.
            String base64Data = url.substring(url.indexOf(",") + 1);
            data = Base64.decode(base64Data, Base64.DEFAULT);
            saveBase64Data();
        } catch (Exception e) {
            FastLogUtils.e(TAG, "decode base64 failed. Exception = " + e.getMessage());
        }
    }

    /**
     * BUTT is the initial type and the result for URLs that are not HTTP(S), data or blob.
     */
    public enum SourceType {
        /**
         * 下载数据格式
         */
        HTTP,
        DATA,
        BLOB,
        BUTT
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public SourceType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Applies only to the current dialog; each showDownloadDialog call builds a new one, so this
     * must be called afterwards.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void showDownloadDialog(final String url,
                                   final String userAgent,
                                   final String contentDisposition,
                                   final String mimeType,
                                   long contentLength,
                                   View.OnClickListener listener,
                                   SourceType type) {
        // Replaces any open dialog. data is cleared so that bytes from an earlier data URL are not
        // saved under the new request.
        if (dialog != null) {
            dialog.dismiss();
        }
        data = null;
        this.mimeType = mimeType;
        View layout =
                LayoutInflater.from(context).inflate(R.layout.web_download_dialog, null);
        TextView filesizeView = layout.findViewById(R.id.filesize_textview);
        HwEditText filenameView = layout.findViewById(R.id.filename_textview);
        switch (type) {
            case HTTP:
                String sizeText = formatFileSize(context, contentLength);
                filesizeView.setText(sizeText);
                // The HTTP name comes from the Content-Disposition attachment name, and otherwise
                // from URLUtil.guessFileName.
                this.fileName = parseContentDispositionName(contentDisposition);
                if (TextUtils.isEmpty(this.fileName)) {
                    this.fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                }
                this.userAgent = userAgent;
                break;
            case DATA:
                Matcher base64Matcher = BASE64_DATA_PATTERN.matcher(url);
                if (base64Matcher.matches()) {
                    // A MIME type from the caller wins; the one in the URL is used only when none
                    // was given.
                    if (TextUtils.isEmpty(mimeType)) {
                        this.mimeType = base64Matcher.group(1);
                    }
                    fileName = generateFileName(this.mimeType);
                    try {
                        // On decode failure the method returns without a dialog, leaving url and
                        // type from the previous call.
                        data = Base64.decode(base64Matcher.group(2), Base64.DEFAULT);
                    } catch (Exception e) {
                        data = null;
                        FastLogUtils.e(TAG, "Decode base64 failed. Exception = " + e.getMessage());
                        return;
                    }
                } else {
                    Matcher dataMatcher = DATA_URL_PATTERN.matcher(url);
                    if (!dataMatcher.matches()) {
                        FastLogUtils.e(TAG, "Cannot find data info from data url.");
                        return;
                    }
                    if (TextUtils.isEmpty(mimeType)) {
                        this.mimeType = dataMatcher.group(1);
                    }
                    fileName = generateFileName(this.mimeType);
                    try {
                        // Non-base64 payloads are percent-decoded as UTF-8 and stored as UTF-8
                        // bytes, e.g. 'a%20b' becomes the 3 bytes of 'a b'.
                        data = URLDecoder.decode(dataMatcher.group(2), "UTF-8").getBytes(StandardCharsets.UTF_8);
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        FastLogUtils.e(TAG, "Unsupported encode format : " + dataMatcher.group(2));
                        return;
                    }
                }
                // The size text comes from the decoded byte count.
                String dataSizeText = formatFileSize(context, data.length);
                filesizeView.setText(dataSizeText);
                break;
            case BLOB:
                // The name is generated from the caller's type before text/plain is filled in, so
                // an empty type still yields a .txt name.
                fileName = generateDefaultFileName(mimeType);
                if (TextUtils.isEmpty(mimeType)) {
                    this.mimeType = "text/plain";
                }
                // Negative lengths become 0, which formatFileSize shows as unknown size.
                if (contentLength <= 0) {
                    contentLength = 0;
                }
                String fileSizeText = formatFileSize(context, contentLength);
                filesizeView.setText(fileSizeText);
                break;
            default:
                break;
        }

        // 生成一个默认的文件名
        if (!isValidFileName(fileName)) {
            fileName = generateDefaultFileName(this.mimeType);
        }
        filenameView.setText(fileName);
        // Puts the cursor after the name; an out-of-range index is logged instead of thrown.
        try {
            filenameView.setSelection(fileName.length());
        } catch (IndexOutOfBoundsException e) {
            FastLogUtils.e(TAG, "setCursor error");
        }
        // 初始化下载任务所需的参数
        this.url = url;
        this.type = type;
        createDownloadDialog(layout, listener);
    }
}

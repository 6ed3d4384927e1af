/*
 * Uploads a log file to the URL from a LogRequest as a multipart form POST. The request's
 * parameters become text parts and the file becomes a part named "file". The result is whatever
 * the request's own parseResult makes of the response text. On an UnknownHostException or
 * ConnectException it fetches a backup URL list once and retries against each entry in turn,
 * sending a Host header taken from the URL that just failed. Each attempt releases its streams and
 * response in a finally block before the loop decides whether to go again.
 */
package app.fileutil;

import app.logreport.request.LogRequest;
import com.huawei.appmarket.sdk.network.http.f;
import com.huawei.appmarket.sdk.network.http.g;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogUploader
{
  private static final String logTag = "AppLogUpload";

  /**
   * Returns false at once on null input. Otherwise it returns parseResult of the one attempt that
   * got a response, or false if every attempt threw.
   */
  public boolean uploadFileStream(File logFile, LogRequest logRequest)
  {
    if ((logFile == null) || (logRequest == null)) {
      com.huawei.appmarket.sdk.log.HiAppLogger.error("AppLogUpload", "uploadFileStream failed.file or param is null");
      return false;
    }
    com.huawei.appmarket.sdk.log.HiAppLogger.info2("AppLogUpload", "start uploadFileStream");

    boolean bIsSuccess = false;

    boolean bTryBackupNext = false;
    // Stays null until the first connection failure, so the backup lookup runs at most once per
    // call and later failures draw from the same list.
    List<String> listBackup = null;
    String strUrl = logRequest.getUrl();

    String strBoundary = UUID.randomUUID().toString();

    // Null on the first attempt, so no Host header is sent until a failover sets it.
    String strHost2 = null;

    g streams = new g();

    // Built once from the file name and reused unchanged on every attempt.
    Map postParams = logRequest.buildParams(logFile.getName());

    Response response = null;
    // on connection failures retry with the backup addresses, keeping the original host
    while (true) {
      // Reset each pass so that only a new failover in the catch block can cause another loop.
      bTryBackupNext = false;
      try {
        OkHttpClient client = f.a();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        Iterator iter = postParams.entrySet().iterator();
        Map.Entry item;
        String key;
        String value;
        while (iter.hasNext()) {
          item = (Map.Entry)iter.next();
          key = (String)item.getKey();
          value = (String)item.getValue();
          // Keys and values are cast to String, so a non-String value throws ClassCastException,
          // which ends the call without retry.
          builder.addPart(Headers.of(new String[] { "Content-Disposition", "form-data; name=\"" + key + "\"", "Content-Transfer-Encoding", "8bit" }), RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), value));
        }

        builder.addPart(Headers.of(new String[] { "Content-Disposition", "form-data; name=\"" + "file" + "\"; filename=\"" + logFile.getName() + "\"" }), RequestBody.create(MediaType.parse("multipart/form-data; charset=UTF-8"), logFile));

        RequestBody requestBody = builder.build();

        Request.Builder requestBuilder = new Request.Builder().url(strUrl).post(requestBody);
        requestBuilder.addHeader("Charsert", "UTF-8");
        requestBuilder.addHeader("Content-Type", "multipart/form-data;boundary=" + strBoundary);

        if (!com.huawei.appmarket.sdk.util.StringUtils.isBlank(strHost2))
          requestBuilder.addHeader("Host", strHost2);
        Request request = requestBuilder.build();

        // Runs synchronously. The status code is only logged, so success rests entirely on
        // parseResult.
        response = client.newCall(request).execute();

        int stausCode = response.code();

        streams.a(response.body().byteStream());
        streams.a(new InputStreamReader(streams.a(), "UTF-8"));
        streams.a(new BufferedReader(streams.e()));

        String result = com.huawei.appmarket.sdk.b.g.a_2.b(streams.d(), 1048576);
        com.huawei.appmarket.sdk.log.HiAppLogger.debug2("AppLogUpload", "uploadFileStream response SatusCode=" + stausCode);

        bIsSuccess = logRequest.parseResult(result);
      }
      catch (Exception e) {
        com.huawei.appmarket.sdk.log.HiAppLogger.warn2("AppLogUpload", "LogReport error Exception:" + e.getClass().getSimpleName());
        // Only these two exception types can lead to a retry. Any other error returns false.
        if (((e instanceof UnknownHostException)) || ((e instanceof ConnectException))) {
          if (listBackup == null) {
            listBackup = com.huawei.appmarket.sdk.b.c.b_2.a(strUrl, 3000L, e);
          }
          if (listBackup.size() > 0) {
            strHost2 = getHost(strUrl);
            // remove(0) consumes entries, so each backup is tried once. For example, two backups
            // allow at most three attempts, and an empty list returns false.
            strUrl = (String)listBackup.remove(0);
            bTryBackupNext = true;
          }
        }
      }
      finally
      {
        // Runs after every attempt, so a retry never reuses the previous response.
        com.huawei.fastapp.FileHelper.closeQuietly((Closeable) null);
        releaseStreams(streams);
        com.huawei.fastapp.FileHelper.closeQuietly(response);
      }
      if (!bTryBackupNext) {
        return bIsSuccess;
      }
    }
  }

  /**
   * Returns null for a blank or malformed URL, which leaves strHost2 empty for the next attempt.
   */
  private String getHost(String strUrl)
  {
    if (com.huawei.appmarket.sdk.util.StringUtils.isBlank(strUrl)) {
      return null;
    }
    String host2 = null;
    try {
      host2 = new URL(strUrl).getHost();
    } catch (MalformedURLException e) {
      com.huawei.appmarket.sdk.log.HiAppLogger.warn2("AppLogUpload", "getHost MalformedURLException:" + e.toString());
    }
    return host2;
  }

  private void releaseStreams(g streams) {
    com.huawei.fastapp.FileHelper.closeQuietly(streams.a());
    com.huawei.fastapp.FileHelper.closeQuietly(streams.e());
    com.huawei.fastapp.FileHelper.closeQuietly(streams.b());
    com.huawei.fastapp.FileHelper.closeQuietly((Closeable) streams.c());
    com.huawei.fastapp.FileHelper.closeQuietly(streams.d());
    com.huawei.fastapp.FileHelper.closeQuietly(streams.d());
  }
}

/*
 * Packs the cached log file into a zip and uploads it to the store server's clientApi endpoint.
 * reportLog builds an anonymous BaseLogRequest that supplies the URL, the form parameters and the
 * response parsing. It then calls createZipFile and hands both the zip and the request to
 * LogUploader.uploadFileStream. The zip lives at the path CacheFileHelper gives and is deleted
 * only after the uploader reports success, so a failed upload leaves it on disk.
 */
package app.fileutil;

import android.content.Context;

import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.base.utils.HEX;
import com.huawei.appgallery.base.utils.SHA256;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.utils.IoUtils;
import com.huawei.appmarket.sdk.foundation.utils.StringUtils;
import com.huawei.appmarket.sdk.context.SdkContext;

import app.logreport.request.BaseLogRequest;
import app.common.CacheFileHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class LogReporter {
	private static final String TAG = "LogReport";

	/**
	 * A file that does not exist is not an error here, and a failed delete is only logged.
	 */
	private static void deleteZipFile(Context context) {
		File zipFile = new File(CacheFileHelper.getZipFilePath(context));
		if (zipFile.exists() && !zipFile.delete()) {
			HiAppLogger.info2(TAG, "zipFile delete error.");
		}

	}

	public static File createZipFile(Context context) {
		File zipFile = null;
		BufferedOutputStream bufferStream = null;
		FileOutputStream fileStream = null;
		ZipOutputStream saveZIP = null;

		try {
			String txtFileName = CacheFileHelper.getLogFilePath(context);
			// A blank log path returns null before any zip file or stream is created.
			if (StringUtils.isBlank(txtFileName)) {
				return zipFile;
			}
			File txtFile = new File(txtFileName);
			zipFile = new File(CacheFileHelper.getZipFilePath(context));
			fileStream = new FileOutputStream(zipFile);
			// Writes are buffered in 1048576-byte (1 MiB) chunks before reaching the file.
			bufferStream = new BufferedOutputStream(fileStream, 1048576);
			saveZIP = new ZipOutputStream(bufferStream);
			String fileName = zipFile.getName();
			FileUtils.zipFile(txtFile, saveZIP, fileName);
		} catch (FileNotFoundException e) {
			HiAppLogger.warn2(TAG, "getZipFile, FileNotFoundException ");
		} catch (IOException e) {
			HiAppLogger.errorWithThrowable(TAG, "getZipFile, IOException ", e);
		} finally {
			// The zip stream is closed first so its trailing entry data flushes through the buffer
			// into the file before the lower streams close.
			IoUtils.closeQuietly(saveZIP);
			IoUtils.closeQuietly(bufferStream);
			IoUtils.closeQuietly(fileStream);
		}
		// After a caught stream error the error is logged and the File object is still returned.
		return zipFile;
	}

	public static boolean reportLog(Context context) {
		LogUploader uploader = new LogUploader();
		BaseLogRequest logRequest = new BaseLogRequest() {
			@Override
			public boolean parseResult(String result) {
				try {
					HiAppLogger.debug2(TAG, "start parseResult...");
					JSONObject jsonObj = new JSONObject(result);
					// Only rtnCode 0 counts as success. Any other code, a missing key or
					// unparseable JSON is logged and gives false.
					int retCode = jsonObj.getInt("rtnCode");
					switch (retCode) {
						case 0:
							return true;
						default:
							break;
					}
					HiAppLogger.info2(TAG, "LogReport error, retCode:" + retCode);
				} catch (Exception e) {
					HiAppLogger.info2(TAG, "LogReport Exception " + e.toString());
				}
				return false;
			}

			@Override
			public Map<String, String> buildParams(String zipFileName) {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				HiAppLogger.debug2(TAG, "start genParams...");
				String ts = String.valueOf(System.currentTimeMillis());
				String temp;
				String shaSn = "";
				try {
					// logId is the SHA-256 of the device serial as hex text. If reading the serial
					// throws SecurityException, logId stays empty.
					temp = HEX.encodeString(SHA256.digest(HwBuildEx.getSerial()), true);
					shaSn = temp;
				} catch (SecurityException e) {
					HiAppLogger.warn2(TAG, "logreport SecurityException");
				}
				HwDeviceIdEx id = new HwDeviceIdEx(SdkContext.getInstance().getContext());
				HwDeviceIdEx.UniqueId uid = id.getUniqueId();
				// Keys are added in alphabetical order, and the LinkedHashMap keeps that insertion
				// order for the request.
				addParam(params, "deviceId", uid.id);
				addParam(params, "deviceIdType", String.valueOf(uid.type));
				addParam(params, "logId", shaSn);
				addParam(params, "logfileName", zipFileName);
				addParam(params, "method", "client.uploadLog");
				addParam(params, "sign", HcridSession.getInstance().getSign());
				addParam(params, "ts", ts);
				return params;
			}

			@Override
			public String getUrl() {
				return ServerAddrConfig.getAddr("server.store") + "clientApi";
			}

		};

		// The zip is built immediately before the upload, and deleteZipFile runs only when the
		// uploader returns true.
		boolean ret = uploader.uploadFileStream(LogReporter.createZipFile(context), logRequest);
		if (ret) {
			deleteZipFile(context);
		}
		return ret;
	}
}

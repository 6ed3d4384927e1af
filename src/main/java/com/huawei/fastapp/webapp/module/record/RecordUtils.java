/*
 * Supports recording in three ways: joining recorded segment files into one output file, reading a
 * file's duration and size, and reporting phone-call interruptions. connectAudio picks the join
 * method from an integer format code: codes 1 and 2 rebuild the files as one MP4 with an appended
 * audio track, codes 3 and 6 copy raw bytes, and other codes only log. The call-listener state is
 * static, so one registration is tracked at a time and the inCall flag is shared.
 */
package com.huawei.fastapp.webapp.module.record;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

/**
 * 录音功能关联工具类
 */
class RecordUtils {

  private static final String TAG = "RecordUtils";

  /**
   * Set when a call starts ringing and cleared on the next idle state, so an idle state with no
   * preceding ring reports nothing.
   */
  private static boolean inCall;

  /**
   * Only the listener from the latest registerPhoneStateListener call is kept;
   * unregisterPhoneStateListener detaches that one and sets this back to null.
   */
  private static CallStateListener phoneStateListener;

  static void connectAudio(final String outputPath, final List<File> audioList, int format) {
    Log.d(TAG, "connectAudio path:" + outputPath);

    switch (format) {
      case 1:
      case 2:
        mergeMp3(outputPath, audioList);
        break;
      case 3:
        concatFiles(outputPath, audioList, 6);
        break;
      case 6:
        concatFiles(outputPath, audioList, 7);
        break;
      default:
        FastLogUtils.d(TAG, "other case");
        break;
    }
  }

  /**
   * Writes the first file whole and every later file minus its first cutHeaderBytesSize bytes, so
   * only one leading header survives; for example three 100-byte files with a cut of 6 give 100 +
   * 94 + 94 = 288 bytes. A failure on one source is logged and the remaining files are still
   * processed.
   */
  private static void concatFiles(String desFilePath, List<File> audioList, int cutHeaderBytesSize) {
    File destFile = new File(desFilePath);
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(destFile);
    } catch (IOException e) {
      FastLogUtils.e(TAG, e.toString());
    }

    for (int i = 0; i < audioList.size(); i++) {
      File srcFile = audioList.get(i);
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(srcFile);
        int bytesTotal = fis.available();
        // The buffer is sized from available(), which for a file stream is the remaining length,
        // so one read normally takes the whole file.
        byte[] buf = new byte[bytesTotal];
        Log.e(TAG, "getOutputVoiceFile: Bytes total=" + bytesTotal);
        if (i == 0) {
          while (fis.read(buf) > 0) {
            if (fos != null) {
              fos.write(buf, 0, bytesTotal);
            }
          }
        } else {
          while (fis.read(buf) > 0) {
            if (fos != null) {
              fos.write(buf, cutHeaderBytesSize, bytesTotal - cutHeaderBytesSize);
            }
          }
        }
        if (fos != null) {
          fos.flush();
        }
        fis.close();
      } catch (Exception e) {
        FastLogUtils.e(TAG, e.toString());
      } finally {
        StreamUtils.closeQuietly(fis);
      }
    }
    // The output stream is closed once after all sources, and only if it was opened.
    if (fos != null) {
      try {
        fos.close();
      } catch (IOException e) {
        FastLogUtils.e(TAG, e.toString());
      }
    }
  }

  /**
   * @param desFilePath 合成后的文件路径
   * @param audioList 录制的文件列表
   */
  private static void mergeMp3(String desFilePath, List<File> audioList) {
    try {
      FastLogUtils.d(TAG, "connect audio mp3: " + desFilePath);
      List<Track> audioTracks;
      List<Movie> inMovies = new ArrayList<Movie>();
      for (File file : audioList) {
        // Each input is parsed as an MP4 container by mp4parser; a file that fails to parse ends
        // the whole merge in the outer catch before any output file is created.
        inMovies.add(MovieCreator.build(file.getCanonicalPath()));
      }

      audioTracks = new LinkedList<Track>();

      for (Movie movie : inMovies) {
        for (Track track : movie.getTracks()) {
          // Only tracks whose handler type is "soun" are kept, which drops any non-audio tracks.
          if (track.getHandler().equals("soun")) {
            audioTracks.add(track);
          }
        }
      }

      Movie resultMovie = new Movie();
      if (audioTracks.size() > 0) {
        // AppendTrack joins the collected tracks back to back in list order; with no audio tracks
        // the result movie is written with no tracks.
        resultMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
      }

      Container out = new DefaultMp4Builder().build(resultMovie);

      File file = new File(desFilePath);
      FileOutputStream fos = new FileOutputStream(file);
      FileChannel fc = fos.getChannel();
      out.writeContainer(fc);
      fos.close();
      inMovies.clear();
    } catch (Exception e) {
      FastLogUtils.e(TAG, e.toString());
    }
  }

  /**
   * The string is parsed as a Uri for MediaMetadataRetriever, and the duration metadata, in
   * milliseconds, is returned as an int.
   */
  static int getAudioDuration(Context context, String fileItems) {
    Uri uri = Uri.parse(fileItems);
    android.media.MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    mmr.setDataSource(context, uri);
    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    Log.d(TAG, "File:" + fileItems + " ,duration:" + duration);
    return Integer.parseInt(duration);
  }

  /**
   * Returns 0 when the path is missing or names a directory.
   */
  static long getFileSize(String filePath) {
    long size = 0;
    File file = new File(filePath);
    if (file.exists() && file.isFile()) {
      size = file.length();
    }
    return size;
  }

  static void registerPhoneStateListener(Context context, CallInterruptListener listener) {
    phoneStateListener = new CallStateListener(listener);
    TelephonyManager telephonyManager = CommonUtils
        .castTo(context.getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class, true);
    if (telephonyManager != null) {
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
  }

  static void unregisterPhoneStateListener(Context context) {
    TelephonyManager telephonyManager = CommonUtils
        .castTo(context.getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class, true);
    if (telephonyManager != null) {
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    phoneStateListener = null;
  }

  static class CallStateListener extends PhoneStateListener {
    CallInterruptListener interruptListener;

    CallStateListener(CallInterruptListener listener) {
      this.interruptListener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      super.onCallStateChanged(state, incomingNumber);
      // Only ringing and idle are handled; the off-hook state changes nothing, so answering a call
      // does not end the interruption.
      switch (state) {
        case TelephonyManager.CALL_STATE_RINGING: // 电话等待接听
          inCall = true;
          Log.e(TAG, "onCallStateChanged: " + "有来电进入 通话开始");
          interruptListener.interruptBegin();
          break;
        case TelephonyManager.CALL_STATE_IDLE: // 电话挂机
          if (inCall) {
            inCall = false;
            Log.e(TAG, "onCallStateChanged: " + "恢复空闲状态，通话结束");
            interruptListener.interruptEnd();
          }
          break;
        default:
          break;
      }
    }
  }
}

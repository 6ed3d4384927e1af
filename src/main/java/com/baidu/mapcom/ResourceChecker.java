/*
 * Builds a text report on whether each bundled map resource can be read from three places: the
 * app's assets, the app's private files directory and the assets folder inside the installed APK.
 * checkResources walks the fixed name list in order and tries those three sources one after
 * another for each name, so every name adds exactly three lines. Each resource that is found is
 * read and reported with the text of AppDigest.digest over its bytes, while any exception turns
 * that line into a Not Exist entry. One shared instance is reached through getInstance, and the
 * context comes from BMapManager.getContext.
 */
package com.baidu.mapcom;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.baidu.mapcomplatform.comjni.util.AppDigest;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceChecker {

    private final String logTag = "MapCom_ResCheck";
    private final String assetsDir = "assets";
    private final String pathSeparator = "/";
    /**
     * Relative names checked in list order; the same string serves as the asset path, as a path
     * under the files directory and, prefixed with assetsDir and pathSeparator, as the APK entry
     * name, e.g. cfg/a/DVStreet.cfg becomes assets/cfg/a/DVStreet.cfg.
     */
    private List<String> resourceNames = Arrays.asList(
            "ver.dat",
            "libcuid.so",
            "cfg/a/mode_1/map.rs",
            "cfg/a/mode_1/map1.rs",
            "cfg/a/mode_1/reduct.rs",
            "cfg/a/mode_1/traffic.rs",
            "cfg/a/mode_1/map.sdkrs",
            "cfg/a/mode_1/map1.sdkrs",
            "cfg/a/mode_1/reduct.sdkrs",
            "cfg/a/mode_1/traffic.sdkrs",
            "cfg/a/mode_1/bus.sty",
            "cfg/a/mode_1/car.sty",
            "cfg/a/mode_1/cycle.sty",
            "cfg/a/mode_1/map.sty",
            "cfg/a/mode_1/reduct.sty",
            "cfg/a/mode_1/traffic.sty",
            "cfg/idrres/ResPackIndoorMap.rs",
            "cfg/idrres/ResPackIndoorMap.sdkrs",
            "cfg/idrres/DVIndoor.cfg",
            "cfg/idrres/baseindoormap.sty",
            "cfg/a/DVDirectory.cfg",
            "cfg/a/DVHotcity.cfg",
            "cfg/a/DVHotMap.cfg",
            "cfg/a/DVSDirectory.cfg",
            "cfg/a/DVStreet.cfg",
            "cfg/a/street.sty",
            "cfg/a/CustomIndex",
            "Icon_bus_station.png",
            "Icon_end.png",
            "Icon_line_node.png",
            "Icon_mark1.png",
            "Icon_mark2.png",
            "Icon_mark3.png",
            "Icon_mark4.png",
            "Icon_mark5.png",
            "Icon_mark6.png",
            "Icon_mark7.png",
            "Icon_mark8.png",
            "Icon_mark9.png",
            "Icon_mark10.png",
            "Icon_road_blue_arrow.png",
            "Icon_road_green_arrow.png",
            "Icon_road_nofocus.png",
            "Icon_road_red_arrow.png",
            "Icon_road_yellow_arrow.png",
            "icon_scale.9.png",
            "Icon_start.png",
            "Icon_subway_station.png",
            "Icon_walk_route.png",
            "lineDashTexture.png",
            "logo_h.png",
            "logo_l.png",
            "main_bottombtn_down.9.png",
            "main_bottombtn_up.9.png",
            "main_icon_zoomin.png",
            "main_icon_zoomin_dis.png",
            "main_icon_zoomout.png",
            "main_icon_zoomout_dis.png",
            "main_topbtn_down.9.png",
            "main_topbtn_up.9.png",
            "SDK_Default_Icon_Car.png",
            "SDK_Default_Icon_End.png",
            "SDK_Default_Icon_Passenger.png",
            "SDK_Default_Icon_Start.png",
            "SDK_Default_Route_Texture_Bule_Arrow.png",
            "SDK_Default_Traffic_Texture_Congestion.png",
            "SDK_Default_Traffic_Texture_SevereCongestion.png",
            "SDK_Default_Traffic_Texture_Slow.png",
            "SDK_Default_Traffic_Texture_Smooth.png",
            "wear_zoom_in.png",
            "wear_zoom_in_pressed.png",
            "wear_zoom_out_pressed.png",
            "wear_zoon_out.png"
    );

    private ResourceChecker() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen only once.
     */
    private static class SingletonHolder {
        private static final ResourceChecker instance = new ResourceChecker();
    }

    public static ResourceChecker getInstance() {
        return ResourceChecker.SingletonHolder.instance;
    }

    /**
     * 依次检查资源在assets、files目录及apk包内是否存在，并给出摘要
     */
    public String checkResources(boolean isNeedPrintLog) {
        String resultString = "";
        StringBuilder result = new StringBuilder();
        String temp;
        InputStream in = null;
        byte[] fileContent;
        // The context is taken once for all names; if BMapManager.getContext returns null,
        // getAssets throws here and no report is produced.
        Context context = BMapManager.getContext();
        AssetManager assetManager = context.getAssets();

        for (String name : resourceNames) {
            try {
                in = assetManager.open(name);
                // The buffer is sized by available() and filled with a single read call, so the
                // digest covers whatever that one call returned.
                fileContent = new byte[in.available()];
                in.read(fileContent);
                temp = name + " Assets Exist! Digest: " + new String(AppDigest.digest(fileContent),
                        StandardCharsets.UTF_8);
                if (isNeedPrintLog) {
                    Log.i(logTag, temp);
                }
                result.append(temp).append("\n");
            } catch (Exception e) {
                temp = name + " Assets Not Exist!";
                if (isNeedPrintLog) {
                    Log.i(logTag, temp);
                }
                result.append(temp).append("\n");
            } finally {
                try {
                    if (in != null) {
                        in.close();
                        in = null;
                    }
                } catch (Exception ee) {
                }
            }

            try {
                // Second source: the same relative path resolved under the app's private files
                // directory.
                FileInputStream fileInputStream = new FileInputStream(context.getFilesDir()
                        .getAbsolutePath() + "/" + name);
                in = fileInputStream;
                fileContent = new byte[in.available()];
                in.read(fileContent);
                temp = name + " Files Exist! Digest: " + new String(AppDigest.digest(fileContent),
                        StandardCharsets.UTF_8);
                if (isNeedPrintLog) {
                    Log.i(logTag, temp);
                }
                result.append(temp).append("\n");
            } catch (Exception e) {
                temp = name + " Files Not Exist!";
                if (isNeedPrintLog) {
                    Log.i(logTag, temp);
                }
                result.append(temp).append("\n");
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ee) {
                }
            }

            ZipFile zipFile = null;
            try {
                // getPackageCodePath gives the installed APK path, which is opened as a zip so its
                // entries can be read without going through the AssetManager.
                zipFile = new ZipFile(context.getPackageCodePath());
                // APK entries carry the assets/ prefix that AssetManager.open leaves out.
                ZipEntry entry = zipFile.getEntry(assetsDir + pathSeparator + name);
                in = zipFile.getInputStream(entry);
                fileContent = new byte[in.available()];
                int off = 0;
                int n;
                // Unlike the two blocks above, this block loops because one read may return fewer
                // bytes than asked: with a 10-byte buffer, a first read of 6 moves off to 6, a
                // second read of 4 moves it to 10 and the loop stops; it also stops early if read
                // returns 0 or -1.
                while (off < fileContent.length
                        && (n = in.read(fileContent, off, fileContent.length - off)) > 0) {
                    off += n;
                }
                temp = name + " ApkInner Exist! Digest: " + new String(AppDigest.digest
                        (fileContent), StandardCharsets.UTF_8);
                if (isNeedPrintLog) {
                    Log.i(logTag, temp);
                }
                result.append(temp).append("\n");
            } catch (Exception e) {
                temp = name + " ApkInner Not Exist!";
                if (isNeedPrintLog) {
                    Log.i(logTag, temp);
                }
                result.append(temp).append("\n");
            } finally {
                // Stream and zip are closed in separate try blocks, so a failure closing one still
                // lets the other close.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                }
                try {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        // The report is copied to a String before the builder is emptied and trimmed; each line
        // gives name, source and status, e.g. ver.dat Assets Not Exist!
        resultString = result.toString();
        result.setLength(0);
        result.trimToSize();
        return resultString;
    }
}

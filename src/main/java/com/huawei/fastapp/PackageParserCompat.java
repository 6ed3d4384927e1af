/*
 * Parses an APK file into a PackageParser.Package and then collects its signing certificates, with
 * the strategy picked by platform level. parse dispatches to one of four nested parsers, each
 * calling its own PackageParser constructor and collectCertificates signature. LollipopParser
 * swallows any throwable from certificate collection, and the others make that call through
 * ReflectUtil.invokeMethodQuietly.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageParser;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

public final class PackageParserCompat {
    public static final PackageParser.Package parse(Context context, File file, int flags)
            throws PackageParser.PackageParserException {
        // Level 28 and up, or a level-27 preview build, goes to ModernParser; 24 to 27 go to
        // NougatParser, 21 to 23 to LollipopParser, and anything older to PreLollipopParser. A
        // released level-27 build has PREVIEW_SDK_INT 0 and so takes NougatParser.
        if (Build.VERSION.SDK_INT >= 28 || (Build.VERSION.SDK_INT == 27
                && Build.VERSION.PREVIEW_SDK_INT != 0)) {
            return ModernParser.parse(context, file, flags);
        } else if (Build.VERSION.SDK_INT >= 24) {
            return NougatParser.parse(context, file, flags);
        } else if (Build.VERSION.SDK_INT >= 21) {
            return LollipopParser.parse(context, file, flags);
        }
        return PreLollipopParser.parse(context, file, flags);
    }

    static final class PreLollipopParser {
        private PreLollipopParser() {
        }

        static final PackageParser.Package parse(Context context, File file, int flags) {
            // This branch uses the path-taking constructor and the four-argument parsePackage with
            // the display metrics, then calls collectCertificates on the parser instance.
            PackageParser packageParser = new PackageParser(file.getAbsolutePath());
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            PackageParser.Package pkg = packageParser.parsePackage(file, file.getAbsolutePath(), metrics, flags);
            ReflectUtil.invokeMethodQuietly(PackageParser.class, packageParser,
                    "collectCertificates",
                    new Class<?>[] {PackageParser.Package.class, int.class},
                    pkg,
                    flags);
            return pkg;
        }
    }

    static final class LollipopParser {
        private LollipopParser() {
        }

        static final PackageParser.Package parse(Context context, File file, int flags)
                throws PackageParser.PackageParserException {
            PackageParser packageParser = new PackageParser();
            PackageParser.Package pkg = packageParser.parsePackage(file, flags);
            try {
                // Any throwable from certificate collection is discarded, and the package is
                // returned as parsing left it.
                packageParser.collectCertificates(pkg, flags);
            } catch (Throwable ignored) {
            }
            return pkg;
        }
    }

    static final class NougatParser {
        private NougatParser() {
        }

        static final PackageParser.Package parse(Context context, File file, int flags)
                throws PackageParser.PackageParserException {
            PackageParser packageParser = new PackageParser();
            PackageParser.Package pkg = packageParser.parsePackage(file, flags);
            // Passing null as the target calls collectCertificates statically with (Package, int).
            ReflectUtil.invokeMethodQuietly(PackageParser.class, null,
                    "collectCertificates",
                    new Class<?>[] {PackageParser.Package.class, int.class},
                    pkg,
                    flags);
            return pkg;
        }
    }

    static final class ModernParser {
        private ModernParser() {
        }

        static final PackageParser.Package parse(Context context, File file, int flags)
                throws PackageParser.PackageParserException {
            PackageParser packageParser = new PackageParser();
            PackageParser.Package pkg = packageParser.parsePackage(file, flags);
            // Also a static call, but its second parameter is a boolean and false is passed, so
            // flags affect only parsing here.
            ReflectUtil.invokeMethodQuietly(PackageParser.class, null,
                    "collectCertificates",
                    new Class<?>[] {PackageParser.Package.class, boolean.class},
                    pkg,
                    false);
            return pkg;
        }
    }
}

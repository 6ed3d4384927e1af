/*
 * Keeps downloaded responses in memory, one entry per key string, so later readers can take the
 * status, content type, headers, body and redirect of a finished prefetch. Only prepareEntry and
 * setRedirect create an entry. The other setters do nothing for an unknown key, and the getters
 * return fallbacks: "404", "", an empty array, 0, invalid or an empty map. A download fills an
 * entry in steps (status, type, headers, body chunks), then markFinished sets its flag and calls
 * the listener. The analyzer built by init backs the analyze methods, so init must run before
 * analyzeUrl, which uses it without a null check.
 */
package com.huawei.hbs2.framework.prefetch;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hbs2.framework.download.DataFormats;
import com.huawei.hbs2.framework.download.PrefetchUrlAnalyzer;
import com.huawei.hbs2.framework.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrefetchCache {
    //cache data in memory
    private static class Entry {
        public Map<String, String> headers;
        public DataFormats.Format contentType;
        public ByteArrayOutputStream body;
        public String statusCode;
        public String redirect;
        public AtomicBoolean finished = new AtomicBoolean(false);
    }

    public interface FetchListener {
        void onFinished(String packageName);
    }

    /**
     * Static, so entry creation is serialized across every cache instance, not just this one.
     */
    private static final Object LOCK = new Object();
    private Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

    private PrefetchUrlAnalyzer loader;
    private FetchListener listener;

    /**
     * The lookup and the put happen under one lock, so two callers asking for the same new url get
     * the same Entry and neither replaces the other's.
     */
    private Entry getOrCreateEntry(String url) {
        Entry entry ;
        synchronized (LOCK) {
            entry = findEntry(url);
            if (null == entry) {
                Logger.info("Prefetch: network cache create success");
                entry = new Entry();
                entry.headers = new HashMap<String, String>();
                entry.body = new ByteArrayOutputStream();
                entries.put(url, entry);
            }
        }
        return entry;
    }

    /**
     * Returns null when the key is absent; callers treat null as "no entry" and fall back.
     */
    private Entry findEntry(String url) {
        if (entries.containsKey(url)) {
            return entries.get(url);
        }
        return null;
    }

    /**
     * Clears the analyzer's state when init has already built it; otherwise does nothing.
     */
    public void start() {
        if (null != loader) {
            loader.clean();
        }
    }

    public String analyzeUrl(String packageName) {
        return loader.getPrefetchUrl(packageName);
    }

    /**
     * Runs the analysis on its own thread so the caller is not blocked; a throwable there is only
     * logged through the handler, and nothing runs if init has not built the analyzer.
     */
    public void analyzeUrlAsync(final String packageName, final String path) {
        Thread analyzeThread=new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != loader) {
                    loader.analyzeUrl(packageName, path);
                }
            }
        });
        analyzeThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Logger.error("analyzeUrl analyzeThread UncaughtExceptionHandler throwable:"+e.getMessage());
            }
        });
        analyzeThread.start();
    }

    public void init(Context context) {
        Logger.info("Prefetch: init");
        if (null == loader) {
            loader = new PrefetchUrlAnalyzer(context);
        }
        loader.enableAnalyze();
    }

    /**
     * The return value does not wait for the analysis thread; it only reports whether an entry
     * keyed by packageName already exists, and an empty packageName gives false.
     */
    public boolean analyzeAndCheck(String apkName, String packageName) {
        analyzeUrlAsync(apkName,packageName);
        if (!TextUtils.isEmpty(packageName) && entries.containsKey(packageName)) {
            return true;
        }
        return false;
    }

    public void prepareEntry(String url) {
        getOrCreateEntry(url);
    }

    /**
     * False both for an unknown url and for one still downloading.
     */
    public boolean isFinished(String url) {
        Entry entry = findEntry(url);
        if (null != entry) {
            return entry.finished.get();
        }
        return false;
    }

    /**
     * An existing entry whose status was never set returns null, not "404".
     */
    public String getStatusCode(String url) {
        Entry entry = findEntry(url);
        if (null != entry) {
            return entry.statusCode;
        }
        return "404";
    }

    public String getRedirect(String url) {
        Entry entry = findEntry(url);
        if (null != entry) {
            return entry.redirect;
        }
        return "";
    }

    /**
     * Returns a copy of the bytes buffered so far, which is partial if the download has not
     * finished.
     */
    public byte[] getBody(String url) {
        Entry entry = findEntry(url);
        if (null != entry) {
            return entry.body.toByteArray();
        }
        return new byte[0];
    }

    public int getBodySize(String url) {
        Entry entry = findEntry(url);
        if (null != entry) {
            return entry.body.size();
        }
        return 0;
    }

    public DataFormats.Format getContentType(String url) {
        Entry entry = findEntry(url);
        if (null != entry) {
            return entry.contentType;
        }
        return DataFormats.Format.invalid;
    }

    public void putHeader(String url, String field, String value) {
        Entry entry = findEntry(url);
        if (null != entry) {
            entry.headers.put(field, value);
        }
    }

    /**
     * Returns the entry's own map, so a caller's changes alter the cache; the fallback map is new
     * and is not stored.
     */
    public Map<String, String> getHeaders(String url) {
        Entry entry = findEntry(url);
        if (null != entry) {
            return entry.headers;
        }
        return new HashMap<String, String>();
    }

    /**
     * Empty or null keys are ignored.
     */
    public void removeEntry(String apkHash) {
        if(TextUtils.isEmpty(apkHash)) return;
        if (entries.containsKey(apkHash)) {
            entries.remove(apkHash);
        }
    }

    public void setStatusCode(String url, String code) {
        Entry entry = findEntry(url);
        if (null != entry) {
            entry.statusCode = code;
        }
    }

    /**
     * Unlike the other setters, this one creates the entry when it is missing.
     */
    public void setRedirect(String url, String redirect) {
        Entry entry = getOrCreateEntry(url);
        if (null != entry) {
            entry.redirect = redirect;
        }
    }

    public void setContentType(String url, DataFormats.Format type) {
        Entry entry = findEntry(url);
        if (null != entry) {
            entry.contentType = type;
        }
    }

    public void appendBody(String url, byte[] buffer, int count) {
        writeBody(url, buffer, count, false);
    }

    /**
     * With truncate the old bytes are dropped first. For example, a 10-byte body plus count 4
     * gives 4 bytes with truncate and 14 bytes without it.
     */
    public void writeBody(String url, byte[] buffer, int count, boolean truncate) {
        Entry entry = findEntry(url);
        if (null != entry) {
            if (truncate) {
                entry.body.reset();
            }
            entry.body.write(buffer, 0, count);
        }
    }

    public void resetBody(String url) {
        Entry entry = findEntry(url);
        if (null != entry) {
            entry.body.reset();
        }
    }

    public void resetRedirect(String url) {
        Entry entry = findEntry(url);
        if (null != entry) {
            entry.redirect = "";
        }
    }

    /**
     * The listener is called even when no entry exists for the url.
     */
    public void markFinished(String url) {
        Entry entry = findEntry(url);
        if (null != entry) {
            entry.finished.set(true);
        }
        if (null != listener) {
            listener.onFinished(url);
        }
    }

    /**
     * Holds one listener; a new call replaces the old one.
     */
    public void setListener(FetchListener listener) {
        this.listener = listener;
    }
}

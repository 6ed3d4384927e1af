package com.huawei.hbs2.sandbox;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This class is responsible for managing a collection of segments.
 * This collection represents single segmented data.
 * All the segments in this collection can be walked.
 * Complete data can be unpacked into array of bytes, string or parcelable.
 */
public class SegmentedData<T> implements Iterable<JsSegment> {
    private static final String CHARSET_NAME = "UTF-8";
    private static final String TAG = "Segments";

    /**
     * Default segment size (500k)
     */
    public static final int MAX_SEGMENT_SIZE = 500 * 1024;

    /**
     * Size of each segment
     */
    private int segmentSize;

    /**
     * Number of segments in segmented data
     */
    private int segmentCount;

    /**
     * The data collection type that this collection was created from
     */
    private int dataType;

    /**
     * Segmented data flags
     */
    private int flags;

    /**
     * Segments collection with index in key
     */
    private final SparseArray<JsSegment> segments = new SparseArray<>();

    /**
     * Identifier of the segmented data
     */
    private long id;

    /**
     * A constant that indicates that data type was not set and any attempt to unpack
     * this collection will fail
     */
    public static final int NO_TYPE = -1;

    /**
     * A constant that indicates that this collection contains byte array
     */
    public static final int TYPE_BYTES = 0;

    /**
     * A constant that indicates that this collection contains string
     */
    public static final int TYPE_STRING = 1;

    /**
     * A constant that indicates that this collection contains string array
     */
    public static final int TYPE_STRING_ARRAY = 2;

    /**
     * A constant that indicates that this collection contains a parcelable
     */
    public static final int TYPE_PARCELABLE = 3;

    /**
     * A constant that indicates that this collection contains a parcelable array
     */
    public static final int TYPE_PARCELABLE_ARRAY = 4;

    /**
     * Flag that represents the absence of additional flags (0)
     */
    public static final int FLAG_NONE = 0x00;

    /**
     * Flag that indicates that the data represents the result of data compression
     */
    public static final int FLAG_COMPRESSED = 0x01;

    public SegmentedData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                id = SecureRandom.getInstanceStrong().nextLong();
            } catch (NoSuchAlgorithmException e) {
                WXLogUtils.e(TAG, "exception:" + e.getMessage());
                id = new SecureRandom().nextLong();
            }
        } else {
            id = new SecureRandom().nextLong();
        }

        dataType = NO_TYPE;
        flags = FLAG_NONE;
    }

    @SuppressWarnings("unchecked")
    private Parcelable.Creator<T> resolveCreator() {
        try {
            Type genericType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Class<T> type = null;

            if (genericType instanceof Class) {
                type = (Class<T>) genericType;
            } else if (genericType instanceof ParameterizedType) {
                type = (Class<T>) (((ParameterizedType) genericType).getRawType());
            } else {
                WXLogUtils.e(TAG, "[Segments] getParcelableCreator: Unsupported parametrized type " + genericType.toString());
                return null;
            }

            Class<?> cls = type.isArray() ? type.getComponentType() : type;
            return (Parcelable.Creator<T>) cls.getField("CREATOR").get(null);
        } catch (Throwable t) {
            WXLogUtils.e(TAG, "[Segments] getParcelableCreator: " + t.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Get data represented by this segmented data collection. The result is calculated by merging all the individual
     * segments contained in this object. The actual type and value of the result depend on the type of object
     * that was used for construction of the collection and segments were created from. If it was a byte array then the
     * byte array will be returned, if a string then a string, if an array of parcelable an array of parcelable and so on.
     * Calculation of the result can be a heavy operation depending on the size of original data. Data will fail to be
     * computed if for some reason at least one segment is missing.
     *
     * @return computed data or null
     */
    public T get() {
        return merge(null);
    }

    /**
     * Check if collection contains all the segments. Complete collection means that all the original segments were
     * reassembled (may not be the same array of segments but set of segments must be identical).
     *
     * @return true if collection is complete
     */
    public boolean isComplete() {
        boolean complete = true;

        for (int i = 0; i < segmentCount; i++) {
            complete &= segments.indexOfKey(i) >= 0;
        }

        return complete;
    }

    /**
     * Get identifier associated with this collection
     *
     * @return identifier
     */
    public long getId() {
        return id;
    }

    /**
     * Get iterator that will walk over segments contained in the collection
     */
    @NonNull
    @Override
    public Iterator<JsSegment> iterator() {
        return new Iterator<JsSegment>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                return index < segments.size();
            }

            @Override
            public JsSegment next() {
                if (index >= segments.size()) {
                    WXLogUtils.e(TAG, "hbssegments next NoSuchElementException----index ="+index +"---size="+segments.size());
                    throw new NoSuchElementException("NoSuchElementException --next index is" + index);
                }
                JsSegment seg = segments.valueAt(index++);
                return seg;
            }
        };
    }

    private boolean addSegment(JsSegment seg) throws IllegalArgumentException {
        if (seg == null) {
            WXLogUtils.e(TAG, "[Segments] addSegment: Segment cannot be null.");
            throw new IllegalArgumentException("Segment cannot be null.");
        }

        if (segments.size() == 0) {
            id = seg.getId();
            segmentSize = seg.getSize();
            segmentCount = seg.getCount();
            dataType = seg.getType();
            flags = seg.getFlags();
        } else if (seg.getId() != id ||
                seg.getSize() != segmentSize ||
                seg.getCount() != segmentCount ||
                seg.getType() != dataType ||
                seg.getFlags() != flags) {
            WXLogUtils.e(TAG, "[Segments] addSegment: Segment data does not match other segments.");
            throw new IllegalArgumentException("Segment data does not match other segments.");
        }

        segments.put(seg.getIndex(), seg);

        return isComplete();
    }

    public JsSegment[] getSegments() {
        JsSegment[] segs = new JsSegment[segments.size()];

        for (int i = 0; i < segs.length; i++) {
            segs[i] = segments.valueAt(i);
        }

        return segs;
    }

    public T merge(Parcelable.Creator creator) {
        if (!isComplete() || segmentSize == 0 || segmentCount == 0) {
            WXLogUtils.e(TAG, "[Segments] merge: Incomplete data, some segments are missing");
            return null;
        }

        final int totalSize = segmentSize * segmentCount;

        if (totalSize / segmentSize != segmentCount) {
            WXLogUtils.e(TAG, "[Segments] merge: Multiply integer overflow");
            return null;
        }

        byte[] data = null;
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream(totalSize);

            for (int i = 0; i < segmentCount; i++) {
                JsSegment seg = segments.get(i);

                if (seg == null) {
                    WXLogUtils.e(TAG, "[Segments] merge: Missing segment #" + i);
                    return null;
                }

                baos.write(seg.getData());
            }

            data = baos.toByteArray();
        } catch (IOException e) {
            WXLogUtils.e(TAG, "merge:IOException # " + e.getMessage());
        } finally {
            HbsV8Util.closeQuietly(baos);
        }

        if (data == null) {
            WXLogUtils.e(TAG, "data[] was null");
            return null;
        }

        try {
            switch (dataType) {
                case TYPE_BYTES:
                    return (T) data;
                case TYPE_STRING:
                    return (T)new String(data, CHARSET_NAME);
                case TYPE_STRING_ARRAY:
                    return (T)bytesToStrings(unmarshallBytes(data));
                case TYPE_PARCELABLE:
                    return (T)bytesToParcelable(data, creator == null ? resolveCreator() : creator);
                case TYPE_PARCELABLE_ARRAY:
                    return (T)bytesToParcelables(unmarshallBytes(data), creator == null ? resolveCreator() : creator);
            }
        }catch (UnsupportedEncodingException e) {
            WXLogUtils.e(TAG, "merge UnsupportedEncodingException:" + e.getMessage());
            return null;
        }

        return null;
    }

    /**
     * Create segmented data collection and populate it with provided segments
     *
     * @param segs array of segments
     */
    public SegmentedData(JsSegment... segs) {
        this();

        for (JsSegment seg : segs) {
            addSegment(seg);
        }
    }

    /**
     * Create segmented data collection and populate it with provided segments
     *
     * @param segs collection of segments
     */
    public SegmentedData(Collection<JsSegment> segs) {
        this();

        for (JsSegment seg : segs) {
            addSegment(seg);
        }
    }

    /**
     * Create segmented data collection with specified object and size
     *
     * @param object object (array of bytes, string, string array, parcelable or parcelable array)
     * @param size segment size
     * @param flags segment flags
     */
    public SegmentedData(@NonNull T object, int size, int flags) {
       this();

       byte[] data = null;
       int dataType = SegmentedData.TYPE_BYTES;

       if (object == null) {
           WXLogUtils.e(TAG, "[Segments] Object is null.");
           throw new IllegalArgumentException("Object is null.");
       } else if (size <= 0) {
           WXLogUtils.e(TAG, "[Segments] Size must be greater than zero.");
           throw new IllegalArgumentException("Size must be greater than zero.");
       } else if (object instanceof byte[]) {
           data = (byte[])object;
           dataType = SegmentedData.TYPE_BYTES;
       } else if (object instanceof String) {
           String string = (String)object;
           data = string.getBytes(Charset.forName(CHARSET_NAME));
           dataType = SegmentedData.TYPE_STRING;
       } else if (object instanceof String[]) {
           String[] array = (String[])object;
           data = marshallBytes(stringsToBytes(array));
           dataType = SegmentedData.TYPE_STRING_ARRAY;
       } else if (object instanceof Parcelable) {
           Parcelable parcelable = (Parcelable)object;
           data = parcelableToBytes(parcelable);
           dataType = SegmentedData.TYPE_PARCELABLE;
       } else if (object instanceof Parcelable[]) {
           Parcelable[] array = (Parcelable[])object;
           data = marshallBytes(parcelablesToBytes(array));
           dataType = SegmentedData.TYPE_PARCELABLE_ARRAY;
       } else {
           throw new IllegalArgumentException("Unsupported object type.");
       }

       split(data, size, dataType, flags);
    }

    private static byte[][] stringsToBytes(String[] strings) {
        byte[][] result = new byte[strings.length][];

        for (int i = 0; i < strings.length; i++) {
            result[i] = strings[i].getBytes(Charset.forName(CHARSET_NAME));
        }

        return result;
    }

    private static String[] bytesToStrings(byte[][] arrays) {
        String[] result = new String[arrays.length];

        try {
            for (int i = 0; i < arrays.length; i++) {
                result[i] = new String(arrays[i], CHARSET_NAME);
            }
        } catch (UnsupportedEncodingException e) {
            WXLogUtils.e(TAG, "merge UnsupportedEncodingException:" + e.getMessage());
            return null;
        }

        return result;
    }

    private static byte[][] parcelablesToBytes(Parcelable[] array) {
        byte[][] result = new byte[array.length][];

        for (int i = 0; i < array.length; i++) {
            result[i] = parcelableToBytes(array[i]);
        }

        return result;
    }

    private static Parcelable[] bytesToParcelables(byte[][] arrays, Parcelable.Creator creator) {
        Parcelable[] result = (Parcelable[])creator.newArray(arrays.length);

        for (int i = 0; i < arrays.length; i++) {
            result[i] = bytesToParcelable(arrays[i], creator);
        }

        return result;
    }

    private static byte[] parcelableToBytes(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        return bytes;
    }

    private static Parcelable bytesToParcelable(byte[] bytes, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        Parcelable parcelable = (Parcelable)creator.createFromParcel(parcel);
        parcel.recycle();

        return parcelable;
    }

    private static byte[] marshallBytes(byte[][] arrays) {
        Parcel parcel = Parcel.obtain();

        parcel.writeInt(arrays.length);
        for (byte[] bytes : arrays) {
            parcel.writeByteArray(bytes);
        }

        byte[] marshalled = parcel.marshall();

        parcel.recycle();

        return marshalled;
    }

    private static byte[][] unmarshallBytes(byte[] data) {
        Parcel parcel = Parcel.obtain();

        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);

        byte[][] arrays = new byte[parcel.readInt()][];

        for (int i = 0; i < arrays.length; i++) {
            arrays[i] = parcel.createByteArray();
        }

        parcel.recycle();

        return arrays;
    }

    /**
     * Remove segment
     *
     * @param segment segment
     * @return true if segment was removed
     */
    public boolean removeSegment(JsSegment segment) {
        int index = segments.indexOfValue(segment);

        if (index == -1) {
            return false;
        }

        segments.removeAt(index);

        return true;
    }


    private void split(byte[] data, int size, int dataType, int flags) {
        int count = (int)Math.ceil((double)data.length / size);

        for (int i = 0; i < count; i++){
            byte[] seg = Arrays.copyOfRange(data, i * size, Math.min(((i + 1) * size), data.length));
            addSegment(new JsSegment(id, seg, size, i, count, dataType, flags));
        }
    }
}

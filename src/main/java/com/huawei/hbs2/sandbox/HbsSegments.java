/*
 * Splits a byte array, string, string array, Parcelable or Parcelable array into fixed-size
 * HbsSegment chunks, and rebuilds the value once all chunks are back. The content constructor
 * turns the value into bytes and cuts them with split, while the other constructors take segments
 * that were received. Every segment goes through addSegment, where the first one fixes the id,
 * size, count, type and flags that all later ones must share. Once isComplete holds,
 * mergeWithCreator joins the chunks in index order and decodes them by the stored type code.
 */
package com.huawei.hbs2.sandbox;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.fastapp.RandomUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * merge casts its result to T without checking, so T has to match the type code the segments
 * carry.
 */
public class HbsSegments<T> implements Iterable<HbsSegment> {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    public static final int DEFAULT_SEGMENT_SIZE = 100 * 1024;

    /**
     * These codes travel inside each segment, and mergeWithCreator switches on the literal values
     * 0 to 4, so the literals there must change with them.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_BYTES = 0;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_STRING_ARRAY = 2;
    public static final int TYPE_PARCELABLE = 3;
    public static final int TYPE_PARCELABLE_ARRAY = 4;

    private static final String LOG_TAG = "Segments";
    /**
     * Keyed by segment index, so a second segment with the same index replaces the first instead
     * of adding to the count.
     */
    private final SparseArray<HbsSegment> segments = new SparseArray();
    private int segmentSize;
    private int segmentCount;
    /**
     * Stays -1 (TYPE_NONE) until the first segment copies its own type in.
     */
    private int dataType = -1;
    private int flags = 0;
    /**
     * This random id is used for content split here. The first added segment's id replaces it, and
     * addSegment then rejects segments with a different id.
     */
    private long id = RandomUtils.getRandom().nextLong();

    private static final String CHARSET_NAME = "UTF-8";

    private void split(byte[] data, int segmentSize, int dataType, int segmentMode) {
        // The chunk count is rounded up. For example, 256000 bytes at 102400 per chunk gives 2.5,
        // so 3 chunks of 102400, 102400 and 51200 bytes, and each one still records the nominal
        // segmentSize. Empty data gives no segments, which leaves segmentCount at 0, so merge
        // returns null.
        int segmentCount = (int) Math.ceil(data.length / (double) segmentSize);
        for (int i = 0; i < segmentCount; i++) {
            byte[] segmentData = Arrays.copyOfRange(data, i * segmentSize, Math.min((i + 1) * segmentSize, data.length));
            HbsSegment segment = new HbsSegment(this.id, segmentData, segmentSize, i, segmentCount, dataType, segmentMode);
            addSegment(segment);
        }
    }

    public HbsSegments() {
    }

    public HbsSegments(HbsSegment... segments) {
        this();
        HbsSegment[] array = segments;
        int length = segments.length;
        for (int i = 0; i < length; ++i) {
            HbsSegment segment = array[i];
            this.addSegment(segment);
        }

    }

    /**
     * Rejects null content and non-positive sizes with IllegalArgumentException. segmentFlags is
     * passed to each HbsSegment as its mode.
     */
    public HbsSegments(@NonNull T content, int segmentSize, int segmentFlags) {
        this();
        if (content == null) {
            WXLogUtils.e(LOG_TAG, "[Segments] Object is null.");
            throw new IllegalArgumentException("Object is null.");
        } else if (segmentSize <= 0) {
            WXLogUtils.e(LOG_TAG, "[Segments] Size must be greater than zero.");
            throw new IllegalArgumentException("Size must be greater than zero.");
        } else {
            byte[] bytes;
            int dataType;
            if (content instanceof byte[]) {
                bytes = (byte[]) ((byte[]) content);
                dataType = TYPE_BYTES;
            } else if (content instanceof String) {
                String stuff = (String) content;
                bytes = stuff.getBytes(Charset.forName(CHARSET_NAME));
                dataType = TYPE_STRING;
            } else if (content instanceof String[]) {
                String[] staff = (String[]) ((String[]) content);
                // Strings become UTF-8 byte arrays packed by marshallByteArrays, which merge
                // undoes with unmarshallByteArrays and then decodeStrings.
                bytes = marshallByteArrays(getStringBytes(staff));
                dataType = TYPE_STRING_ARRAY;
            } else if (content instanceof Parcelable) {
                // Only what the object's writeToParcel writes is stored, with no class name, so
                // merging needs a Creator for the same class.
                bytes = (byte[]) marshallParcelable((Parcelable) content);
                dataType = TYPE_PARCELABLE;
            } else {
                if (!(content instanceof Parcelable[])) {
                    throw new IllegalArgumentException("Unsupported object type.");
                }

                bytes = marshallByteArrays(marshallParcelables((Parcelable[]) ((Parcelable[]) content)));
                dataType = TYPE_PARCELABLE_ARRAY;
            }

            this.split(bytes, segmentSize, dataType, segmentFlags);
        }
    }

    public HbsSegments(Collection<HbsSegment> segments) {
        this();
        Iterator iterator = segments.iterator();

        while (iterator.hasNext()) {
            HbsSegment segment = (HbsSegment) iterator.next();
            this.addSegment(segment);
        }

    }

    private static byte[] marshallParcelable(Parcelable object) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        byte[] data = parcel.marshall();
        parcel.recycle();
        return data;
    }

    private static byte[][] marshallParcelables(Parcelable[] objects) {
        byte[][] data = new byte[objects.length][];

        for (int i = 0; i < objects.length; i++) {
            data[i] = marshallParcelable(objects[i]);
        }

        return data;
    }

    private static byte[][] getStringBytes(String[] objects) {
        byte[][] data = new byte[objects.length][];

        for (int i = 0; i < objects.length; i++) {
            data[i] = objects[i].getBytes(Charset.forName(CHARSET_NAME));
        }

        return data;
    }

    /**
     * The layout is a count int followed by each array written with writeByteArray, and
     * unmarshallByteArrays reads it back in the same order.
     */
    private static byte[] marshallByteArrays(byte[][] objects) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(objects.length);
        byte[][] array = objects;
        int length = objects.length;

        for (int i = 0; i < length; ++i) {
            byte[] item = array[i];
            parcel.writeByteArray(item);
        }

        byte[] data = parcel.marshall();
        parcel.recycle();
        return data;
    }

    private static byte[][] unmarshallByteArrays(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end of the data, so it is rewound before reading.
        parcel.setDataPosition(0);
        // A negative count is treated as empty rather than failing the array allocation.
        int size = parcel.readInt();
        if (size < 0) {
            size = 0;
        }

        byte[][] objects = new byte[size][];

        for (int i = 0; i < size; i++) {
            objects[i] = parcel.createByteArray();
        }

        parcel.recycle();
        return objects;
    }

    private static Parcelable unmarshallParcelable(byte[] data, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);
        Parcelable object = (Parcelable) creator.createFromParcel(parcel);
        parcel.recycle();
        return object;
    }

    private static Parcelable[] unmarshallParcelables(byte[][] data, Parcelable.Creator creator) {
        // creator.newArray gives an array of the concrete Parcelable type, so the result can be
        // cast to a T such as Foo[].
        Parcelable[] objects = (Parcelable[]) creator.newArray(data.length);

        for (int i = 0; i < data.length; i++) {
            objects[i] = unmarshallParcelable(data[i], creator);
        }

        return objects;
    }

    /**
     * UTF-8 is a charset every Java platform must provide, so the null return on
     * UnsupportedEncodingException is not expected in practice.
     */
    private static String[] decodeStrings(byte[][] data) {
        String[] strings = new String[data.length];

        try {
            for (int i = 0; i < data.length; i++) {
                strings[i] = new String(data[i], CHARSET_NAME);
            }
        } catch (UnsupportedEncodingException e) {
            WXLogUtils.e(LOG_TAG, "merge UnsupportedEncodingException:" + e.getMessage());
            return null;
        }
        return strings;
    }

    /**
     * The first segment added to an empty map defines id, size, count, type and flags. A later
     * segment that differs in any of them throws, so chunks of different contents cannot be mixed.
     * Returns whether all indexes are now present.
     */
    private boolean addSegment(HbsSegment segment) throws IllegalArgumentException {
        if (segment == null) {
            WXLogUtils.e(LOG_TAG, "[Segments] addSegment: Segment cannot be null.");
            throw new IllegalArgumentException("Segment cannot be null.");
        } else {
            if (this.segments.size() == 0) {
                this.id = segment.getId();
                this.segmentSize = segment.getSegmentSize();
                this.segmentCount = segment.getSegmentCount();
                this.dataType = segment.getDataType();
                this.flags = segment.getFlags();
            } else if (segment.getId() != this.id || segment.getSegmentSize() != this.segmentSize || segment.getSegmentCount() != this.segmentCount || segment.getDataType() != this.dataType || segment.getFlags() != this.flags) {
                WXLogUtils.e(LOG_TAG, "[Segments] addSegment: Segment data does not match other segments.");
                throw new IllegalArgumentException("Segment data does not match other segments.");
            }
            this.segments.put(segment.getIndex(), segment);
            return this.isComplete();
        }
    }

    // Looks up the CREATOR field of the generic type argument of this class.
    private Parcelable.Creator<T> getParcelableCreator() {
        try {
            // Reads T from the generic superclass, which only works for a subclass that fixes T,
            // such as new HbsSegments<Foo>() {}. For a plain HbsSegments the superclass is Object,
            // so the cast throws and the catch returns null.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

            if (!(type instanceof Class)) {
                if (type instanceof ParameterizedType) {
                    type = ((ParameterizedType) type).getRawType();
                } else {
                    WXLogUtils.e(LOG_TAG, "[Segments] getParcelableCreator: Unsupported parametrized type " + type.toString());
                    return null;
                }
            }
            // For an array type such as Foo[], the element class Foo supplies CREATOR.
            Class<?> cls = ((Class) type).isArray() ? ((Class) type).getComponentType() : (Class) type;
            return (Parcelable.Creator<T>) cls.getField("CREATOR").get(null);
        } catch (Throwable e) {
            WXLogUtils.e(LOG_TAG, "[Segments] getParcelableCreator: " + e.getClass().getSimpleName());
            return null;
        }
    }

    public T merge() {
        return this.mergeWithCreator(null);
    }

    /**
     * A non-null creator skips the reflective lookup, which lets plain HbsSegments instances
     * decode Parcelable types.
     */
    public T mergeWithCreator(Parcelable.Creator creator) {
        byte[] data;
        // isComplete is vacuously true when segmentCount is 0, so the zero checks stop an empty
        // set from merging.
        if (!this.isComplete() || this.segmentSize == 0 || this.segmentCount == 0) {
            WXLogUtils.e(LOG_TAG, "[Segments] merge: Incomplete data, some segments are missing");
            return null;
        } else {
            // This is a capacity hint only, since the last chunk may be shorter. Dividing back
            // catches wrap-around: 102400 × 30000 overflows int to -1222967296, and dividing that
            // by 102400 gives -11943, not 30000.
            int totalSize = this.segmentSize * this.segmentCount;
            if (totalSize / this.segmentSize != this.segmentCount) {
                WXLogUtils.e(LOG_TAG, "[Segments] merge: Multiply integer overflow");
                return null;
            } else {
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream(totalSize);
                    int segmentIndex = 0;

                    while (true) {
                        if (segmentIndex >= this.segmentCount) {
                            data = byteArrayOutputStream.toByteArray();
                            break;
                        }

                        // Segments are fetched by index, not by map position, so the bytes come
                        // out in chunk order however the segments arrived.
                        HbsSegment segment = this.segments.get(segmentIndex);
                        if (segment == null) {
                            WXLogUtils.e(LOG_TAG, "[Segments] merge: Missing segment #" + segmentIndex);
                            return null;
                        }

                        // OutputStream declares write(byte[]) as throwing IOException, hence the
                        // catch.
                        byteArrayOutputStream.write(segment.getData());
                        segmentIndex++;
                    }
                } catch (IOException e) {
                    WXLogUtils.e(LOG_TAG, "merge:IOException # " + e.getMessage());
                    data = null;

                } finally {
                    SandboxDataUtil.closeQuietly(byteArrayOutputStream);
                }
                if (data == null) {
                    WXLogUtils.e(LOG_TAG, "data[] was " + Arrays.toString(data));
                    return null;
                } else {
                    Object result;
                    // The cases match TYPE_BYTES through TYPE_PARCELABLE_ARRAY, and any other code
                    // yields null.
                    switch (this.dataType) {
                        case 0:
                            result = (T) data;
                            break;
                        case 1:
                            try {
                                result = (T) new String(data, CHARSET_NAME);
                            } catch (UnsupportedEncodingException e) {
                                WXLogUtils.e(LOG_TAG, "merge UnsupportedEncodingException:" + e.getMessage());
                                result = null;
                            }
                            break;
                        case 2:
                            result = (T) decodeStrings(unmarshallByteArrays(data));
                            break;
                        case 3:
                            if (creator == null) {
                                creator = this.getParcelableCreator();
                            }
                            result = (T) unmarshallParcelable(data, creator);
                            break;
                        case 4:
                            if (creator == null) {
                                creator = this.getParcelableCreator();
                            }
                            result = (T) unmarshallParcelables(unmarshallByteArrays(data), creator);
                            break;
                        default:
                            result = null;
                    }
                    return (T) result;
                }
            }
        }
    }

    public boolean removeSegment(HbsSegment segment) {
        // SparseArray.indexOfValue compares with ==, so only the same segment instance is removed,
        // not an equal one. isComplete then stays false until a segment with that index is added
        // again.
        int index = this.segments.indexOfValue(segment);
        if (index == -1) {
            return false;
        }
        this.segments.removeAt(index);
        return true;
    }

    public HbsSegment[] getSegments() {
        HbsSegment[] items = new HbsSegment[this.segments.size()];

        for (int i = 0; i < items.length; i++) {
            // SparseArray keeps its keys in ascending order, so the array is ordered by segment
            // index.
            items[i] = this.segments.valueAt(i);
        }

        return items;
    }

    public boolean isComplete() {
        boolean complete = true;

        // Checks each index from 0 to segmentCount - 1. A segment with an index outside that range
        // is stored but never counted.
        for (int i = 0; i < this.segmentCount; i++) {
            complete &= this.segments.indexOfKey(i) >= 0;
        }

        return complete;
    }

    @Override
    @NonNull
    public Iterator<HbsSegment> iterator() {
        return new Iterator<HbsSegment>() {
            private int index = 0;

            @Override
            public HbsSegment next() {
                // Walks the live map by position in ascending index order. Calling next past the
                // end logs and throws NoSuchElementException, as the Iterator contract requires.
                if (index >= segments.size()) {
                    WXLogUtils.e(LOG_TAG, "hbssegments next NoSuchElementException----index =" + index +"---size=" + segments.size());
                    throw new NoSuchElementException("NoSuchElementException --next index is" + index);
                }
                return segments.valueAt(index++);
            }

            @Override
            public boolean hasNext() {
                return index < segments.size();
            }
        };
    }

    /**
     * This is the random id until a segment is added, and the first segment's id after that.
     */
    public long getId() {
        return this.id;
    }
}

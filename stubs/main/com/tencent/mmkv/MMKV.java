// Stand-in for Tencent MMKV (com.tencent:mmkv, native mmap key-value store): the same calls, kept in memory and in one file per id under <filesDir>/mmkv.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static File rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private static final byte T_BOOL = 1, T_INT = 2, T_LONG = 3, T_FLOAT = 4, T_DOUBLE = 5, T_STRING = 6,
            T_BYTES = 7, T_SET = 8;

    private final String id;
    private final Map<String, Object> values = new LinkedHashMap<>();
    /** key -> expiry time in ms since the epoch; keys without an entry never expire. */
    private final Map<String, Long> expiry = new HashMap<>();

    private MMKV(String id) {
        this.id = id;
        load();
    }

    public static String initialize(Context context) {
        synchronized (instances) {
            rootDir = new File(context.getFilesDir(), "mmkv");
            rootDir.mkdirs();
            instances.clear();
            return rootDir.getAbsolutePath();
        }
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID);
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public String mmapID() { return id; }

    // ---- encode ----
    public boolean encode(String key, boolean value) { return put(key, value, 0); }
    public boolean encode(String key, int value) { return put(key, value, 0); }
    public boolean encode(String key, long value) { return put(key, value, 0); }
    public boolean encode(String key, float value) { return put(key, value, 0); }
    public boolean encode(String key, double value) { return put(key, value, 0); }
    public boolean encode(String key, String value) { return put(key, value, 0); }
    public boolean encode(String key, Set<String> value) { return put(key, value == null ? null : new HashSet<>(value), 0); }
    public boolean encode(String key, byte[] value) { return put(key, value, 0); }
    public boolean encode(String key, Parcelable value) { return put(key, value == null ? null : marshall(value), 0); }
    public boolean encode(String key, boolean value, int expireDurationInSecond) { return put(key, value, expireDurationInSecond); }
    public boolean encode(String key, int value, int expireDurationInSecond) { return put(key, value, expireDurationInSecond); }
    public boolean encode(String key, long value, int expireDurationInSecond) { return put(key, value, expireDurationInSecond); }
    public boolean encode(String key, String value, int expireDurationInSecond) { return put(key, value, expireDurationInSecond); }
    public boolean encode(String key, Parcelable value, int expireDurationInSecond) {
        return put(key, value == null ? null : marshall(value), expireDurationInSecond);
    }

    // ---- decode ----
    public boolean decodeBool(String key) { return decodeBool(key, false); }
    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = varint(get(key));
        return v instanceof Long ? (Long) v != 0 : defaultValue;
    }
    public int decodeInt(String key) { return decodeInt(key, 0); }
    public int decodeInt(String key, int defaultValue) {
        Object v = varint(get(key));
        return v instanceof Long ? ((Long) v).intValue() : defaultValue;
    }
    public long decodeLong(String key) { return decodeLong(key, 0L); }
    public long decodeLong(String key, long defaultValue) {
        Object v = varint(get(key));
        return v instanceof Long ? (Long) v : defaultValue;
    }
    public float decodeFloat(String key) { return decodeFloat(key, 0f); }
    public float decodeFloat(String key, float defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }
    public double decodeDouble(String key) { return decodeDouble(key, 0.0); }
    public double decodeDouble(String key, double defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }
    public String decodeString(String key) { return decodeString(key, null); }
    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }
    public Set<String> decodeStringSet(String key) { return decodeStringSet(key, null); }
    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object v = get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }
    public byte[] decodeBytes(String key) { return decodeBytes(key, null); }
    public byte[] decodeBytes(String key, byte[] defaultValue) {
        Object v = get(key);
        return v instanceof byte[] ? (byte[]) v : defaultValue;
    }
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        return decodeParcelable(key, tClass, null);
    }
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        Object v = get(key);
        if (!(v instanceof byte[]) || tClass == null) return defaultValue;
        byte[] bytes = (byte[]) v;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }

    // ---- keys ----
    /** bool, int and long are all stored as one varint, so each reads back as any of the three. */
    private static Object varint(Object v) {
        if (v instanceof Boolean) return (Boolean) v ? 1L : 0L;
        if (v instanceof Integer || v instanceof Long) return ((Number) v).longValue();
        return null;
    }

    public boolean containsKey(String key) { return get(key) != null; }

    public synchronized String[] allKeys() {
        return values.isEmpty() ? null : values.keySet().toArray(new String[0]);
    }

    public synchronized String[] allNonExpireKeys() {
        List<String> keys = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String k : values.keySet()) {
            Long until = expiry.get(k);
            if (until == null || until > now) keys.add(k);
        }
        return keys.isEmpty() ? null : keys.toArray(new String[0]);
    }

    public synchronized long count() { return values.size(); }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null | expiry.remove(key) != null) save();
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        for (String k : keys) { values.remove(k); expiry.remove(k); }
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        expiry.clear();
        save();
    }

    // ---- storage ----
    private synchronized boolean put(String key, Object value, int expireSeconds) {
        if (value == null) {
            values.remove(key);
            expiry.remove(key);
        } else {
            values.put(key, value);
            if (expireSeconds > 0) expiry.put(key, System.currentTimeMillis() + expireSeconds * 1000L);
            else expiry.remove(key);
        }
        save();
        return true;
    }

    private synchronized Object get(String key) {
        Long until = expiry.get(key);
        if (until != null && until <= System.currentTimeMillis()) {
            values.remove(key);
            expiry.remove(key);
            save();
            return null;
        }
        return values.get(key);
    }

    private static byte[] marshall(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    private File file() { return new File(rootDir, id); }

    private void load() {
        File f = file();
        if (!f.exists()) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String key = in.readUTF();
                long until = in.readLong();
                byte type = in.readByte();
                Object v;
                switch (type) {
                    case T_BOOL: v = in.readBoolean(); break;
                    case T_INT: v = in.readInt(); break;
                    case T_LONG: v = in.readLong(); break;
                    case T_FLOAT: v = in.readFloat(); break;
                    case T_DOUBLE: v = in.readDouble(); break;
                    case T_STRING: v = readBig(in); break;
                    case T_SET: {
                        int m = in.readInt();
                        Set<String> s = new HashSet<>();
                        for (int j = 0; j < m; j++) s.add(readBig(in));
                        v = s;
                        break;
                    }
                    default: {
                        byte[] b = new byte[in.readInt()];
                        in.readFully(b);
                        v = b;
                    }
                }
                values.put(key, v);
                if (until > 0) expiry.put(key, until);
            }
        } catch (IOException e) {
            values.clear();
            expiry.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private void save() {
        if (rootDir == null) return;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file()))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                Long until = expiry.get(e.getKey());
                out.writeLong(until == null ? 0L : until);
                Object v = e.getValue();
                if (v instanceof Boolean) { out.writeByte(T_BOOL); out.writeBoolean((Boolean) v); }
                else if (v instanceof Integer) { out.writeByte(T_INT); out.writeInt((Integer) v); }
                else if (v instanceof Long) { out.writeByte(T_LONG); out.writeLong((Long) v); }
                else if (v instanceof Float) { out.writeByte(T_FLOAT); out.writeFloat((Float) v); }
                else if (v instanceof Double) { out.writeByte(T_DOUBLE); out.writeDouble((Double) v); }
                else if (v instanceof String) { out.writeByte(T_STRING); writeBig(out, (String) v); }
                else if (v instanceof Set) {
                    out.writeByte(T_SET);
                    Set<String> s = (Set<String>) v;
                    out.writeInt(s.size());
                    for (String x : s) writeBig(out, x);
                } else {
                    byte[] b = (byte[]) v;
                    out.writeByte(T_BYTES);
                    out.writeInt(b.length);
                    out.write(b);
                }
            }
        } catch (IOException ignored) {
            // the values stay in memory
        }
    }

    private static void writeBig(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readBig(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }
}

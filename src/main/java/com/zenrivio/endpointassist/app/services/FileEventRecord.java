/*
 * Keeps a list of file entries, each with a name, numeric id, enabled flag and path, stored as one
 * Java-serialized FileEventRecord array in section "FileEvents", key "FileEventSetting" of a
 * SecureStore. addRecord and removeRecords each read the whole array, rebuild it and write it
 * back; loadRecords only reads it. All three go through the private serialize and deserialize
 * helpers. After a removal the stored array can hold null slots, so anything reading loadRecords'
 * result must allow for null entries.
 */
package com.zenrivio.endpointassist.app.services;

import android.util.Log;

import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.NullChecks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Serializable because the whole array is written with ObjectOutputStream; with no
 * serialVersionUID declared, changing the fields changes the class's stream identity, and older
 * stored bytes then fail to read back, so deserialize returns null.
 */
public class FileEventRecord implements Serializable {

    private String name;
    private long id;
    private boolean enabled;
    private String path;

    public FileEventRecord(String name, long id, boolean enabled, String path) {
        // name and path must be non-null because equals and hashCode call methods on them; id and
        // enabled are primitives and accept any value.
        if (NullChecks.anyNull(name, path)) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }

        this.name = name;
        this.id = id;
        this.enabled = enabled;
        this.path = path;
    }

    /**
     * Read-modify-write of the whole stored array: the record is appended at the end with no check
     * for an existing entry with the same id, so adding it twice stores two entries.
     */
    public static void addRecord(SecureStore settings, FileEventRecord record) throws ErrorCodeException {
        if (NullChecks.anyNull(settings, record)) {
            throw new ErrorCodeException(ErrorCode.InvalidParameter);
        }

        try {
            byte[] existingEvents = settings.getBytes("FileEvents", "FileEventSetting");
            FileEventRecord[] records;

            if (existingEvents == null) {
                records = new FileEventRecord[1];
                records[0] = record;
            } else {
                // deserialize returns null when the bytes cannot be read; the length access below
                // then throws, and the catch reports ErrorCode.Generic without touching the stored
                // bytes.
                FileEventRecord[] originalRecords = deserialize(existingEvents);

                // Null slots left by removeRecords are copied too, so the new record lands after
                // them; e.g. stored [A, C, null] plus D gives [A, C, null, D].
                records = new FileEventRecord[originalRecords.length + 1];

                int i;
                for (i = 0; i < originalRecords.length; i++) {
                    records[i] = originalRecords[i];
                }

                records[i] = record;
            }

            settings.putBytes("FileEvents", "FileEventSetting", serialize(records));
        } catch (Exception e) {
            throw new ErrorCodeException(e, ErrorCode.Generic);
        }
    }

    /**
     * Removes the records with the given IDs from the data store.
     *
     * @param settings      settings to update
     * @param recordIds   list of IDs of records to remove from storage
     * @throws ErrorCodeException
     *
     */
    public static void removeRecords(SecureStore settings, List recordIds) throws ErrorCodeException {
        if (NullChecks.anyNull(settings, recordIds)) {
            throw new ErrorCodeException(ErrorCode.InvalidParameter);
        }

        try {
            byte[] existingEvents = settings.getBytes("FileEvents", "FileEventSetting");

            // With nothing stored there is nothing to remove, and the method returns without
            // writing.
            if (existingEvents != null) {
                FileEventRecord[] models = deserialize(existingEvents);
                int count = 0;

                // Same length as the input, so kept records are packed at the front and the tail
                // stays null; e.g. stored [A(1), B(2), C(3)] with ids [2] gives [A, C, null].
                FileEventRecord[] eventsToStore = new FileEventRecord[models.length];

                for (FileEventRecord model : models) {
                    // Null slots from an earlier removal are dropped here rather than carried
                    // forward.
                    if (model != null) {
                        boolean deleteThis = false;

                        for (Object id : recordIds) {
                            // Each list element is cast to Long, so any other element type throws
                            // ClassCastException, reported as Generic by the catch below;
                            // Long.equals compares the numeric values.
                            if (((Long)id).equals(model.getId())) {
                                deleteThis = true;
                                break;
                            }
                        }

                        if (!deleteThis) {
                            eventsToStore[count++] = model;
                        }
                    }
                }

                boolean hasRecords = false;

                // Determine if there is anything in eventsToStore
                for (FileEventRecord record : eventsToStore) {
                    if (record != null) {
                        hasRecords = true;
                        break;
                    }
                }

                // If no record survives, the key is removed, and loadRecords then returns null
                // rather than an empty array.
                if (hasRecords) {
                    settings.putBytes("FileEvents", "FileEventSetting",
                            serialize(eventsToStore));
                } else {
                    settings.remove("FileEvents", "FileEventSetting");
                }
            }
        } catch (Exception e) {
            throw new ErrorCodeException(e, ErrorCode.Generic);
        }
    }

    /**
     * On IOException this logs the error and returns null instead of throwing.
     */
    private static byte[] serialize(FileEventRecord[] records) {
        byte[] toreturn = null;
        ObjectOutputStream out = null;
        ByteArrayOutputStream bos = null;

        try {
            bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(records);
            out.flush();

            toreturn = bos.toByteArray();
        } catch (IOException e) {
            Log.e(AppComponents.logTag, "Error writing event objects to byte stream.", e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception ex) {
                Log.e(AppComponents.logTag, "Error closing streams", ex);
            }
        }

        return toreturn;
    }

    /**
     * Returns null when settings is null, when nothing is stored, or when reading fails; errors
     * are logged, not thrown.
     */
    public static FileEventRecord[] loadRecords(SecureStore settings) {
        FileEventRecord[] records = null;

        try {
            if (settings != null) {
                byte[] bytes = settings.getBytes("FileEvents", "FileEventSetting");

                if (bytes != null) {
                    records = deserialize(bytes);
                }
            }
        } catch (Exception e) {
            Log.e(AppComponents.logTag, "Error getting file access records", e);
        }

        return records;
    }

    /**
     * Any read failure, including a stream holding some other type that fails the cast, is logged
     * and gives null.
     */
    private static FileEventRecord[] deserialize(byte[] data) {
        FileEventRecord[] records = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream is = null;

        try {
            bis = new ByteArrayInputStream(data);
            is = new ObjectInputStream(bis);

            records = (FileEventRecord[]) is.readObject();
        } catch (Exception e) {
            Log.e(AppComponents.logTag, "Error reading event objects from byte stream.", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                Log.e(AppComponents.logTag, "Error closing streams", e);
            }
        }

        return records;
    }

    public long getId() {
        return id;
    }

    public String getName () {
        return name;
    }

    public boolean isEnabled () {
        return enabled;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;

        // The null check guards only the other record's name; path.equals is called on this
        // record's path, which the constructor requires to be non-null.
        if (object != null && object instanceof FileEventRecord) {
            FileEventRecord toCompare = (FileEventRecord)object;

            // Equality compares name, id, enabled and path, as hashCode uses name and path.
            if (toCompare.getName() != null && toCompare.getName().equals(name) &&
                    toCompare.getId() == id && toCompare.isEnabled() == enabled && path.equals(toCompare.getPath())) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Records that are equal share name and path, so they share this sum; id and enabled do
        // not affect it.
        return name.hashCode() + path.hashCode();
    }
}

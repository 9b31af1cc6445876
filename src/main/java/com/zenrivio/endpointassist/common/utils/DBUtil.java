package com.zenrivio.endpointassist.common.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.datastore.Credential;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This class handles the creation and maintenance of the persistent
 * store of the application. An instance of this class will be used to
 * run necessary commands and queries on the database.
 * <p>
 * The SQL strings to do this however are stored in external files
 * and read by the instance of this class.
 */
public class DBUtil extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "secure_assist.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * One shared helper per process; the context and settings from the first getInstance call are
     * kept.
     */
    private static DBUtil instance = null;
    private Context context = null;
    private SecureStore settings;

    /**
     * Instantiates a new DB util.
     *
     * @param ctx the ctx
     */
    private DBUtil(Context ctx, SecureStore settings) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = ctx;
        this.settings = settings;
    }

    /**
     * Gets database utility global singleton instance.
     *
     * @param ctx the ctx
     * @return the instance
     */
    public static DBUtil getInstance(Context ctx, SecureStore settings) {
        synchronized (DBUtil.class) {
            // Later calls return the existing instance and ignore their ctx and settings
            // arguments.
            if (instance == null)
                instance = new DBUtil(ctx, settings);
            return instance;
        }
    }


    /**
     * Handles running of static SQL scripts present as raw resources of the application,
     * one statement per line
     *
     * @param db       the {@link SQLiteDatabase}
     * @param resource integer identifier of the raw resource
     */
    private void runSqlScript(SQLiteDatabase db, int resource) {


        if (null == db) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }

        InputStream in = null;
        DataInputStream dataIn = null;

        try {
            in = context.getResources().openRawResource(resource);
            dataIn = new DataInputStream(in);
            String line;
            while ((line = dataIn.readLine()) != null) {
                db.execSQL(line);
            }

        } catch (IOException e) {
            Log.e(AppComponents.logTag, e.getMessage());
            Log.e(AppComponents.logTag, "Unable to load preset application data !", e);
            // Every failure is rethrown as an unchecked ErrorCodeRuntimeException with
            // ErrorCode.Generic, after logging.
            throw new ErrorCodeRuntimeException(e, ErrorCode.Generic);
        } catch (Exception e) {
            Log.e(AppComponents.logTag, e.getMessage());
            Log.e(AppComponents.logTag, "Unable to load preset application data !", e);
            throw new ErrorCodeRuntimeException(e, ErrorCode.Generic);
        } finally {
            // Close errors are only logged, so they never hide an exception from the try block.
            try {
                if (null != dataIn) {
                    dataIn.close();
                }
                if (null != in) {
                    in.close();
                }
            } catch (Exception ex) {
                Log.w(AppComponents.logTag, "Error closing static schema files");
            }
        }
    }

    /**
     * Reads the column values for an entry matching the given id
     * and creates a {@link Credential} with these values.
     *
     * @param db    the {@link SQLiteDatabase}
     * @param recId a {@link String} value uniquely identifying the entry
     * @return a {@link DataEntry}, null if no single entry matches
     */
    @SuppressLint("SimpleDateFormat")
    public DataEntry readEntry(SQLiteDatabase db, String recId) throws ErrorCodeException {

        // A null db or a blank id throws before the query runs.
        if (null == db || CodecUtils.isBlank(recId)) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }

        DataEntry credential = null;

        String table = "ASSIST_ENTRIES";
        String[] columns = {
                "ident",
                "alias",
                "creationTime",
                "modificationTime",
                "data"
        };
        String selection = "ident = ?";
        String[] selectionArgs = {recId};

        // This method does not close db; the caller keeps ownership.
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
        try {
            // Zero rows and more than one row both give null.
            if (cursor.getCount() == 1) {

                cursor.moveToFirst();

                // Must match the pattern in insertEntry exactly. Locale.US keeps day and month
                // names parseable whatever the device locale is.
                SimpleDateFormat myDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

                String unique = cursor.getString(cursor.getColumnIndex("ident"));
                byte[] encryptedData = cursor.getBlob(cursor.getColumnIndex("data"));
                String encTitle = cursor.getString(cursor.getColumnIndex("alias"));

                Date created;
                Date modified;
                try {
                    created = myDateFormat.parse(cursor.getString(cursor.getColumnIndex("creationTime")));
                    modified = myDateFormat.parse(cursor.getString(cursor.getColumnIndex("modificationTime")));

                } catch (ParseException pe) {
                    // A stored timestamp that does not match the pattern fails the whole read.
                    throw new ErrorCodeException("Error while reading object from the database.", pe, ErrorCode.Generic);

                }

                credential = new Credential(unique, encTitle, created, modified, encryptedData);

            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return credential;
    }

    /**
     * Method to destroy schema - all tables, attrib store itself etc.
     *
     * @param db a {@link SQLiteDatabase}
     */
    public void destroySchema(SQLiteDatabase db) {

        if (null == db) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }

        runSqlScript(db, settings.getInteger("DB_SECTION", "DB_DESTROY"));
    }

    /**
     * Writes a new {@link DataEntry} to the database.
     *
     * @param db            the {@link SQLiteDatabase}
     * @param dataEntry the DataEntry
     * @return boolean
     * @throws ErrorCodeException if an entry with the same id already exists
     */
    public boolean insertEntry(SQLiteDatabase db, DataEntry dataEntry) throws ErrorCodeException {
        // The db passed in is always closed before returning, so each handle serves one insert.
        boolean success = false;
        long id;
        //check for nulls
        if (db == null || dataEntry == null) {
            throw new ErrorCodeRuntimeException("Invalid parameters supplied", ErrorCode.InvalidParameter);
        }

        try {

            db.beginTransaction();
            SimpleDateFormat myDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

            ContentValues values = new ContentValues();
            values.put("ident", dataEntry.getId());
            values.put("alias", dataEntry.getTitle());
            values.put("creationTime", myDateFormat.format(dataEntry.getCreated()));
            values.put("modificationTime", myDateFormat.format(dataEntry.getModified()));
            values.put("data", dataEntry.getEncryptedBlob());

            id = db.insert("ASSIST_ENTRIES", null, values);

            // insert returns -1 on failure; the transaction is then not marked successful and is
            // rolled back, and a toast is shown.
            if (id != -1) {
                db.setTransactionSuccessful();
                Log.e(AppComponents.logTag, "Successfully inserted into RECOVERY_REGISTRIES : " + id);
                success = true;
            } else {
                Log.e(AppComponents.logTag, "Unable to insert into ASSIST_ENTRIES.");
                DialogHelper.showToast(StringResources.error_unable_to_insert_entry, context, false);
            }

        } catch (SQLiteConstraintException e){
            //A 'expected' failure. This is thrown when
            // you insert a record with an existing name.
            Log.e(AppComponents.logTag, "Registry by name " + dataEntry.getId() + " already exists." + e);
            // A constraint failure is rethrown as a checked ErrorCodeException; finally still
            // rolls back and closes db.
            throw new ErrorCodeException(e, ErrorCode.Generic);

        }
        finally {
            db.endTransaction();
            db.close();
        }

        return success;
    }

    /**
     * Gets a list of ids of the entries from the database.
     *
     * @param db the {@link SQLiteDatabase} which has to be queried in search of the ids
     * @return a {@link List} of {@link String} values of the ids of the
     * entries stored in the database
     */
    @SuppressLint("SimpleDateFormat")
    public List listEntryIds(SQLiteDatabase db) {

        if (null == db) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }
        // An empty table gives an empty list, never null.
        List records = new ArrayList(3);

        String table = "ASSIST_ENTRIES";
        String[] columns = {
                "ident",
        };
        // Ids come back in ascending ident order.
        String sortOrder = "ident";

        //Don't use any where clause.

        Cursor cursor = null;
        try {

            cursor = db.query(table, columns, null, null, null, null, sortOrder);
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    String name = cursor.getString(cursor.getColumnIndex("ident"));
                    records.add(name);
                    // Steps one row per pass; the last row is not stepped past, so getCount passes
                    // read every row exactly once.
                    if (!cursor.isLast()) {
                        cursor.move(1);
                    }

                }

            }
        } finally {

            if (null != cursor) {
                cursor.close();
            }
            // Closes db like insertEntry and deleteEntry, so the caller must not reuse the handle.
            db.close();
        }

        return records;
    }

    /**
     * Deletes the entry with the given id from the database.
     *
     * @param db    the {@link SQLiteDatabase}
     * @param recId a {@link String} representing the id of the entry
     * @return true if exactly one entry was deleted
     */
    public boolean deleteEntry(SQLiteDatabase db, String recId) throws ErrorCodeException {

        // Unlike the other methods, bad parameters raise the checked ErrorCodeException.
        boolean result = true;

        if (null == db || CodecUtils.isBlank(recId)) {
            throw new ErrorCodeException(ErrorCode.InvalidParameter);
        }

        try {
            db.beginTransaction();
            String table = "ASSIST_ENTRIES";
            String deleteClause = "ident = ?";
            String[] deleteArgs = {recId};
            int rows = db.delete(table, deleteClause, deleteArgs);
            // Committed only when exactly one row matched; zero rows roll back and return false.
            if (rows == 1){
                db.setTransactionSuccessful();
            }else{
                result = false;
            }
        } finally {
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * Creates the schema of the database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The resource id of the creation script comes from settings, so settings must be loaded
        // before the database is first opened.
        if (db == null) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }
        //run the script from the 'DB_CREATE' setting in the 'DB_SECTION' section of the configuration
        runSqlScript(db, settings.getInteger("DB_SECTION", "DB_CREATE"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }

        Log.w(AppComponents.logTag, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        onCreate(db);
    }
}

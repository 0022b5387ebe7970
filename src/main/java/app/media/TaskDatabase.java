/*
 * Stores download entries as rows of one SQLite table, "entry", in TaskManager.db at schema
 * version 1. DBModel fields map to columns through toContentValues. insertEntry writes a row and,
 * when a listener is set, posts the model with its new id through the handler. The other methods
 * read, delete or change the state of a single row by _id. The upgrade and downgrade hooks leave
 * the schema unchanged.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.video.downloader.DBModel;

public class TaskDatabase extends SQLiteOpenHelper {

    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so listener
     * callbacks run on that thread, and construction fails on a thread without a Looper.
     */
    public Handler handler = new Handler();
    public ResultCallback<DBModel> listener;

    public TaskDatabase(Context context) {
        super(context, "TaskManager.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE entry (_id INTEGER PRIMARY KEY,title TEXT,hostUrl TEXT,filePath TEXT,mediaType INTEGER,url TEXT,state TEXT,videoData TEXT)");
    }

    /**
     * Some column names differ from the field names: parentUrl goes to hostUrl, file to filePath
     * and locationUri to videoData; _id is left for SQLite to assign.
     */
    public final ContentValues toContentValues(DBModel model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", model.title);
        contentValues.put("url", model.url);
        contentValues.put("hostUrl", model.parentUrl);
        contentValues.put("filePath", model.file);
        contentValues.put("state", model.state);
        contentValues.put("videoData", model.locationUri);
        contentValues.put("mediaType", model.type);
        return contentValues;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int insertEntry(DBModel dbModel) {
        // insert returns -1 on failure, so no callback is posted and -1 goes back to the caller.
        long id = getWritableDatabase().insert("entry", null, toContentValues(dbModel));
        if (id >= 0 && listener != null) {
            // The new id is set on the model before posting, so the listener receives a model that
            // already has its row id.
            dbModel.id = (int) id;
            handler.post(() -> listener.onResult(dbModel));
        }

        return (int) id;
    }

    public boolean deleteEntry(int id) {
        // Returns true only when exactly one row was removed, so an id with no row gives false.
        return getWritableDatabase().delete("entry", "_id=" + id, null) == 1;
    }

    public DBModel getModel(int id) {
        DBModel model = null;
        Cursor cursor = getReadableDatabase().query("entry", null, "_id=" + id,
                null, null, null, null);
        try {
            // On an empty result the count is 0 and the method returns null; the finally block
            // closes the cursor in every case.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) model = new DBModel(cursor);
        } finally {
            cursor.close();
        }
        return model;
    }

    public boolean setFinished(long id, boolean finished) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // false stores "FAILED" and true stores "FINISHED"; the result is true when at least one
        // row matched the id.
        if (!finished) cv.put("state", "FAILED");
        else cv.put("state", "FINISHED");
        return db.update("entry", cv, "_id=" + id, null) > 0;
    }

    public boolean updateState(long id, String state) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        return db.update("entry", cv, "_id=" + id, null) > 0;
    }

}

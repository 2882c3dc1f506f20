/*
 * SQLiteOpenHelper over a single table. process inserts a TaskEntity and writes the new row id
 * back into it. getAllTasks, getTask and getNextTask all go through query, which sorts by
 * ascending id, so the earliest inserted rows come first. Each method opens the database and
 * closes it in try-with-resources, so no handle is held between calls.
 */
package com.evvodex.ttdealersdk.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvodex.ttdealersdk.entity.response.sql.TaskEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline queue: one SQLite row per submission that could not be sent, oldest first.
 */
public class TaskSqlHandler extends SQLiteOpenHelper {

    private static final String DATABASE = "ttdealersdk_tasks.db";
    private static final String TABLE = "tasks";
    private static final String[] COLUMNS = {"id", "sim_no", "username", "type", "json", "insert_date"};

    public TaskSqlHandler(Context context) {
        // Passes the application context so the helper holds no activity. Version 1 means onCreate
        // runs only when the file is first created.
        super(context.getApplicationContext(), DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses a deleted one, so ordering by id stays
        // ordering by insertion.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, sim_no TEXT, username TEXT,"
                + " type INTEGER, json TEXT, insert_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the task; true when the row was written.
     */
    public boolean process(TaskEntity task) {
        // id is left out of the values, so SQLite assigns it.
        ContentValues values = new ContentValues();
        values.put("sim_no", task.getSimNo());
        values.put("username", task.getUsername());
        values.put("type", task.getType());
        values.put("json", task.getJSON());
        values.put("insert_date", task.getInsertDate());
        long id;
        try (SQLiteDatabase db = getWritableDatabase()) {
            // insert returns the new row id, or -1 when the row could not be written, instead of
            // throwing.
            id = db.insert(TABLE, null, values);
        }
        // Only a successful insert gives the task its id; the first row of a new table gets "1".
        // On failure the entity keeps any id it already had.
        if (id != -1) {
            task.setId(String.valueOf(id));
        }
        return id != -1;
    }

    public List<TaskEntity> getAllTasks() {
        return query(null, null, null);
    }

    /**
     * Null when no task has this id.
     */
    public TaskEntity getTask(String id) {
        // The id is bound as an argument and matched against the integer key, so "3" finds row 3
        // and text that is not a number finds nothing, giving null.
        List<TaskEntity> tasks = query("id = ?", new String[]{id}, null);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /**
     * The oldest task, or null when none is stored.
     */
    public TaskEntity getNextTask() {
        // Limit "1" together with the ascending id order returns only the lowest id.
        List<TaskEntity> tasks = query(null, null, "1");
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public void deleteTask(String id) {
        // Deleting an id that is not stored removes nothing and raises no error.
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE, "id = ?", new String[]{id});
        }
    }

    private List<TaskEntity> query(String selection, String[] args, String limit) {
        List<TaskEntity> tasks = new ArrayList<>();
        // The cursor is opened after the database in the same try, so it closes first. Rows are
        // ordered by id.
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE, COLUMNS, selection, args, null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                // Column indexes follow the order of COLUMNS, so changing that array needs these
                // reads changed too.
                tasks.add(new TaskEntity()
                        .setId(cursor.getString(0))
                        .setSimNo(cursor.getString(1))
                        .setUsername(cursor.getString(2))
                        .setType(cursor.getInt(3))
                        .setJSON(cursor.getString(4))
                        .setInsertDate(cursor.getString(5)));
            }
        }
        // Empty, never null, when no row matches.
        return tasks;
    }
}

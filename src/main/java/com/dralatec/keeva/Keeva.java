/*
 * Stores string values under string keys in one SQLite table, where each row's key is the store's
 * prefix followed by the caller's key. Single-key calls read, replace or delete exactly that row.
 * Query calls match the prefixed keys with LIKE after escaping the prefix's wildcards, and strip
 * the prefix from the keys they return. Every method that touches the database is synchronized on
 * the store, and the helper opens the database on first use.
 */
package com.dralatec.keeva;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

/**
 * A key-value store kept in an SQLite database. Every key it is given is stored under its own key
 * prefix, so that several stores can share one database; the keys it returns are the ones it was given.
 */
public final class Keeva {
    private static final String TAG = "Keeva";
    private static final String TABLE = "entries";

    private final SQLiteOpenHelper helper;
    private final String keyPrefix;

    public Keeva(Context context, String databaseName, String keyPrefix) {
        this.keyPrefix = keyPrefix;
        // onCreate runs only when the database file is new; k is the primary key, so each prefixed
        // key has at most one row.
        this.helper = new SQLiteOpenHelper(context.getApplicationContext(), databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (k TEXT PRIMARY KEY, v TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void putForNonEncryptedKey(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("k", keyPrefix + key);
        values.put("v", value);
        // CONFLICT_REPLACE makes a put on an existing key overwrite its value instead of failing
        // on the primary key.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        debug("put " + key);
    }

    public synchronized String getForNonEncryptedKey(String key) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT v FROM " + TABLE + " WHERE k = ?", new String[]{keyPrefix + key})) {
            // A missing key and a stored null value both come back as null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public synchronized void removeForNonEncryptedKey(String key) {
        // Deleting an absent key affects no rows and is not an error.
        helper.getWritableDatabase().delete(TABLE, "k = ?", new String[]{keyPrefix + key});
        debug("removed " + key);
    }

    // The number of entries whose key matches the query, an SQL LIKE pattern.
    public synchronized int countForNonEncryptedQuery(String query) {
        // The ESCAPE clause names the backslash that pattern() puts before the prefix's own % and
        // _, so those characters match only themselves.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE + " WHERE k LIKE ? ESCAPE '\\'", new String[]{pattern(query)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    // The entries whose key matches the query.
    public HashMap<String, String> getForNonEncryptedQuery(String query) {
        return getForNonEncryptedQuery(query, -1);
    }

    // The first entries, in the order they were stored, whose key matches the query: at most
    // pageSize of them, all when pageSize is negative.
    public synchronized HashMap<String, String> getForNonEncryptedQuery(String query, int pageSize) {
        HashMap<String, String> entries = new HashMap<String, String>();
        // ORDER BY rowid returns rows in the order they were inserted. The page size goes in as
        // text, and SQLite treats a negative LIMIT as no limit, which is how -1 returns every
        // match.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT k, v FROM " + TABLE + " WHERE k LIKE ? ESCAPE '\\' ORDER BY rowid LIMIT ?",
                new String[]{pattern(query), String.valueOf(pageSize)})) {
            while (cursor.moveToNext()) {
                // Cuts keyPrefix.length() characters from each matched key; for example, prefix
                // "a_" and row key "a_x" give back "x".
                entries.put(cursor.getString(0).substring(keyPrefix.length()), cursor.getString(1));
            }
        }
        return entries;
    }

    // The store's own key prefix with its wildcards escaped, followed by the query as a pattern.
    private String pattern(String query) {
        // Backslashes are escaped first, or the ones added before % and _ would be doubled. For
        // example, prefix "p_1%" becomes "p\_1\%", and a query of "%" then matches every key of
        // this store.
        return keyPrefix.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + query;
    }

    private static void debug(String message) {
        // The flag is read on every call, so changing it takes effect at once.
        if (KeevaConfig.logDebug) {
            Log.d(TAG, message);
        }
    }
}

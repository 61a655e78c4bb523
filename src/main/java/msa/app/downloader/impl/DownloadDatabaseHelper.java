/*
 * Creates and upgrades the downloader's SQLite database. onCreate builds the metadata table and
 * the download table from their column arrays. onUpgrade adds a POD text column when this version
 * 2 helper opens a version 1 database.
 */
package msa.app.downloader.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * Helper to manage database creation and version management.
 */
public class DownloadDatabaseHelper extends SQLiteOpenHelper {
    DownloadDatabaseHelper(final Context context) {
        // SQLiteOpenHelper compares the stored schema version with 2 and calls onCreate or
        // onUpgrade when the database is first opened.
        super(context, "downloadsDB.sqlite", null, 2);
    }

    /**
     * For the metadata columns it builds CREATE TABLE if not exists MetadataColumns ( _id INTEGER
     * PRIMARY KEY, DOWNLOADFLAGS INTEGER, DOWNLOADEXTPATH TEXT); and it needs at least one column,
     * because with none the trim removes the opening parenthesis.
     */
    private String buildCreateTableSql(String tableName, String[][] columnInfo) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE if not exists ");
        sb.append(tableName);
        sb.append(" (");

        for (String[] colItem : columnInfo) {
            sb.append(' ').append(colItem[0]).append(' ').append(colItem[1]).append(',');
        }
        // Remove last comma
        sb.setLength(sb.length() - 1);
        sb.append(");");
        return sb.toString();
    }

    private void addPodColumn(final SQLiteDatabase db) {
        // Locale.US keeps the formatted statement the same whatever the device locale.
        db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s TEXT", "DownloadColumns", "POD"));
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("MetadataColumns", MetadataColumns.columns));
        db.execSQL(buildCreateTableSql("DownloadColumns", DownloadColumns.columns));
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // The cases fall through, so an older database would run each later step in order. Only a
        // version 1 database needs the POD column.
        switch (oldVersion) {
            case 1:
                addPodColumn(db);
            default:
                break;
        }

    }
}

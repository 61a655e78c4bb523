/*
 * Column name and SQL type pairs that DownloadDatabaseHelper turns into the CREATE TABLE statement
 * for its metadata table.
 */
package msa.app.downloader.impl;

import android.provider.BaseColumns;

public class MetadataColumns implements BaseColumns {
    public static final String[][] columns = {{BaseColumns._ID, "INTEGER PRIMARY KEY"},
            {"DOWNLOADFLAGS", "INTEGER"},
            {"DOWNLOADEXTPATH", "TEXT"}};
}

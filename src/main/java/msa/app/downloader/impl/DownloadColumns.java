package msa.app.downloader.impl;

import android.provider.BaseColumns;

/**
 * Column rows of the download table in the {name, SQL type} form that buildCreateTableSql
 * expects, in the order of DownloadDatabase.COLUMNS after _ID. UUID is unique, so an insert with
 * CONFLICT_IGNORE skips an item that is already stored.
 */
public class DownloadColumns implements BaseColumns {
    public static final String[][] columns = {{BaseColumns._ID, "INTEGER PRIMARY KEY"},
            {"FN", "TEXT"},
            {"URI", "TEXT"},
            {"ETAG", "TEXT"},
            {"TOTALBYTES", "INTEGER"},
            {"CURRENTBYTES", "INTEGER"},
            {"LASTMOD", "INTEGER"},
            {"STATUS", "INTEGER"},
            {"CONTROL", "INTEGER"},
            {"FAILCOUNT", "INTEGER"},
            {"RETRYAFTER", "INTEGER"},
            {"REDIRECTCOUNT", "INTEGER"},
            {"UUID", "TEXT UNIQUE"},
            {"POD", "TEXT"}};
}

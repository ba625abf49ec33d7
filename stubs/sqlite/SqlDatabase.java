// Stand-in for androidx.sqlite's SupportSQLiteDatabase: a thin wrapper over android's SQLiteDatabase.
package sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SqlDatabase {
    public final SQLiteDatabase database;

    public SqlDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public Cursor query(String sql) {
        return database.rawQuery(sql, null);
    }

    public void execSql(String sql) {
        database.execSQL(sql);
    }
}

// Stand-in for WorkManager's generated Room open-helper delegate: creates and checks the seven
// WorkManager tables, in plain form.
package schema;

import android.database.Cursor;

import check.ValidationResult;
import room.BaseDatabase;
import sqlite.SqlDatabase;

public final class SchemaDelegate {
    private static final String[] TABLES = {
        "Dependency", "WorkSpec", "WorkTag", "SystemIdInfo", "WorkName", "WorkProgress", "Preference"};

    public BaseDatabase database;

    public SchemaDelegate(BaseDatabase database) {
        this.database = database;
    }

    public static void createTables(SqlDatabase db) {
        db.execSql("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`))");
        // WorkSpec gets only five columns here, unlike WorkManager's, which has many more.
        db.execSql("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL PRIMARY KEY, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input` BLOB, `output` BLOB)");
        db.execSql("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`))");
        db.execSql("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL PRIMARY KEY, `system_id` INTEGER NOT NULL)");
        db.execSql("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`))");
        db.execSql("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL PRIMARY KEY, `progress` BLOB NOT NULL)");
        db.execSql("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL PRIMARY KEY, `long_value` INTEGER)");
    }

    /** Valid when all seven tables exist; otherwise the message names the first missing one. */
    public static ValidationResult validate(SqlDatabase db) {
        // Only checks that each table exists, unlike Room's generated delegate, which compares
        // every table's columns, indices and foreign keys with the expected schema.
        for (String table : TABLES) {
            Cursor cursor = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = '" + table + "'");
            try {
                if (!cursor.moveToFirst()) {
                    return new ValidationResult(false, "missing table " + table);
                }
            } finally {
                cursor.close();
            }
        }
        return new ValidationResult(true, null);
    }
}

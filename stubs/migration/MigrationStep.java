// Stand-in for Room's Migration: one schema step from startVersion to endVersion.
package migration;

import sqlite.SqlDatabase;

public abstract class MigrationStep {
    public final int startVersion;
    public final int endVersion;

    public MigrationStep(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(SqlDatabase db);
}

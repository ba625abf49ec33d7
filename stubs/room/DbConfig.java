// Stand-in for Room's DatabaseConfiguration: the migration container and the destructive-reset flags.
package room;

import common.ValueHolder;

public final class DbConfig {
    /** value: HashMap<Integer, TreeMap<Integer, MigrationStep>>, start version -> end version -> step. */
    public ValueHolder migrations;
    /** When set, a missing migration path throws instead of resetting the database. */
    public boolean requireMigration;
    /** When set, a downgrade with no path may reset even if requireMigration is set. */
    public boolean allowDowngradeReset;
}

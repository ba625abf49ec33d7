// Stand-in for Room's RoomDatabase: only its list of callbacks.
package room;

import java.util.List;

public abstract class BaseDatabase {
    /** callbacks.DbCallback entries, or null. */
    public List callbacks;
}

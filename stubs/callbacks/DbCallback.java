// Stand-in for Room's RoomDatabase.Callback: the type of the entries in BaseDatabase.callbacks.
package callbacks;

public abstract class DbCallback {
}

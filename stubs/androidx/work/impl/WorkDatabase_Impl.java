// Stand-in for WorkManager's generated WorkDatabase_Impl: a BaseDatabase with nothing more.
package androidx.work.impl;

import room.BaseDatabase;

public final class WorkDatabase_Impl extends BaseDatabase {
}

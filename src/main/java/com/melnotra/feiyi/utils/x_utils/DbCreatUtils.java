/*
 * Lazily builds one shared xUtils DbManager for the database file feiyi.db at version 1 and
 * returns it to every caller of newInstance. Write-ahead logging is turned on when the database
 * opens, and the upgrade listener does nothing.
 */
package com.melnotra.feiyi.utils.x_utils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbCreatUtils {

    /**
     * volatile so that a thread passing the unlocked null check sees a fully built manager and not
     * a partly published one.
     */
    private static volatile DbManager db;

    public static DbManager newInstance() {
        if (db == null) {
            synchronized (DbCreatUtils.class) {
                if (db == null) {

                    try {
                        db = x.getDb(new DbManager.DaoConfig().setDbName("feiyi.db").setDbVersion(1).setDbOpenListener(new DbManager.DbOpenListener() {
                            @Override
                            public void onDbOpened(DbManager db) {
                                // 开启WAL模式  提高并发性能
                                db.getDatabase().enableWriteAheadLogging();
                            }
                        }).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                            @Override
                            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            }
                        }));
                    } catch (DbException e) {
                        // On failure db stays null, so this call returns null and the next call
                        // tries again.
                        e.printStackTrace();
                    }
                }
            }
        }
        return db;
    }

}

// Stand-in for DevRing's IDBManager (com.ljy.devring, not served): opens the database and hands out its table managers.
package com.ljy.devring.db.support;

import androidx.collection.SimpleArrayMap;

public interface IDBManager {

    /** Opens the database and builds the table managers. */
    void init();

    /** Registers the table managers under their entity classes. */
    void putTableManager(SimpleArrayMap<Object, ITableManger> tableManagers);
}

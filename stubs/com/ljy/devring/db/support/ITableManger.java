// Stand-in for DevRing's ITableManger (com.ljy.devring, not served): one table's CRUD, keyed by K.
package com.ljy.devring.db.support;

public interface ITableManger<M, K> {

    boolean insertOne(M entity);

    boolean insertOrReplaceOne(M entity);

    boolean deleteOne(M entity);

    boolean deleteOneByKey(K key);

    boolean deleteSome(java.util.List<M> entities);

    boolean updateOne(M entity);

    boolean updateSome(java.util.List<M> entities);

    M loadOne(K key);
}

package io.realm;

/**
 * Stand-in for Realm's RealmAsyncTask (Realm 0.89 API): returned by executeTransactionAsync.
 */
public class RealmAsyncTask {
}

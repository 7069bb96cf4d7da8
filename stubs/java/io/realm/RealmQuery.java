package io.realm;

/**
 * Stand-in for Realm's RealmQuery (Realm 0.89 API): selects every object of one class.
 */
public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.objectsOf(clazz), clazz);
    }
}

package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults (Realm 0.89 API): the objects of one class found in a Realm
 * when the query ran.
 */
public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    private final List<RealmModel> stored;

    RealmResults(List<RealmModel> stored, Class<E> clazz) {
        this.stored = stored;
        for (RealmModel object : stored) {
            add(clazz.cast(object));
        }
    }

    /**
     * Removes these objects from the Realm they were found in.
     */
    public boolean deleteAllFromRealm() {
        boolean changed = stored.removeAll(this);
        clear();
        return changed;
    }
}

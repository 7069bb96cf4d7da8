/*
 * Elements live in an in-memory ArrayList, unconnected to any Realm file.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmList (Realm 0.89 API): a plain list of model objects.
 */
public class RealmList<E extends RealmModel> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E object) {
        items.add(location, object);
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, object);
    }

    @Override
    public E remove(int location) {
        return items.remove(location);
    }
}

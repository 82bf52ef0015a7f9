// Stand-in for Realm Java's io.realm.RealmList (the native core does not load on a desktop JVM): the list held by a model's list field.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {
    private final List<E> elements = new ArrayList<>();

    RealmList() {
    }

    @Override
    public E get(int location) {
        return elements.get(location);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int location, E element) {
        if (element == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        elements.add(location, element);
        modCount++;
    }

    @Override
    public E remove(int location) {
        modCount++;
        return elements.remove(location);
    }
}

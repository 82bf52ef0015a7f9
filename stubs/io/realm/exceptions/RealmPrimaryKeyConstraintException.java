// Stand-in for Realm Java's io.realm.exceptions.RealmPrimaryKeyConstraintException (the native core does not load on a desktop JVM): a primary key value is already taken.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends IllegalArgumentException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}

// Stand-in for Realm Java's io.realm.exceptions.RealmMigrationNeededException (the native core does not load on a desktop JVM): the stored schema does not match the model.
package io.realm.exceptions;

public class RealmMigrationNeededException extends IllegalStateException {
    public RealmMigrationNeededException(String message) {
        super(message);
    }
}

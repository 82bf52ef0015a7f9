// Stand-in for Realm Java's io.realm.RealmObjectSchema (the native core does not load on a desktop JVM): one stored class; added fields reach every stored row.
package io.realm;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Supplier;

public class RealmObjectSchema {
    private final RealmStore.Table table;

    RealmObjectSchema(RealmStore.Table table) {
        this.table = table;
    }

    /** Adds a String, int, long, boolean or Date field; every stored row gets its default (0, false or null). */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        String type = RealmStore.typeName(fieldType, null);
        Object initial = switch (type) {
            case "int" -> 0;
            case "long" -> 0L;
            case "boolean" -> false;
            default -> null;
        };
        return add(fieldName, type, () -> initial);
    }

    /** Adds a list of links to objectSchema's class; every stored row gets an empty list. */
    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, "list:" + objectSchema.table.name, ArrayList::new);
    }

    private RealmObjectSchema add(String fieldName, String type, Supplier<Object> initial) {
        if (table.fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + table.name + "': " + fieldName);
        }
        table.fields.put(fieldName, type);
        for (Map<String, Object> row : table.raw) {
            row.put(fieldName, initial.get());
        }
        return this;
    }
}

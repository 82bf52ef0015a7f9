// Part of the stand-in for Realm Java (the native core does not load on a desktop JVM): the shared store of the default configuration, its model objects and its file.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The file is UTF-8 text, one record a line, cells separated by tabs: a first line "schemaVersion 2",
 * then per class a line "class Memo id=String listTag=list:Tag ..." followed by its "row" lines,
 * one cell a field in the class line's order. Cells escape \ tab CR LF | with a
 * backslash; \N is null; a Date is its epoch millis; a link is the linked object's primary key; a
 * list is its keys, each followed by "|".
 */
final class RealmStore {
    /** Every model class this process has used: a newly opened store checks them against its file at once. */
    private static final Map<String, Class<? extends RealmObject>> knownClasses = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> fieldCache = new ConcurrentHashMap<>();

    /** One stored class: its stored fields, and its rows (raw maps until a model class is bound, then objects). */
    static final class Table {
        final String name;
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Map<String, Object>> raw = new ArrayList<>();
        final List<RealmObject> objects = new ArrayList<>();
        Class<? extends RealmObject> modelClass;

        Table(String name) {
            this.name = name;
        }
    }

    final RealmConfiguration config;
    final Map<String, Table> tables = new LinkedHashMap<>();
    final Map<Thread, Realm> instances = new HashMap<>();
    long schemaVersion;
    long commits;
    Realm writer;
    boolean closed;

    private RealmStore(RealmConfiguration config) {
        this.config = config;
        this.schemaVersion = config.schemaVersion;
    }

    static RealmStore open(RealmConfiguration config) {
        RealmStore store = new RealmStore(config);
        boolean write = !config.file.exists();
        if (!write) {
            long stored = store.read();
            if (stored > config.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + config.schemaVersion
                        + " is less than last set version " + stored + ".");
            }
            if (stored < config.schemaVersion) {
                if (config.migration == null) {
                    throw new RealmMigrationNeededException("Realm on disk need to migrate from v" + stored
                            + " to v" + config.schemaVersion + ": " + config.file);
                }
                config.migration.migrate(new DynamicRealm(store), stored, config.schemaVersion);
                store.schemaVersion = config.schemaVersion;
                write = true;
            }
        }
        for (Class<? extends RealmObject> modelClass : knownClasses.values()) {
            store.bind(modelClass);
        }
        if (write) {
            store.write();
        }
        return store;
    }

    /** Ties a model class (and the classes it links to) to its stored rows, turning them into objects once. */
    Table bind(Class<? extends RealmObject> modelClass) {
        // A model class this process has not used before is checked against the stored fields only
        // here, on its first query or create, unlike Realm, which checks the whole schema when the
        // file is opened.
        Table table = tables.get(modelClass.getSimpleName());
        if (table != null && table.modelClass == modelClass) {
            return table;
        }
        List<Class<? extends RealmObject>> group = new ArrayList<>();
        collect(modelClass, group);
        for (Class<? extends RealmObject> c : group) {
            Map<String, String> expected = new LinkedHashMap<>();
            fields(c).forEach(f -> expected.put(f.getName(), typeName(f.getType(), f)));
            Table t = tables.computeIfAbsent(c.getSimpleName(), Table::new);
            if (t.fields.isEmpty() && t.raw.isEmpty()) {
                t.fields.putAll(expected);
            } else if (t.modelClass != null || !t.fields.equals(expected)) {
                throw new RealmMigrationNeededException("Migration is required for class '" + c.getSimpleName()
                        + "': stored fields " + t.fields + ", model fields " + expected);
            }
        }
        for (Class<? extends RealmObject> c : group) {
            Table t = tables.get(c.getSimpleName());
            for (Map<String, Object> row : t.raw) {
                RealmObject object = newObject(c);
                fields(c).stream().filter(f -> linkTarget(f) == null).forEach(f -> set(object, f, row.get(f.getName())));
                t.objects.add(object);
            }
        }
        for (Class<? extends RealmObject> c : group) {
            Table t = tables.get(c.getSimpleName());
            for (int i = 0; i < t.raw.size(); i++) {
                for (Field f : fields(c)) {
                    if (linkTarget(f) != null) {
                        set(t.objects.get(i), f, link(f, t.raw.get(i).get(f.getName())));
                    }
                }
            }
            t.raw.clear();
            t.modelClass = c;
            knownClasses.put(c.getSimpleName(), c);
        }
        return tables.get(modelClass.getSimpleName());
    }

    private void collect(Class<? extends RealmObject> c, List<Class<? extends RealmObject>> group) {
        Table t = tables.get(c.getSimpleName());
        if (group.contains(c) || (t != null && t.modelClass == c)) {
            return;
        }
        group.add(c);
        for (Field f : fields(c)) {
            Class<? extends RealmObject> target = linkTarget(f);
            if (target != null) {
                collect(target, group);
            }
        }
    }

    /** The stored keys of a link or list field, as objects of the linked class. */
    private Object link(Field f, Object stored) {
        Map<String, RealmObject> byKey = new HashMap<>();
        tables.get(linkTarget(f).getSimpleName()).objects.forEach(o -> byKey.put(keyOf(o), o));
        if (f.getType() != RealmList.class) {
            return stored == null ? null : byKey.get(stored);
        }
        RealmList<RealmObject> list = new RealmList<>();
        if (stored != null) {
            ((List<?>) stored).stream().map(byKey::get).filter(Objects::nonNull).forEach(list::add);
        }
        return list;
    }

    <E extends RealmObject> List<E> query(Class<E> c, List<Predicate<Object>> filters, String sortField, Sort order) {
        List<E> found = new ArrayList<>();
        for (RealmObject o : bind(c).objects) {
            if (filters.stream().allMatch(filter -> filter.test(o))) {
                found.add(c.cast(o));
            }
        }
        if (sortField != null) {
            Field f = field(c, sortField);
            @SuppressWarnings({"unchecked", "rawtypes"})
            Comparator<E> bySortField = Comparator.comparing(o -> (Comparable) get(o, f),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            found.sort(order == Sort.DESCENDING ? bySortField.reversed() : bySortField);
        }
        return found;
    }

    <E extends RealmObject> E create(Class<E> c, Object primaryKeyValue) {
        Table table = bind(c);
        Field pk = primaryKey(c);
        if (pk == null) {
            throw new IllegalStateException("'" + c.getSimpleName() + "' has no primary key defined");
        }
        for (RealmObject o : table.objects) {
            if (Objects.equals(get(o, pk), primaryKeyValue)) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        E object = newObject(c);
        for (Field f : fields(c)) {
            if (f.getType() == RealmList.class) {
                set(object, f, new RealmList<>());
            }
        }
        set(object, pk, primaryKeyValue);
        table.objects.add(object);
        return object;
    }

    /** Removes the object from its class and from every list or link that holds it. */
    void delete(RealmObject target) {
        tables.get(target.getClass().getSimpleName()).objects.removeIf(o -> o == target);
        for (Table t : tables.values()) {
            for (Field f : t.modelClass == null ? List.<Field>of() : fields(t.modelClass)) {
                for (RealmObject o : t.objects) {
                    Object value = get(o, f);
                    if (value instanceof RealmList<?> list) {
                        list.removeIf(element -> element == target);
                    } else if (value == target) {
                        set(o, f, null);
                    }
                }
            }
        }
    }

    void commit() {
        writer = null;
        commits++;
        write();
    }

    private long read() {
        try {
            List<String> lines = Files.readAllLines(config.file.toPath(), StandardCharsets.UTF_8);
            if (lines.isEmpty() || !lines.get(0).startsWith("schemaVersion\t")) {
                throw new IllegalStateException("Not a Realm file");
            }
            Table table = null;
            for (String line : lines.subList(1, lines.size())) {
                String[] cells = line.split("\t", -1);
                if (cells[0].equals("class")) {
                    table = new Table(cells[1]);
                    for (int i = 2; i < cells.length; i++) {
                        String[] field = cells[i].split("=", 2);
                        table.fields.put(field[0], field[1]);
                    }
                    tables.put(table.name, table);
                } else if (cells[0].equals("row")) {
                    Map<String, Object> row = new HashMap<>();
                    int i = 1;
                    for (Map.Entry<String, String> field : table.fields.entrySet()) {
                        row.put(field.getKey(), decode(field.getValue(), cells[i++]));
                    }
                    table.raw.add(row);
                } else if (!line.isEmpty()) {
                    throw new IllegalStateException("Unknown line: " + line);
                }
            }
            return Long.parseLong(lines.get(0).substring("schemaVersion\t".length()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (RuntimeException e) {
            throw new IllegalStateException("Unreadable Realm file " + config.file + ": " + e.getMessage(), e);
        }
    }

    private void write() {
        StringBuilder out = new StringBuilder("schemaVersion\t").append(schemaVersion).append('\n');
        for (Table t : tables.values()) {
            out.append("class\t").append(t.name);
            t.fields.forEach((name, type) -> out.append('\t').append(name).append('=').append(type));
            out.append('\n');
            List<Map<String, Object>> rows = t.modelClass == null ? t.raw : t.objects.stream().map(this::toRow).toList();
            for (Map<String, Object> row : rows) {
                out.append("row");
                t.fields.forEach((name, type) -> out.append('\t').append(encode(type, row.get(name))));
                out.append('\n');
            }
        }
        try {
            config.file.getAbsoluteFile().getParentFile().mkdirs();
            Files.writeString(config.file.toPath(), out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Map<String, Object> toRow(RealmObject object) {
        Map<String, Object> row = new HashMap<>();
        for (Field f : fields(object.getClass())) {
            Object value = get(object, f);
            if (value instanceof RealmList<?> list) {
                value = list.stream().map(RealmStore::keyOf).toList();
            } else if (value instanceof RealmObject link) {
                value = keyOf(link);
            }
            row.put(f.getName(), value);
        }
        return row;
    }

    private static String keyOf(Object object) {
        return String.valueOf(get(object, primaryKey(object.getClass())));
    }

    private static String encode(String type, Object value) {
        if (value == null) {
            return "\\N";
        } else if (type.startsWith("list:")) {
            StringBuilder keys = new StringBuilder();
            ((List<?>) value).forEach(key -> keys.append(escape(key.toString())).append('|'));
            return keys.toString();
        }
        return value instanceof Date date ? Long.toString(date.getTime()) : escape(value.toString());
    }

    private static Object decode(String type, String cell) {
        if (cell.equals("\\N")) {
            return null;
        } else if (type.startsWith("list:")) {
            return unescape(cell, true);
        }
        String text = unescape(cell, false).get(0);
        return switch (type) {
            case "int" -> Integer.valueOf(text);
            case "long" -> Long.valueOf(text);
            case "boolean" -> Boolean.valueOf(text);
            case "Date" -> new Date(Long.parseLong(text));
            default -> text;
        };
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r").replace("|", "\\|");
    }

    /** Undoes escape; a list cell is also split at each unescaped "|". */
    private static List<String> unescape(String cell, boolean list) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < cell.length(); i++) {
            char c = cell.charAt(i);
            if (c == '\\' && i + 1 < cell.length()) {
                char next = cell.charAt(++i);
                part.append(next == 't' ? '\t' : next == 'n' ? '\n' : next == 'r' ? '\r' : next);
            } else if (c == '|' && list) {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        if (!list || part.length() > 0) {
            parts.add(part.toString());
        }
        return parts;
    }

    static String typeName(Class<?> type, Field field) {
        if (type == RealmList.class && field != null) {
            return "list:" + linkTarget(field).getSimpleName();
        } else if (RealmObject.class.isAssignableFrom(type)) {
            return "link:" + type.getSimpleName();
        } else if (List.of(String.class, int.class, long.class, boolean.class, Date.class).contains(type)) {
            return type.getSimpleName();
        }
        throw new IllegalArgumentException("Unsupported field type: " + type.getName());
    }

    private static Class<? extends RealmObject> linkTarget(Field f) {
        Class<?> type = f.getType() == RealmList.class
                ? (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0]
                : f.getType();
        return RealmObject.class.isAssignableFrom(type) ? type.asSubclass(RealmObject.class) : null;
    }

    static List<Field> fields(Class<?> c) {
        return fieldCache.computeIfAbsent(c, k -> {
            List<Field> fields = new ArrayList<>();
            for (Field f : k.getDeclaredFields()) {
                // Fields marked @Ignore are stored and compared here like any other field, unlike
                // Realm, which leaves them out of the schema.
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> c, String name) {
        return fields(c).stream().filter(f -> f.getName().equals(name)).findFirst().orElseThrow(
                () -> new IllegalArgumentException("Field '" + name + "' does not exist in '" + c.getSimpleName() + "'"));
    }

    private static Field primaryKey(Class<?> c) {
        return fields(c).stream().filter(f -> f.isAnnotationPresent(PrimaryKey.class)).findFirst().orElse(null);
    }

    /** Fails at once, as Realm does, when a field of the path ("listTag.tag") does not exist. */
    static void checkPath(Class<?> c, String path) {
        for (String name : path.split("\\.")) {
            Field f = field(c, name);
            c = linkTarget(f) != null ? linkTarget(f) : f.getType();
        }
    }

    /** The values at the end of a field path; a list along the way contributes each of its elements. */
    static List<Object> values(Object object, String path) {
        List<Object> current = List.of(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                Object value = o == null ? null : get(o, field(o.getClass(), name));
                if (value instanceof RealmList<?> list) {
                    next.addAll(list);
                } else if (o != null) {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    private <E extends RealmObject> E newObject(Class<E> c) {
        try {
            var constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            object.store = this;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create a " + c.getName(), e);
        }
    }

    private static Object get(Object object, Field f) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field f, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

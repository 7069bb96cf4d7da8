package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm (Realm 0.89 API), whose native core does not run on the JVM. An instance
 * holds the objects of each class in memory, read from the configuration's file when it is
 * opened and written back to it after each transaction, as JSON.
 */
public class Realm implements Closeable {
    private static final Gson gson = new Gson();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Map<String, List<RealmModel>> objects = new LinkedHashMap<>();

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        load();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Unlike Realm, which hands out a cached instance per thread, each call here makes a new
     * instance that rereads the file.
     */
    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores a copy of the object, lists included, in place of a stored object of its class with
     * the same id, and returns the stored copy.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // Unlike Realm, this needs no open transaction and matches objects by a field named id
        // rather than by @PrimaryKey; an object without one is appended rather than rejected.
        E copy = (E) gson.fromJson(gson.toJson(object), object.getClass());
        List<RealmModel> stored = objectsOf(object.getClass());
        Object id = idOf(copy);
        for (int i = 0; i < stored.size(); i++) {
            if (id != null && id.equals(idOf(stored.get(i)))) {
                stored.set(i, copy);
                return copy;
            }
        }
        stored.add(copy);
        return copy;
    }

    /**
     * Runs the transaction and saves, then reports on the main thread. A failed transaction is
     * rolled back to what the file holds.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        // Unlike Realm, which runs the transaction on a background thread, this stub runs it
        // synchronously on the caller's thread; only the callbacks are posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            transaction.execute(this);
            save();
            if (onSuccess != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess.onSuccess();
                    }
                });
            }
        } catch (final Throwable error) {
            load();
            if (onError != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError.onError(error);
                    }
                });
            }
        }
        return new RealmAsyncTask();
    }

    /**
     * Does nothing, unlike Realm, which releases the instance.
     */
    @Override
    public void close() {
    }

    List<RealmModel> objectsOf(Class<?> clazz) {
        List<RealmModel> list = objects.get(clazz.getName());
        if (list == null) {
            list = new ArrayList<>();
            objects.put(clazz.getName(), list);
        }
        return list;
    }

    private static Object idOf(RealmModel object) {
        try {
            Field field = object.getClass().getDeclaredField("id");
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    private void load() {
        objects.clear();
        if (!configuration.file.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(configuration.file), "UTF-8")) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            long version = root.get("schemaVersion").getAsLong();
            if (version < configuration.schemaVersion && configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(), version, configuration.schemaVersion);
            }
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("objects").entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey(), true, Realm.class.getClassLoader());
                List<RealmModel> list = objectsOf(clazz);
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    list.add((RealmModel) gson.fromJson(element, clazz));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read " + configuration.file, e);
        }
    }

    private void save() throws IOException {
        JsonObject classes = new JsonObject();
        for (Map.Entry<String, List<RealmModel>> entry : objects.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmModel object : entry.getValue()) {
                array.add(gson.toJsonTree(object));
            }
            classes.add(entry.getKey(), array);
        }
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", configuration.schemaVersion);
        root.add("objects", classes);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(configuration.file), "UTF-8")) {
            gson.toJson(root, writer);
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}

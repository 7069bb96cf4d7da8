package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q
implements com.google.gson.jpush.am {
    private static final String z;
    final com.google.gson.jpush.internal.f a;
    private final com.google.gson.jpush.j b;
    private final com.google.gson.jpush.internal.s c;

    // The string is stored XOR-encoded and decoded once at class load.
    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0: {
                    key = 37;
                    break;
                }
                case 1: {
                    key = 33;
                    break;
                }
                case 2: {
                    key = 54;
                    break;
                }
                case 3: {
                    key = 96;
                    break;
                }
                default: {
                    key = 53;
                }
            }
            chars[pos] = (char) (key ^ chars[pos]);
        }
        z = new String(chars).intern();
    }

    public q(com.google.gson.jpush.internal.f constructors, com.google.gson.jpush.j namingPolicy, com.google.gson.jpush.internal.s exclusions) {
        this.a = constructors;
        this.b = namingPolicy;
        this.c = exclusions;
    }

    static com.google.gson.jpush.al access$2100(q factory, com.google.gson.jpush.k context, Field field,
            com.google.gson.jpush.a.a_2 fieldType) {
        com.google.gson.jpush.annotations.b_2 annotation = field.getAnnotation(com.google.gson.jpush.annotations.b_2.class);
        com.google.gson.jpush.al adapter;
        if (annotation != null) {
            adapter = g.a(factory.a, context, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        adapter = context.a(fieldType);
        return adapter;
    }

    private List<String> a(Field field) {
        com.google.gson.jpush.annotations.c_2 annotation = field.getAnnotation(com.google.gson.jpush.annotations.c_2.class);
        List<String> names = new LinkedList<>();
        com.google.gson.jpush.j namingPolicy = this.b;
        if (annotation == null) {
            names.add(namingPolicy.a(field));
            return names;
        }
        names.add(annotation.a());
        for (String alternate : annotation.b()) {
            names.add(alternate);
        }
        return names;
    }

    private Map<String, t> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a_2<?> type, Class<?> raw) {
        Map<String, t> result = new LinkedHashMap<>();
        if (raw.isInterface()) {
            return result;
        }
        Type declaredType = type.b();
        while (raw != Object.class) {
            for (Field field : raw.getDeclaredFields()) {
                boolean serialize = this.a(field, true);
                boolean deserialize = this.a(field, false);
                if (!serialize) {
                    if (!deserialize) continue;
                }
                field.setAccessible(true);
                Type fieldType = com.google.gson.jpush.internal.b_2.a(type.b(), raw, field.getGenericType());
                List<String> names = this.a(field);
                t previous = null;
                for (int i = 0; i < names.size(); ++i) {
                    String name = names.get(i);
                    if (i != 0) {
                        serialize = false;
                    }
                    com.google.gson.jpush.a.a_2 fieldToken = com.google.gson.jpush.a.a_2.a(fieldType);
                    boolean skipNull = com.google.gson.jpush.internal.af.a((Type) fieldToken.a());
                    t replaced = result.put(name, new r(this, name, serialize, deserialize, context, field, fieldToken, skipNull));
                    if (previous == null) {
                        previous = replaced;
                    }
                }
                if (previous != null) throw new IllegalArgumentException(declaredType + z + previous.g);
            }
            type = com.google.gson.jpush.a.a_2.a(com.google.gson.jpush.internal.b_2.a(type.b(), raw, raw.getGenericSuperclass()));
            raw = type.a();
        }
        return result;
    }

    private boolean a(Field field, boolean serialize) {
        com.google.gson.jpush.internal.s exclusions = this.c;
        if (exclusions.a(field.getType(), serialize) || exclusions.a(field, serialize)) return false;
        return true;
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a_2<T> type) {
        Class<? super T> raw = type.a();
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }
        com.google.gson.jpush.internal.ae constructor = this.a.a(type);
        return new s<>(constructor, this.a(context, type, raw), (byte) 0);
    }
}

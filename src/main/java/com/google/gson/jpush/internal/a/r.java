package com.google.gson.jpush.internal.a;

import java.io.IOException;
import java.lang.reflect.Field;

final class r
extends t {
    final q f;
    final com.google.gson.jpush.k b;
    final Field c;
    final com.google.gson.jpush.a.a_2 d;
    final boolean e;
    final com.google.gson.jpush.al<?> a;

    r(q factory, String name, boolean serialize, boolean deserialize, com.google.gson.jpush.k context, Field field,
            com.google.gson.jpush.a.a_2 fieldType, boolean skipNull) {
        super(name, serialize, deserialize);
        this.f = factory;
        this.b = context;
        this.c = field;
        this.d = fieldType;
        this.e = skipNull;
        this.a = q.access$2100(this.f, this.b, this.c, this.d);
    }

    @Override
    final void a(com.google.gson.jpush.b.a_2 reader, Object target) throws IllegalAccessException {
        Object value = this.a.a(reader);
        if (value == null && this.e) {
            return;
        }
        this.c.set(target, value);
    }

    @Override
    final void a(com.google.gson.jpush.b.d_2 writer, Object source) throws IOException, IllegalAccessException {
        Object value = this.c.get(source);
        new y(this.b, this.a, this.d.b()).a(writer, value);
    }

    @Override
    public final boolean a(Object source) throws IllegalAccessException {
        return this.h && this.c.get(source) != source;
    }
}

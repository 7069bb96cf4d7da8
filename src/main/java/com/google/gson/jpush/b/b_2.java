package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b_2 extends u {
    private static final String[] z;

    // Strings are stored XOR-encoded and decoded once at class load.
    static {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0: {
                        key = 27;
                        break;
                    }
                    case 1: {
                        key = 32;
                        break;
                    }
                    case 2: {
                        key = 76;
                        break;
                    }
                    case 3: {
                        key = 35;
                        break;
                    }
                    default: {
                        key = 44;
                    }
                }
                chars[pos] = (char) (key ^ chars[pos]);
            }
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
    }

    @Override
    public final void a(a_2 reader) {
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        int peeked = reader.i;
        if (peeked == 0) {
            peeked = a_2.access$2300(reader);
        }
        if (peeked == 13) {
            reader.i = 9;
            return;
        }
        if (peeked == 12) {
            reader.i = 8;
            return;
        }
        if (peeked == 14) {
            reader.i = 10;
            return;
        }
        throw new IllegalStateException(new StringBuilder(z[2]).append(reader.f()).append(z[0]).append(a_2.access$2500(reader)).append(z[1]).append(reader.u()).append(z[3]).append(reader.q()).toString());
    }
}

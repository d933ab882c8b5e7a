// Stand-in for the Gson TypeToken copy bundled in the JPush/JMessage SDK: Gson's own TypeToken under that name
// (subclass it anonymously, e.g. new TypeToken<List<X>>(){}.getType()).
package com.google.gson.jpush.reflect;

public class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {
    protected TypeToken() {
    }
}

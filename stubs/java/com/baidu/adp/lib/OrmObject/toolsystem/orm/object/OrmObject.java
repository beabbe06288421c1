package com.baidu.adp.lib.OrmObject.toolsystem.orm.object;

import com.google.gson.Gson;

/** Stands in for the host framework's JSON ORM base: hands both ways on to Gson. */
public class OrmObject {
    private static final Gson GSON = new Gson();

    public static String jsonStrWithObject(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T objectWithJsonStr(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}

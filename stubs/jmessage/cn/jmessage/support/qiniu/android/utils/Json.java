// Stand-in for the Qiniu Json util bundled in the JMessage SDK: a map as a JSON object text, by Gson.
package cn.jmessage.support.qiniu.android.utils;

import com.google.gson.GsonBuilder;

import java.util.Map;

public final class Json {
    public static String encodeMap(Map<String, ?> map) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(map);
    }
}

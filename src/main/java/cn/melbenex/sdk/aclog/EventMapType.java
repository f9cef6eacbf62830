/*
 * Gson type token for a map of string keys to string values.
 */
package cn.melbenex.sdk.aclog;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class EventMapType extends TypeToken<Map<String, String>> {
    final StatUploader reporter;

    EventMapType(StatUploader uploader) {
        this.reporter = uploader;
    }
}

/*
 * Serializes subclasses to JSON by reflection over fields carrying the nested Key annotation,
 * using each annotation's value as the member name.
 */
package cn.uc.gamesdk.network.params;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Base of request and response params: each field marked @Key is a JSON member under the key's
 * name.
 */
public class Params {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Key {
		String value();
	}

	/**
	 * The @Key fields of this class and its superclasses; a null field is left out.
	 */
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		// Subclass fields are visited before superclass fields. If both use the same key, the
		// superclass's value is put last and wins. Fields declared on Params itself are never
		// read.
		for (Class<?> clazz = getClass(); clazz != Params.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				Key key = field.getAnnotation(Key.class);
				if (key != null) {
					try {
						field.setAccessible(true);
						// Field.get boxes primitives, so an int field holding 7 is written as 7.
						json.put(key.value(), field.get(this));
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return json;
	}
}

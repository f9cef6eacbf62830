/*
 * Finds resource ids at runtime by name and type through the app's Resources. Each typed getter
 * passes its type string to one shared lookup.
 */
package cn.dallevan.base.utils;

/**
 * Finds resource ids by name in the host app's package, so SDK code needs no R class.
 */
public class RHelper {

    /**
     * Resources.getIdentifier returns 0 when no resource has that name and type, so
     * getLayout("absent") gives 0 rather than throwing.
     */
    private static int getIdentifier(String name, String type) {
        return AppContextHelper.resources().getIdentifier(name, type, AppContextHelper.packageName());
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    public static int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    /**
     * The ids above are already the app's real ids, so this gives its argument back.
     */
    public static int getRawId(int id) {
        return id;
    }
}

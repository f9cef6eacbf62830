/*
 * One constant holding the base client URL; no other members.
 */
package cn.melbenex.sdk.constants;

public final class ServerUrls {

    public static final String BASE_URL = "http://stats.example/client/";
}

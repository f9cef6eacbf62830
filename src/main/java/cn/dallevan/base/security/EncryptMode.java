/*
 * The mode travels inside EncryptSpec next to the session key it was used with.
 */
package cn.dallevan.base.security;

/**
 * How a request body is packed: RA is encrypted only, GZ_RA is gzipped and then encrypted. The
 * name goes to the server as the "df" query parameter.
 */
public enum EncryptMode {
    RA,
    GZ_RA
}

/*
 * A single public field holds the sign string, with no accessors or checks.
 */
package com.youku.auth.data;

/**
 * The "content" of the auth-sign answer.
 */
public class AuthSign {
    public String authSign;
}

/*
 * Process-wide mutable defaults, read when request builders are constructed.
 */
package com.youku.auth.net;

import com.youku.auth.Domain;

public final class NetSettings {
    public static boolean useMtop = true;
    public static Domain domain = Domain.DOMAIN_ONLINE;

}

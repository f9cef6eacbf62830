/*
 * On a successful security key response, passes the "<keyId>|<key>" string to SecureKeyInstaller,
 * which stores it in SecurityKeyStore. Any exception from parsing or storing is printed and does
 * not propagate out of the callback, so the chain carries on without a key.
 */
package cn.dallevan.ftimpl.init;

import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.init.security.SecureKeyInstaller;
import cn.dallevan.ftimpl.init.security.SecurityKeyResponse;

class SecurityKeyCallback extends Task.NoOpCallback<SecurityKeyResponse> {
    final InitHandler handler;

    SecurityKeyCallback(InitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(SecurityKeyResponse value) {
        applySecurityKey(value);
    }

    public void applySecurityKey(SecurityKeyResponse res) {
        try {
            SecureKeyInstaller installer = new SecureKeyInstaller();
            installer.installKey(res.getSecurityKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

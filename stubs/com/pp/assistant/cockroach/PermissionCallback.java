// Stand-in for the keep-alive library (cockroach), which no registry serves: permission callback.
package com.pp.assistant.cockroach;

public interface PermissionCallback {

    void onSuccess();

    void onException();
}

// Stand-in for the push registration SDK (agoo), which no registry serves: the register callback.
package com.taobao.agoo;

public abstract class IRegister {

    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errorCode, String errorMsg);
}

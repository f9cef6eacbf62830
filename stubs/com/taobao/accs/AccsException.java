// Stand-in for the push client SDK (ACCS), which no registry serves: its checked exception.
package com.taobao.accs;

public class AccsException extends Exception {

    public AccsException(String message) {
        super(message);
    }
}

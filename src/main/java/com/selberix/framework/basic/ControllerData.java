/*
 * Registration record: id is the controller class name, and messages lists the message names
 * mapped to that class.
 */
package com.selberix.framework.basic;

/**
 * A controller class name and the messages it handles.
 */
public class ControllerData {

    public String id;

    public String[] messages;

    public ControllerData() {
    }
}

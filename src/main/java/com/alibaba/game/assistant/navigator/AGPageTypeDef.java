/*
 * Page-type keys that PageConverter maps to fragment classes.
 */
package com.alibaba.game.assistant.navigator;

public interface AGPageTypeDef {

    String HOME = "home";
    String BROWSER = "browser";
    String SPLASH = "splash";
}

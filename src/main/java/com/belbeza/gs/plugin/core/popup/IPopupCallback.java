/*
 * Lets a popup hand its result back to the code that opened it.
 */
package com.belbeza.gs.plugin.core.popup;

/**
 * Answers a popup once with the button that was pressed.
 */
public interface IPopupCallback {
    void dialogCallback(PopupActivity.PopupResponse response);
}

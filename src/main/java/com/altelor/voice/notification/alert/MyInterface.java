/*
 * Callback that receives a downloaded response body as a string.
 */
package com.altelor.voice.notification.alert;

public interface MyInterface {
    void MyInterfaceMethod(String responseString);
}

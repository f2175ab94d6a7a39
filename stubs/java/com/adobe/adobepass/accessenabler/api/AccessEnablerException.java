/*
 * Stand-in for Adobe AccessEnabler's checked exception (com.adobe.adobepass.accessenabler.api).
 * AccessEnabler is not served by any registry; see AccessEnabler.java.
 */
package com.adobe.adobepass.accessenabler.api;

public class AccessEnablerException extends Exception {

    public AccessEnablerException() {
        super();
    }

    public AccessEnablerException(String message) {
        super(message);
    }
}

/*
 * Shared state of MyComponent; its public value field is what Vaadin synchronizes between server
 * and client connector.
 */
package org.melvaria.js;

import com.vaadin.shared.ui.JavaScriptComponentState;

public class MyComponentState extends JavaScriptComponentState {
    public String value;

    public String getValue() {
        return value;
    }

    public MyComponentState setValue(String value) {
        this.value = value;
        return this;
    }
}

/*
 * Server side of a Vaadin JavaScript component whose listed scripts run in the browser. A client
 * call to onClick stores its first argument as the shared value, then every registered listener is
 * called with no arguments, so listeners read getValue.
 */
package org.melvaria.js;

import com.vaadin.annotations.JavaScript;
import com.vaadin.ui.AbstractJavaScriptComponent;

import java.io.Serializable;
import java.util.ArrayList;

@JavaScript({"myLibrary.js", "my-component-connector.js"})
public class MyComponent extends AbstractJavaScriptComponent {
    // Listeners run in the order they were added, and a listener added twice runs twice.
    private ArrayList<ClickListener> listeners = new ArrayList<>();

    public MyComponent() {

        // Receive click events from the client-side connector
        addFunction("onClick", arguments -> {
            // Store the new value and notify all listeners
            getState().setValue(arguments.getString(0));
            listeners.forEach(ClickListener::onClick);
        });
    }

    public MyComponent addValueChangeListener(MyComponent.ClickListener listener) {
        listeners.add(listener);
        return this;
    }

    public String getValue() {
        return getState().getValue();
    }

    // Changes the shared state, which Vaadin sends on to the client connector.
    public MyComponent setValue(String value) {
        getState().setValue(value);
        return this;
    }

    @Override
    protected MyComponentState getState() {
        return (MyComponentState) super.getState();
    }

    // Serializable because listeners are kept in the component, which Vaadin may serialize with
    // the session.
    public interface ClickListener extends Serializable {
        void onClick();
    }
}

/*
 * A view hands back the Vaadin component that displays it.
 */
package dataq.ui.vaadin;

import com.vaadin.ui.Component;

public interface View {
    Component createComponent();
}

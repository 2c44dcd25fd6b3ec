/*
 * Wraps a component in a vertical layout with no margin or spacing and centres it.
 */
package dataq.ui.vaadin;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.VerticalLayout;

public class BoxWrapper {

    public static Component withCenter(Component c) {
        VerticalLayout box = new VerticalLayout(c);
        box.setMargin(false);
        box.setSpacing(false);
        box.setComponentAlignment(c, Alignment.MIDDLE_CENTER);
        return box;
    }
}

/*
 * Builds a small Valo-styled button with caption and icon, and wires its click listener in one
 * call.
 */
package dataq.ui.vaadin;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.ui.Button;
import com.vaadin.ui.themes.ValoTheme;

public class UITools {

    public static Button createSmallButton(String caption, VaadinIcons icon, Button.ClickListener listener) {
        Button b = new Button(caption, icon);
        b.addStyleName(ValoTheme.BUTTON_SMALL);
        b.addClickListener(listener);
        return b;
    }
}

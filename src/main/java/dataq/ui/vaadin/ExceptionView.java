/*
 * Shows a message as a muted label with a warning icon.
 */
package dataq.ui.vaadin;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;

public class ExceptionView implements View {
    private final String message;

    public ExceptionView(Exception e) {
        // Falls back to toString when the message is null; for example, a bare
        // NullPointerException shows its class name.
        this(e.getMessage() == null ? e.toString() : e.getMessage());
    }

    public ExceptionView(String message) {
        this.message = message;
    }

    @Override
    public Component createComponent() {
        Label label = new Label(message);
        label.setIcon(VaadinIcons.EXCLAMATION_CIRCLE_O);
        label.addStyleName("text-muted");
        return label;
    }
}

/*
 * A 420px confirmation dialog. The setters only store the message and yes listener, and
 * createContent builds the label and both buttons from them when DialogBox.open() runs, so set
 * them before opening.
 */
package dataq.ui.vaadin.dialog;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.themes.ValoTheme;

/** Asks yes or no; 是 runs the yes listener, both close the box. */
public class YesnoBox extends DialogBox {
    private String message;
    private Button.ClickListener yesListener;

    public YesnoBox() {
        setWidth("420px");
    }

    public YesnoBox setMessage(String message) {
        this.message = message;
        return this;
    }

    public YesnoBox setYesListener(Button.ClickListener listener) {
        this.yesListener = listener;
        return this;
    }

    @Override
    public Component createContent() {
        Button yes = new Button("是", VaadinIcons.CHECK);
        yes.addStyleNames(ValoTheme.BUTTON_PRIMARY, ValoTheme.BUTTON_SMALL);
        // Registered before the closing listener, and Vaadin fires click listeners in registration
        // order, so the yes action runs while the box is still attached.
        if (yesListener != null) yes.addClickListener(yesListener);
        yes.addClickListener(e -> close());
        Button no = new Button("否", VaadinIcons.CLOSE);
        no.addStyleName(ValoTheme.BUTTON_SMALL);
        // The no button only closes, so nothing but the yes listener reacts to the answer.
        no.addClickListener(e -> close());
        HorizontalLayout buttons = new HorizontalLayout(yes, no);
        VerticalLayout layout = new VerticalLayout(new Label(message), buttons);
        layout.setComponentAlignment(buttons, Alignment.MIDDLE_CENTER);
        return layout;
    }
}

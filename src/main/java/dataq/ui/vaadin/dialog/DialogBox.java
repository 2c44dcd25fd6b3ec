package dataq.ui.vaadin.dialog;

import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;
import com.vaadin.ui.themes.ValoTheme;

/** A modal window; its content comes from createContent() when it opens. */
public class DialogBox extends Window {

    public DialogBox() {
        setModal(true);
    }

    /** Subclasses build their content here; the default keeps the content set so far. */
    public Component createContent() {
        return getContent();
    }

    public DialogBox setTitle(String title) {
        setCaption(title);
        return this;
    }

    /** Opens in the current UI (outside a UI request there is nothing to show it in). */
    public void open() {
        setContent(createContent());
        center();
        if (UI.getCurrent() != null) UI.getCurrent().addWindow(this);
    }

    public static DialogBox fromContent(Component c, String width, String height) {
        DialogBox box = new DialogBox();
        box.setContent(c);
        box.setWidth(width);
        box.setHeight(height);
        return box;
    }

    public static DialogBox fromMessage(String message) {
        return fromText(message, "提示", null);
    }

    public static DialogBox fromException(String message) {
        return fromText(message, "错误", ValoTheme.LABEL_FAILURE);
    }

    public static DialogBox fromException(Exception e) {
        return fromException(e.getMessage() == null ? e.toString() : e.getMessage());
    }

    private static DialogBox fromText(String text, String title, String style) {
        Label label = new Label(text);
        label.setWidth("100%");
        if (style != null) label.addStyleName(style);
        DialogBox box = fromContent(new VerticalLayout(label), "420px", null);
        return box.setTitle(title);
    }
}

/*
 * Wraps one Vaadin component so its settings can be chained: each setter returns the wrapper, and
 * get() returns the component. The static factories create Buttons that carry Valo theme styles.
 */
package dataq.ui.vaadin;

import com.vaadin.data.HasValue;
import com.vaadin.icons.VaadinIcons;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.SingleComponentContainer;
import com.vaadin.ui.themes.ValoTheme;

/** Fluent wrapper around one component. */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FluentUI<C extends Component> {
    private final C c;

    public FluentUI(C c) {
        this.c = c;
    }

    public static FluentUI<Button> button(VaadinIcons icon) {
        // Creates an icon-only small button with no caption.
        return styled(new Button(icon), ValoTheme.BUTTON_SMALL);
    }

    public static FluentUI<Button> buttonLink(String caption) {
        return styled(new Button(caption), ValoTheme.BUTTON_LINK);
    }

    public static FluentUI<Button> buttonLink(VaadinIcons icon) {
        return styled(new Button(icon), ValoTheme.BUTTON_LINK);
    }

    public static FluentUI<Button> primaryButton(String caption, VaadinIcons icon) {
        // The button gets both the primary style and the small style.
        return styled(new Button(caption, icon), ValoTheme.BUTTON_PRIMARY).addStyleName(ValoTheme.BUTTON_SMALL);
    }

    public static FluentUI<Button> secondaryButton(String caption, VaadinIcons icon) {
        return styled(new Button(caption, icon), ValoTheme.BUTTON_SMALL);
    }

    // Adds the style to the button and wraps it; all the button factories share this step.
    private static FluentUI<Button> styled(Button b, String style) {
        b.addStyleName(style);
        return new FluentUI<>(b);
    }

    // Casts to Button, so on a non-button component this throws ClassCastException. The same holds
    // for the other casting setters: description, content, value, read-only and placeholder each
    // need their matching component type.
    public FluentUI<C> addClickListener(Button.ClickListener listener) {
        ((Button) c).addClickListener(listener);
        return this;
    }

    public FluentUI<C> setCaption(String caption) {
        c.setCaption(caption);
        return this;
    }

    public FluentUI<C> setDescription(String description) {
        ((com.vaadin.ui.AbstractComponent) c).setDescription(description);
        return this;
    }

    public FluentUI<C> setWidth(String width) {
        c.setWidth(width);
        return this;
    }

    public FluentUI<C> setHeight(String height) {
        c.setHeight(height);
        return this;
    }

    public FluentUI<C> addStyleName(String style) {
        c.addStyleName(style);
        return this;
    }

    public FluentUI<C> setContent(Component content) {
        ((SingleComponentContainer) c).setContent(content);
        return this;
    }

    /** null clears the field (sets its empty value). */
    public FluentUI<C> setValue(Object value) {
        HasValue field = (HasValue) c;
        // For example, on a TextField null becomes the empty string.
        field.setValue(value == null ? field.getEmptyValue() : value);
        return this;
    }

    public FluentUI<C> setReadOnly(boolean readOnly) {
        ((HasValue) c).setReadOnly(readOnly);
        return this;
    }

    public FluentUI<C> setPlaceholder(String placeholder) {
        ((AbstractTextField) c).setPlaceholder(placeholder);
        return this;
    }

    // Returns the wrapped component itself, for adding it to a layout.
    public C get() {
        return c;
    }
}

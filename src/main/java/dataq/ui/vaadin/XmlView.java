/*
 * Reads a Vaadin declarative design once, from a classpath resource beside a given class. The root
 * then serves as the view component and inner components are looked up by id in the same tree.
 */
package dataq.ui.vaadin;

import com.vaadin.ui.Component;
import com.vaadin.ui.declarative.Design;
import com.vaadin.ui.declarative.DesignContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** A view read from a Vaadin declarative (HTML) file lying next to a class. */
public class XmlView implements View {
    private final DesignContext design;

    private XmlView(DesignContext design) {
        this.design = design;
    }

    public static XmlView fromResource(Class<?> base, String name) {
        // The name resolves relative to the class's package unless it starts with a slash. Read
        // failures become unchecked.
        try (InputStream in = base.getResourceAsStream(name)) {
            return new XmlView(Design.read(in, null));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public <T> T getIDObject(String id, Class<T> type) {
        // A wrong type throws ClassCastException, while an unknown id gives null, which cast
        // passes through.
        return type.cast(design.getComponentById(id));
    }

    public FluentUI<Component> asFluent(String id) {
        return new FluentUI<>(design.getComponentById(id));
    }

    @Override
    public Component createComponent() {
        return design.getRootComponent();
    }
}

package dataq.ui.vaadin.form;

import dataq.ui.vaadin.dialog.DialogBox;

import java.io.Serializable;

/** A dialog around an entity: doAction() writes the fields into it and hands it to the action handler. */
public abstract class FormWindow<T> extends DialogBox {
    private final T entity;
    private ActionHandler<T> actionHandler;

    public FormWindow(T entity) {
        this.entity = entity;
    }

    public interface ActionHandler<T> extends Serializable {
        void handle(T entity);
    }

    public T getEntity() {
        return entity;
    }

    public FormWindow<T> setActionHandler(ActionHandler<T> handler) {
        this.actionHandler = handler;
        return this;
    }

    public void doAction() {
        if (writeEntity() && actionHandler != null) actionHandler.handle(entity);
    }

    public abstract void readEntity();

    public abstract boolean writeEntity();
}

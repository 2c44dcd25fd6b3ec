package dataq.ui.vaadin;

import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;

/** The row of buttons acting on one entity of a CrudView. */
public class CrudOperationBar<T> extends HorizontalLayout {
    private final CrudView<T> crudView;
    private final T entity;

    public CrudOperationBar(CrudView<T> crudView, T entity) {
        this.crudView = crudView;
        this.entity = entity;
        setSpacing(false);
    }

    /** Adds the button; null adds nothing. */
    public void addButton(Button button) {
        if (button != null) addComponent(button);
    }

    public T getEntity() {
        return entity;
    }

    public CrudView<T> getCrudView() {
        return crudView;
    }

    public void processException(Exception e) {
        crudView.processException(e);
    }
}

/*
 * Screen built from a TitleBox. createComponent adds the optional add button, appends an operation
 * column rendered per entity, then loads rows by running the query operation. Rows live in one
 * list, shown either directly in the grid or through a PageBar; insertEntity and deleteEntity
 * change that list and redisplay it. setGrid, and setPagination if wanted, must be called before
 * createComponent.
 */
package dataq.ui.vaadin;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Grid;

import dataq.core.operation.AbstractOperation;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.ui.vaadin.pagination.PageBar;

import java.util.ArrayList;
import java.util.List;

/** Title, toolbar and a grid of entities, each row with an operation bar. */
public abstract class CrudView<T> implements View {
    private final TitleBox box;
    private Grid<T> grid;
    private String entityParamName;
    private boolean pagination;
    private List<T> rows = new ArrayList<>();
    private PageBar<T> pageBar;

    public CrudView(String title) {
        box = new TitleBox(title);
        box.setSizeFull();
    }

    public abstract Component renderOperationBar(T entity);

    public abstract AbstractOperation createQueryOperation();

    /** The toolbar's add button; none by default. */
    public Button createAddButton() {
        return null;
    }

    @Override
    public Component createComponent() {
        Button add = createAddButton();
        if (add != null) box.addToolbarItems(add);
        grid.addComponentColumn(this::renderOperationBar).setCaption("操作");
        reload(createQueryOperation());
        return box;
    }

    @SuppressWarnings("unchecked")
    public void reload(AbstractOperation operation) {
        // On success the returned list is copied, so later inserts and deletes never touch the
        // operation's data. A failure opens an error dialog instead.
        operation.execute().ifOK(list -> {
            rows = new ArrayList<>(list);
            if (pagination) {
                // A new PageBar is built on every paginated reload.
                pageBar = new PageBar<>(grid, rows);
                box.setContent(pageBar.withGrid());
            } else {
                grid.setItems(rows);
                box.setContent(grid);
            }
        }).ifException(this::processException);
    }

    private void refresh() {
        if (pageBar != null) pageBar.showPage(pageBar.getPage());
        else grid.setItems(rows);
    }

    public void insertEntity(T entity) {
        // Index 0 puts a new entity at the top of the list.
        rows.add(0, entity);
        refresh();
    }

    public void updateEntity(T entity) {
        // Only redraws that item in place; rows is left unchanged.
        grid.getDataProvider().refreshItem(entity);
    }

    public void deleteEntity(T entity) {
        // Removes the first element equal to the entity.
        rows.remove(entity);
        refresh();
    }

    public void processException(Exception e) {
        DialogBox.fromException(e).open();
    }

    public void setGrid(Grid<T> grid) {
        this.grid = grid;
    }

    public void setEntityParamName(String entityParamName) {
        this.entityParamName = entityParamName;
    }

    public void setPagination(Boolean pagination) {
        this.pagination = pagination;
    }

    public void addToolbarItems(Component... items) {
        box.addToolbarItems(items);
    }
}

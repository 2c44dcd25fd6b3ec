/*
 * Shows a list in a grid 15 rows at a time, with previous and next buttons around a label giving
 * page, page count and total. Each showPage call clamps the request, copies that slice into the
 * grid and rewrites the label, and the constructor shows page 0 at once. The list is read again on
 * every page change, so changes to it appear on the next click.
 */
package dataq.ui.vaadin.pagination;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.shared.ui.grid.HeightMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Grid;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.themes.ValoTheme;

import java.util.ArrayList;
import java.util.List;

/** Shows a list in a grid page by page. */
public class PageBar<T> extends HorizontalLayout {
    public static final int PAGE_SIZE = 15;
    private final Grid<T> grid;
    private final List<T> items;
    private final Label info = new Label();
    private int page;

    public PageBar(Grid<T> grid, List<T> items) {
        this.grid = grid;
        this.items = items;
        // With an undefined height mode the grid grows to fit the current page's rows instead of
        // scrolling.
        grid.setHeightMode(HeightMode.UNDEFINED);
        Button prev = new Button(VaadinIcons.ANGLE_LEFT, e -> showPage(page - 1));
        Button next = new Button(VaadinIcons.ANGLE_RIGHT, e -> showPage(page + 1));
        prev.addStyleNames(ValoTheme.BUTTON_SMALL, "prev");
        next.addStyleNames(ValoTheme.BUTTON_SMALL, "next");
        addComponents(prev, info, next);
        setComponentAlignment(info, Alignment.MIDDLE_CENTER);
        showPage(0);
    }

    public static <T> Component createPagedLayout(Grid<T> grid, List<T> items) {
        return new PageBar<>(grid, items).withGrid();
    }

    /** The grid with this bar below it. */
    public Component withGrid() {
        VerticalLayout layout = new VerticalLayout(grid, this);
        layout.setMargin(false);
        layout.setComponentAlignment(this, Alignment.MIDDLE_CENTER);
        return layout;
    }

    /** Shows page p (0-based), kept within the pages there are. */
    public void showPage(int p) {
        // Ceiling division with a floor of one page: 31 items give (31+14)/15 = 3 pages, and 0
        // items still give 1.
        int pages = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamping makes prev on the first page and next on the last harmless: with 3 pages,
        // showPage(5) shows page 2.
        page = Math.max(0, Math.min(p, pages - 1));
        // subList is a live view of items, so a copy is handed to the grid. For page 2 of 31 items
        // the slice is 30 to 31.
        grid.setItems(new ArrayList<>(items.subList(page * PAGE_SIZE, Math.min(items.size(), (page + 1) * PAGE_SIZE))));
        info.setValue(String.format("第 %d / %d 页，共 %d 条", page + 1, pages, items.size()));
    }

    public int getPage() {
        return page;
    }
}

/*
 * Drives NetStateView and ShapesView in a mock Vaadin UI that is set up fresh for each test. The
 * first test inserts two netstat_monitor rows for a unique host. It picks host, time and port
 * through the combo boxes, found by placeholder, and reads the diagram's text value. Both tests
 * also check that resizing the browser window does not add resize listeners. The inserted rows
 * share the nsv- prefix and are deleted after the class.
 */
package org.melvaria.vis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.mvysny.kaributesting.v8.MockVaadin;
import com.vaadin.data.provider.ListDataProvider;
import com.vaadin.event.EventRouter;
import com.vaadin.server.Page;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;

import dataq.core.jdbc.DBAccess;
import dataq.util.DateTime;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.melvaria.netstat.NetStateEntity;
import org.melvaria.operation.MelvaRiaOperationEnum;
import org.vaadin.visjs.networkDiagram.NetworkDiagram;
import org.vaadin.visjs.networkDiagram.util.Shape;

public class NetStateViewTest {

    @AfterClass
    public static void deleteRows() throws Exception {
        DBAccess db = new DBAccess("Sample-Cloud-Database");
        db.execute("DELETE FROM netstat_monitor WHERE d_object_name LIKE 'nsv-%'");
        db.commit();
        db.close();
    }

    @Before
    public void setUp() {
        // Creates the mock session and UI, so UI.getCurrent() and Page.getCurrent() work inside
        // the test.
        MockVaadin.setup();
    }

    @After
    public void tearDown() {
        MockVaadin.tearDown();
    }

    /**
     * Pre-order walk that includes the root itself and recurses into any HasComponents.
     */
    static Stream<Component> descendants(Component c) {
        Stream<Component> children = c instanceof HasComponents
                ? StreamSupport.stream(((HasComponents) c).spliterator(), false).flatMap(NetStateViewTest::descendants)
                : Stream.empty();
        return Stream.concat(Stream.of(c), children);
    }

    static List<NetworkDiagram> diagrams(Component root) {
        return descendants(root).filter(c -> c instanceof NetworkDiagram).map(c -> (NetworkDiagram) c).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    static <T> ComboBox<T> combo(Component root, String placeholder) {
        // Takes the first ComboBox whose placeholder matches; get() throws when there is none.
        return (ComboBox<T>) descendants(root).filter(c -> c instanceof ComboBox && placeholder.equals(((ComboBox<?>) c).getPlaceholder()))
                .findFirst().get();
    }

    static DateTime time(ComboBox<DateTime> box, long seconds) {
        // Returns the data provider's own item for that epoch second, so setValue receives an
        // instance the box holds.
        return ((ListDataProvider<DateTime>) box.getDataProvider()).getItems().stream()
                .filter(t -> t.milliSeconds() / 1000 == seconds).findFirst().get();
    }

    static int resizeListeners() throws Exception {
        // Reads Page's private eventRouter by reflection to count the registered
        // BrowserWindowResizeEvent listeners.
        Field router = Page.class.getDeclaredField("eventRouter");
        router.setAccessible(true);
        return ((EventRouter) router.get(Page.getCurrent())).getListeners(Page.BrowserWindowResizeEvent.class).size();
    }

    /** Resizing the browser window keeps the number of resize listeners; the last size is 1003 x 703. */
    static void resizeThrice() throws Exception {
        int listeners = resizeListeners();
        for (int i = 1; i <= 3; i++)
            Page.getCurrent().updateBrowserWindowSize(1000 + i, 700 + i, true);
        assertEquals(listeners, resizeListeners());
    }

    @Test
    public void hostAndTimeDrawTheConnectionsThePortNarrowsThemAndAMissingRowShowsTheMessage() throws Exception {
        String host = "nsv-" + System.nanoTime();
        // Epoch seconds, the second row ten minutes after the first.
        long t1 = 1700000000L, t2 = t1 + 600;
        String blob = "10.0.0.1:22|192.168.1.5:50001|100/sshd\n10.0.0.1:22|192.168.1.5:50002|100/sshd\n"
                + "10.0.0.1:22|192.168.1.6:50003|100/sshd\n10.0.0.1:3306|192.168.1.7:40000|200/数据库\n0.0.0.0:3306|0.0.0.0:*|200/数据库\n";
        DBAccess db = new DBAccess("Sample-Cloud-Database");
        for (long t : new long[]{t1, t2}) {
            db.execute("INSERT INTO netstat_monitor(d_object_name, d_datetime, d_blob) VALUES (?, ?, ?)", host, t, blob.getBytes(StandardCharsets.UTF_8));
        }
        // Committed so the connection the view uses can see both rows.
        db.commit();

        Component view = new NetStateView().createComponent();
        UI.getCurrent().setContent(view);
        // Choosing the host fills the time box with the two inserted times.
        combo(view, "选择主机...").setValue(host);
        ComboBox<DateTime> timeBox = combo(view, "选择时间...");
        assertEquals(2, ((ListDataProvider<DateTime>) timeBox.getDataProvider()).getItems().size());
        timeBox.setValue(time(timeBox, t1));

        String d = diagrams(view).get(0).getValue();
        assertTrue(d.contains(host + " [box, host]"));
        assertTrue(d.contains("10.0.0.1:22 [box, root]"));
        assertTrue(d.contains("10.0.0.1:3306 [box, root]"));
        assertTrue(d.contains("192.168.1.5 *2 [ellipse"));
        assertTrue(d.contains("192.168.1.6 *1 [ellipse"));
        assertTrue(d.contains("192.168.1.7 *1 [ellipse"));
        assertTrue(d.contains("0.0.0.0:3306 [box, root]")); // the listening socket
        assertEquals(7, d.split("→").length - 1); // 3 local addresses -> host, 4 foreign IPs -> local address
        resizeThrice();
        // With the time passed as epoch seconds in a string, the query returns the stored blob
        // text unchanged.
        NetStateEntity row = (NetStateEntity) MelvaRiaOperationEnum.NetStatQuery.createOperation().setParam("host", host)
                .setParam("time", String.valueOf(t1)).execute().asList().get(0);
        assertEquals(blob, row.getBlob());

        // Port 3306 keeps only connections whose local port is 3306.
        combo(view, "端口").setValue(3306);
        d = diagrams(view).get(0).getValue();
        assertTrue(d.contains("10.0.0.1:3306 [box, root]") && d.contains("192.168.1.7 *1"));
        assertFalse(d.contains("10.0.0.1:22") || d.contains("192.168.1.5"));

        // The t2 row is deleted after the time box was filled, so choosing t2 finds no row. The
        // view then drops the diagram and opens a window with the no-data message.
        db.execute("DELETE FROM netstat_monitor WHERE d_object_name=? AND d_datetime=?", host, t2);
        db.commit();
        db.close();
        timeBox.setValue(time(timeBox, t2));
        assertTrue(diagrams(view).isEmpty());
        // The message may sit in a caption or a label value, so both are joined before searching.
        assertTrue(UI.getCurrent().getWindows().stream().flatMap(NetStateViewTest::descendants)
                .anyMatch(c -> (c.getCaption() + (c instanceof Label ? ((Label) c).getValue() : "")).contains("没有查询到任何数据")));
    }

    @Test
    public void shapesViewShowsItsTitleAndDrawsEveryShape() throws Exception {
        Component view = new ShapesView().createComponent();
        assertTrue(descendants(view).anyMatch(c -> c instanceof Label && "Vis Demo: Shapes".equals(((Label) c).getValue())));
        NetworkDiagram diagram = diagrams(view).get(0);
        String d = diagram.getValue();
        assertTrue(d.contains("5 shapes and sizes [box, group_main]"));
        int shapes = 0;
        for (Shape s : Shape.values()) {
            // The image shape is left out of both the check and the count.
            if (s == Shape.image) continue;
            shapes++;
            for (int size = 1; size < 4; size++) {
                assertTrue(s + " in group" + size, d.contains(" " + s + " [" + s + ", group" + size + "]"));
            }
        }
        // Five fixed nodes, plus for each of the three size groups one node per shape and one
        // more; with 10 shapes that gives 5 + 3 * 11 = 38.
        int nodes = 5 + 3 * (1 + shapes);
        // Each node and each edge is on its own line, so lines minus arrows leaves the node count.
        assertEquals(nodes, d.split("\n").length - (d.split("→").length - 1));
        assertEquals(nodes - 2, d.split("→").length - 1); // 3 edges among the first nodes, then one per node from id 6
        resizeThrice();
        // After the last resize to 1003 px, the diagram's width is the window width less 180 px.
        assertEquals(1003 - 180, diagram.getWidth(), 0);
    }
}

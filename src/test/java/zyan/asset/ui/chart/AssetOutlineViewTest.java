/*
 * Checks that the asset outline view draws chart figures matching the tb_asset table. Each test
 * runs inside a MockVaadin session. The first test inserts one asset per hardware, virtual and
 * software descriptor, all under the city 测试市, and deleteRows removes them once the class ends.
 * Since the stub Chart prints its content as text, the figures are compared as text with counts
 * from GROUP BY queries. The second test strips the business-system descriptors from the shared
 * configuration and puts them back in a finally block.
 */
package zyan.asset.ui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.mvysny.kaributesting.v8.MockVaadin;
import com.vaadin.addon.charts.Chart;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.UI;

import dataq.core.data.schema.Record;
import dataq.core.jdbc.DBAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import zyan.asset.Asset;
import zyan.asset.AssetConfig;
import zyan.asset.AssetDescriptor;
import zyan.asset.MajorCategory;
import zyan.asset.TestRows;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.AssetOutlineView;

public class AssetOutlineViewTest {
    @AfterClass
    public static void deleteRows() throws Exception {
        TestRows.deleteAssetsOfCities("测试市");
    }


    @Before
    public void setUp() {
        MockVaadin.setup();
    }

    @After
    public void tearDown() {
        MockVaadin.tearDown();
    }

    /**
     * Collects every component of the tree that is an instance of type, in the pre-order that
     * descendants yields.
     */
    static <T> List<T> find(Component c, Class<T> type) {
        return descendants(c).filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /**
     * Walks depth-first and yields c before its children; only HasComponents containers are
     * opened, so other components end the walk.
     */
    static Stream<Component> descendants(Component c) {
        Stream<Component> children = c instanceof HasComponents
                ? StreamSupport.stream(((HasComponents) c).spliterator(), false).flatMap(AssetOutlineViewTest::descendants)
                : Stream.empty();
        return Stream.concat(Stream.of(c), children);
    }

    /** Sorted "name count" entries of one series line ("name: a 1, b 2") of a chart. */
    static List<String> points(Chart chart, int line) {
        String s = chart.getValue().split("\n")[line];
        // Text after the first ": " is split on ", " and sorted, so point order does not matter.
        // Empty pieces are dropped, so a series with no points gives an empty list.
        return Arrays.stream(s.substring(s.indexOf(": ") + 2).split(", "))
                .filter(p -> !p.isEmpty()).sorted().collect(Collectors.toList());
    }

    /**
     * Builds the SQL by joining key, where and group as text, so params only fill the "?" marks
     * inside where. Each row becomes "value count" and the list is sorted, ready to compare with
     * points.
     */
    static List<String> counts(String key, String group, String where, Object... params) throws Exception {
        DBAccess db = new DBAccess("alarmdb-mysql");
        List<String> l = new ArrayList<>();
        for (Record r : db.queryForRecordset("SELECT " + key + " AS k, count(*) AS n FROM tb_asset WHERE "
                + where + " GROUP BY " + group, params).getRecords()) {
            l.add(r.getString("k") + " " + r.getInt("n"));
        }
        db.close();
        Collections.sort(l);
        return l;
    }

    /** The 4 charts of one tab: donuts of 硬件, 虚拟, 软件 (inner per middle, outer per minor), pie of 网络设备. */
    static void assertChartsMatchTable(List<Chart> charts, String app) throws Exception {
        assertEquals(4, charts.size());
        // "1=1" keeps the appended " AND ..." valid when no application filter applies. With app
        // null, the first clause becomes "1=1 AND d_major_category=?".
        String w = app == null ? "1=1" : "d_app_name='" + app + "'";
        String[] majors = {"硬件", "虚拟", "软件"};
        for (int i = 0; i < 3; i++) {
            Chart c = charts.get(i);
            assertTrue(c.getValue().startsWith(majors[i] + "资产\n"));
            String where = w + " AND d_major_category=?";
            assertEquals(counts("d_middle_category", "d_middle_category", where, majors[i]), points(c, 1));
            // The outer ring has one point per middle and minor pair but is named by minor, so the
            // query groups on both columns and keys on the minor only.
            List<String> outer = points(c, 2);
            assertFalse(outer.isEmpty());
            assertEquals(counts("d_minor_category", "d_middle_category, d_minor_category", where, majors[i]), outer);
        }
        assertTrue(charts.get(3).getValue().startsWith("网络资产\n"));
        List<String> network = points(charts.get(3), 1);
        assertFalse(network.isEmpty());
        // The network pie is limited to hardware under the middle category 网络设备 and counted per
        // minor category.
        assertEquals(counts("d_minor_category", "d_minor_category", w + " AND d_major_category='硬件' AND d_middle_category='网络设备'"), network);
    }

    @Test
    public void outlineDrawsTheCountsOfTheTableAndRedrawsForThePickedBusinessSystem() throws Exception {
        AssetConfig config = AssetConfig.getInstance();
        // Needs at least two distinct business-system captions, because get(1) throws otherwise.
        List<String> apps = config.getDescriptors().stream().filter(d -> d.getMajorCategory() == MajorCategory.YWXT)
                .map(d -> d.getMinorCategory().getCaption()).distinct().collect(Collectors.toList());
        String app = apps.get(1);
        // A nanoTime prefix plus a running index gives each inserted asset a distinct number
        // across runs.
        String no = "OUT" + System.nanoTime();
        int i = 0;
        for (AssetDescriptor d : config.getDescriptors()) {
            if (!Arrays.asList(MajorCategory.HARDWARE, MajorCategory.VIRTUAL, MajorCategory.SOFTWARE).contains(d.getMajorCategory())) continue;
            Asset a = Asset.create().setAssetNo(no + "-" + i++).setProvinceName("测试省").setCityName("测试市").setCategory(d.getMinorCategory()).setAppName(app).setStatus("就绪");
            // Every insert must succeed, so the table holds at least one asset of each of these
            // descriptors before the view counts them.
            assertTrue(ZyanAssetEnum.AssetAdd.createOperation().setParam("asset", a).execute().isSuccess());
        }

        Component view = new AssetOutlineView().createComponent();
        UI.getCurrent().setContent(view);
        List<Chart> before = find(view, Chart.class);
        // Eight charts are expected: two groups of the four that assertChartsMatchTable checks.
        assertEquals(8, before.size());

        // Picking the application in the first ComboBox makes the view replace one group of
        // charts.
        find(view, ComboBox.class).get(0).setValue(app);

        List<Chart> after = find(view, Chart.class);
        // Charts still present after the pick are the unfiltered group; new instances are the ones
        // drawn for app. The split relies on contains, which uses equals.
        List<Chart> kept = after.stream().filter(before::contains).collect(Collectors.toList());
        List<Chart> redrawn = after.stream().filter(c -> !before.contains(c)).collect(Collectors.toList());
        assertChartsMatchTable(kept, null);
        assertChartsMatchTable(redrawn, app);
    }

    @Test
    public void outlineBuildsWhenTheConfigurationHasNoBusinessSystem() {
        List<AssetDescriptor> descriptors = AssetConfig.getInstance().getDescriptors();
        List<AssetDescriptor> all = new ArrayList<>(descriptors);
        // getDescriptors hands out the shared list itself, so removing from it changes the
        // configuration the view reads.
        descriptors.removeIf(d -> d.getMajorCategory() == MajorCategory.YWXT);
        try {
            Component view = new AssetOutlineView().createComponent();
            assertEquals(8, find(view, Chart.class).size());
        } finally {
            // Restored in finally so that later tests see the full configuration even when the
            // assertion fails.
            descriptors.clear();
            descriptors.addAll(all);
        }
    }
}

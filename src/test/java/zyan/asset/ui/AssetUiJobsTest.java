/*
 * Drives the asset screens in a mocked Vaadin session with no browser. Each test gets a fresh
 * AssetUI from setUp, clicks buttons found by caption or icon, fills fields found by caption or
 * id, and checks grids, windows, labels and database rows. Assets are added straight through the
 * operations into a city named for the test instance, so views filtered by that city show only
 * them, and deleteRows clears those cities by prefix after the class. A test that writes rows
 * outside its city deletes them itself. Windows are reached as the last one opened.
 */
package zyan.asset.ui;

import static com.github.mvysny.kaributesting.v8.LocatorJ._click;
import static com.github.mvysny.kaributesting.v8.LocatorJ._find;
import static com.github.mvysny.kaributesting.v8.LocatorJ._get;
import static com.github.mvysny.kaributesting.v8.LocatorJ._setValue;
import static org.junit.Assert.*;

import com.github.mvysny.kaributesting.v8.ComboBoxKt;
import com.github.mvysny.kaributesting.v8.GridKt;
import com.github.mvysny.kaributesting.v8.MockVaadin;
import com.github.mvysny.kaributesting.v8.NotificationsKt;
import com.vaadin.data.provider.ListDataProvider;
import com.vaadin.icons.VaadinIcons;
import com.vaadin.server.ServerRpcManager;
import com.vaadin.server.ServerRpcMethodInvocation;
import com.vaadin.ui.*;

import dataq.core.jdbc.DBAccess;
import dataq.ui.vaadin.form.FormWindow;

import elemental.json.Json;
import elemental.json.JsonArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.melvaria.js.MyComponent;
import org.melvaria.ui.TestView;

import zyan.AssetUI;
import zyan.asset.Asset;
import zyan.asset.AssetConfig;
import zyan.asset.AssetDescriptor;
import zyan.asset.IAssetCategory;
import zyan.asset.MajorCategory;
import zyan.asset.TestRows;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.form.AssetAddForm;

/** Issue 4 jobs 1-7 through the real screens (Karibu, no browser), against MariaDB; each test works in a city of its own. */
public class AssetUiJobsTest {
    /**
     * Runs after all tests; the pattern covers every value of the city field below.
     */
    @AfterClass
    public static void deleteRows() throws Exception {
        TestRows.deleteAssetsOfCities("界面市%");
    }

    static final String PROVINCE = "黑龙江省";
    /**
     * JUnit creates a new instance for each test, so each test gets its own city from the clock.
     */
    final String city = "界面市" + System.nanoTime();

    @Before
    public void setUp() {
        // Each test starts a new mocked session and UI, and tearDown ends it, so no window or view
        // carries into the next test.
        MockVaadin.setup(AssetUI::new);
    }

    @After
    public void tearDown() {
        MockVaadin.tearDown();
    }

    static IAssetCategory minor(String major, String middle, String minor) {
        return AssetConfig.getInstance().getDescriptor(major, middle, minor).getMinorCategory();
    }

    /** Adds an asset as AssetAdminView does: AssetAdd, then AssetUpdate for its props. */
    Asset add(String status, String major, String middle, String minor, String... props) {
        // Unlike the operations test's helper, every prop gets the same value, the first extra
        // argument or an empty string; job 4 relies on this to read the IP from the first prop.
        AssetDescriptor d = AssetConfig.getInstance().getDescriptor(major, middle, minor);
        Asset a = Asset.create().setCategory(d.getMinorCategory()).setStatus(status).setProvinceName(PROVINCE).setCityName(city).setAppName("");
        a.setAssetNo(AssetConfig.buildAssetNo(a));
        d.getPropGroup().getProps().forEach(p -> a.addProp(p.copy().setValue(props.length > 0 ? props[0] : "")));
        assertTrue(ZyanAssetEnum.AssetAdd.createOperation().setParam("asset", a).execute().isSuccess());
        assertTrue(ZyanAssetEnum.AssetUpdate.createOperation().setParam("asset", a).execute().isSuccess());
        return a;
    }

    static Asset get(String assetNo) {
        List<Asset> l = ZyanAssetEnum.AssetQuery.createOperation().setParam("assetNo", assetNo).execute().asList();
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * Opens a connection per call and closes it in finally, so a failing query still releases it.
     */
    static int count(String sql, Object... args) throws Exception {
        DBAccess db = new DBAccess("alarmdb-mysql");
        try {
            return db.queryForInt(sql, args);
        } finally {
            db.close();
        }
    }

    /**
     * Takes the last window in the UI's collection as the one just opened; an empty collection
     * makes it throw.
     */
    static Window lastWindow() {
        List<Window> ws = new ArrayList<>(UI.getCurrent().getWindows());
        return ws.get(ws.size() - 1);
    }

    /**
     * Clicks the first button with the icon; throws if no button has it.
     */
    static void click(Component root, VaadinIcons icon) {
        _click(_find(root, Button.class).stream().filter(b -> b.getIcon() == icon).findFirst().get());
    }

    /**
     * _get fails unless exactly one button has the caption.
     */
    static void click(Component root, String caption) {
        _click(_get(root, Button.class, s -> s.withCaption(caption)));
    }

    static boolean has(Component root, VaadinIcons icon) {
        return _find(root, Button.class).stream().anyMatch(b -> b.getIcon() == icon);
    }

    /**
     * Joins the text of every label under root, one per line, for prefix and equality checks.
     */
    static String text(Component root) {
        return _find(root, Label.class).stream().map(Label::getValue).collect(Collectors.joining("\n"));
    }

    /** Ticks the rows of an attach grid as a user does, through the check boxes of its first column. */
    @SuppressWarnings("unchecked")
    static void tick(AssetGrid grid, Asset... assets) {
        // Row indices come from the provider's item list, so the grid must show items in that
        // order.
        List<Asset> items = new ArrayList<>(((ListDataProvider<Asset>) grid.getDataProvider()).getItems());
        for (Asset a : assets) {
            // indexOf gives -1 for an asset missing from the grid, and the lookup below then
            // fails.
            int row = items.stream().map(Asset::getAssetNo).collect(Collectors.toList()).indexOf(a.getAssetNo());
            // The component rendered in the checkBox column holds the check box, and setting its
            // value fires the same listeners a user's tick would.
            _find(GridKt._getComponentAt(grid, row, "checkBox"), CheckBox.class).get(0).setValue(true);
        }
    }

    /**
     * Sorted, so a grid compares with a list regardless of row order.
     */
    static List<String> nos(AssetGrid grid) {
        return GridKt._findAll(grid).stream().map(Asset::getAssetNo).sorted().collect(Collectors.toList());
    }

    /** The admin view showing this test's city only, as its toolbar shows one category. */
    <V extends AssetAdminView> V show(V view) {
        // The view is placed in the UI before the reload limits it to this test's city; the same
        // view is returned so tests can render its operation bars.
        UI.getCurrent().setContent(view.createComponent());
        view.reload(ZyanAssetEnum.AssetQuery.createOperation().setParam("cityNames", city));
        return view;
    }

    void signIn() {
        _setValue(_get(TextField.class, s -> s.withCaption("用户名")), "张三");
        _click(_get(Button.class, s -> s.withCaption("登录")));
    }

    @Test
    public void job1_signInRefusesAnEmptyNameThenTheMenuOpensEveryView() {
        // Logging in with no name shows a notification and stays on the login screen, as the
        // single login button shows.
        _click(_get(Button.class, s -> s.withCaption("登录")));
        assertEquals("请输入用户名", NotificationsKt.getNotifications().get(0).getCaption());
        assertEquals(1, _find(Button.class, s -> s.withCaption("登录")).size());

        signIn();
        Panel content = _get(Panel.class);
        for (String item : Arrays.asList("资产总览", "资产管理", "资产查询", "业务系统管理", "业务系统查询", "服务器网络连接拓扑", "Vis 图形", "演示区", "图标库")) {
            // Each menu item must replace the panel's content with a different component;
            // comparing with the previous one catches an item that does nothing.
            Component before = content.getContent();
            _click(_get(Button.class, s -> s.withCaption(item)));
            assertNotNull(item, content.getContent());
            assertNotSame(item, before, content.getContent());
        }
        assertTrue(UI.getCurrent().getWindows().isEmpty());
    }

    @Test
    public void job2_adminGridPagesReloadsByCategoryAndAddsFromTheCreateForm() throws Exception {
        signIn();
        _click(_get(Button.class, s -> s.withCaption("资产管理")));
        // The total label must match the table's full row count, while the grid shows one page of
        // at most 15 rows.
        int all = count("SELECT COUNT(*) FROM tb_asset");
        assertTrue(_find(Label.class).stream().anyMatch(l -> l.getValue().endsWith("共 " + all + " 条")));
        assertEquals(Math.min(15, all), GridKt._size(_get(AssetGrid.class)));

        List<ComboBox> boxes = _find(ComboBox.class);
        // The three boxes are major, middle and minor; the middle is the minor's parent.
        boxes.get(0).setValue(MajorCategory.HARDWARE);
        boxes.get(1).setValue(minor("硬件", "服务器", "小型机").getParent());
        boxes.get(2).setValue(minor("硬件", "服务器", "小型机"));
        click(UI.getCurrent(), "刷新");
        // After refresh the label counts only that minor category in the table, and every grid row
        // belongs to it.
        int small = count("SELECT COUNT(*) FROM tb_asset WHERE d_minor_category='小型机'");
        assertTrue(_find(Label.class).stream().anyMatch(l -> l.getValue().endsWith("共 " + small + " 条")));
        assertTrue(GridKt._findAll(_get(AssetGrid.class)).stream().allMatch(a -> a.getMinorName().equals("小型机")));

        // The create form presets the province; choosing a city and typing an IP are enough to
        // save.
        click(UI.getCurrent(), "增加");
        Window form = lastWindow();
        List<ComboBox> places = _find(form, ComboBox.class);
        assertEquals(PROVINCE, places.get(0).getValue());
        places.get(1).setValue("鹤岗市");
        // The second octet varies with the clock so each run can find its own asset by IP.
        String ip = "10." + (System.nanoTime() % 250) + ".7.7";
        _find(form, TextField.class, s -> s.withId("IP地址")).get(0).setValue(ip);
        click(form, "保存");
        // The new asset is the first grid row; it is stored with status 新增 and the typed IP, and
        // the form closes.
        Asset top = GridKt._get(_get(AssetGrid.class), 0);
        assertEquals("鹤岗市", top.getCityName());
        assertEquals("新增", get(top.getAssetNo()).getStatus());
        assertTrue(get(top.getAssetNo()).getPropsJson().contains(ip));
        assertFalse(UI.getCurrent().getWindows().contains(form));
        // This city lies outside the cleanup pattern, so the row is deleted here.
        TestRows.deleteAsset(top.getAssetNo());
    }

    @Test
    public void job2_theSingletonCheckWarnsWhenTheCityHasTheCategory() throws Exception {
        IAssetCategory cat = minor("业务系统", "应用系统", "决策系统");
        // Used as the number only if the city has no such asset yet; deleting it later removes
        // nothing when nothing was added.
        String added = "Y" + System.nanoTime();
        if (count("SELECT COUNT(*) FROM tb_asset WHERE d_city_name='哈尔滨市' AND d_minor_category='决策系统'") == 0)
            ZyanAssetEnum.AssetAdd.createOperation().setParam("asset", Asset.create().setCategory(cat).setStatus("新增")
                    .setProvinceName(PROVINCE).setCityName("哈尔滨市").setAppName("").setAssetNo(added)).execute();
        List<Asset> handed = new ArrayList<>();
        // A creating-mode edit form whose handler only collects what it receives, so the test can
        // see whether saving hands anything on.
        FormWindow<Asset> form = new zyan.asset.ui.form.AssetEditForm(Asset.create().setCategory(cat).setStatus("新增")).creatingMode().setActionHandler(handed::add);
        form.open();
        ComboBox<String> cities = _find(lastWindow(), ComboBox.class).get(1);
        cities.setValue("哈尔滨市");
        // Choosing a city that already has this singleton category shows a warning naming the city
        // and category, and the city box is cleared.
        assertTrue(text(lastWindow()).startsWith("[哈尔滨市]已存在资产[业务系统|应用系统|决策系统]"));
        assertNull(cities.getValue());
        click(form, "保存"); // no unit left: the form refuses to hand the asset on
        // With the city cleared, saving shows a prompt and the handler never runs.
        assertEquals("请先选择单位。", text(lastWindow()));
        assertTrue(handed.isEmpty());
        TestRows.deleteAsset(added);
    }

    @Test
    public void job3_operationBarDetailsEditStatusMaintainAttachDetachGroupAndDelete() throws Exception {
        // s is the only 就绪 software in the city, g the only group, v a running virtual machine,
        // fresh a 新增 server, and p the running server the bar acts on.
        Asset s = add("就绪", "软件", "数据库", "MySQL");
        Asset g = add("新增", "虚拟群组", "集群", "VMware集群");
        Asset v = add("运行", "虚拟", "虚拟机", "云主机");
        Asset fresh = add("新增", "硬件", "服务器", "PC服务器");
        Asset p = add("运行", "硬件", "服务器", "PC服务器", "10.1.1.1");
        AssetAdminView view = show(new AssetAdminView());
        // The grid's own row object is used, so changes the view makes to it are visible here.
        Asset row = GridKt._findAll(_get(AssetGrid.class)).stream().filter(a -> a.getAssetNo().equals(p.getAssetNo())).findFirst().get();
        Component bar = view.renderOperationBar(row);

        click(bar, VaadinIcons.BOOK);
        // A server's details window has these five tabs, in this order.
        assertEquals(Arrays.asList("基本信息", "资产属性", "维护记录", "审计日志", "软件资产"), tabs(_get(lastWindow(), TabSheet.class)));
        lastWindow().close();

        click(bar, VaadinIcons.EDIT);
        // Props are text fields whose id is the prop name.
        _find(lastWindow(), TextField.class, x -> x.withId("IP地址")).get(0).setValue("10.1.1.2");
        click(lastWindow(), "保存");
        assertTrue(get(p.getAssetNo()).getPropsJson().contains("10.1.1.2"));

        click(bar, VaadinIcons.HAMMER);
        Window maintain = lastWindow();
        // Choosing a template fills the content area with its text unchanged, placeholder
        // included.
        _find(maintain, ComboBox.class).get(0).setValue("新增内存${num}");
        assertEquals("新增内存${num}", _get(maintain, TextArea.class).getValue());
        _find(maintain, TextField.class).get(0).setValue("王五");
        click(maintain, "保存");
        // Saving writes one maintenance row with the typed operator.
        assertEquals(1, count("SELECT COUNT(*) FROM tb_asset_maintain_log WHERE d_asset_no=? AND d_opr='王五'", p.getAssetNo()));

        click(bar, VaadinIcons.CODE);
        Window attach = lastWindow();
        AssetGrid grid = _get(attach, AssetGrid.class);
        // The attach window offers only s for p.
        assertEquals(Arrays.asList(s.getAssetNo()), nos(grid));
        tick(grid, s);
        // Ticking s and attaching writes one attachment row; the query button then lists it in a
        // new window.
        click(attach, "关联资产");
        assertEquals(1, count("SELECT COUNT(*) FROM tb_asset_attachment WHERE d_asset_no=? AND d_attachment_no=?", p.getAssetNo(), s.getAssetNo()));
        click(attach, "查询已关联");
        assertEquals(Arrays.asList(s.getAssetNo()), nos(_get(lastWindow(), AssetGrid.class)));
        lastWindow().close();
        attach.close();

        // A new bar for the same row, now that p has an attachment to detach.
        Component bar2 = view.renderOperationBar(row);
        click(bar2, VaadinIcons.EXPAND_SQUARE);
        AssetGrid detach = _get(lastWindow(), AssetGrid.class);
        tick(detach, s);
        click(lastWindow(), "解除关联");
        assertEquals(0, count("SELECT COUNT(*) FROM tb_asset_attachment WHERE d_asset_no=?", p.getAssetNo()));
        lastWindow().close();

        click(bar, VaadinIcons.COG_O);
        ComboBox<String> next = _find(lastWindow(), ComboBox.class).get(0);
        // A running asset offers 维护 as its only next status, as the rules test also pins.
        assertEquals(Arrays.asList("维护"), ComboBoxKt.getSuggestionItems(next));
        click(lastWindow(), "保存");
        assertEquals("维护", get(p.getAssetNo()).getStatus());

        // The group button on v preselects g, and saving writes g's number into v's props.
        click(view.renderOperationBar(v), VaadinIcons.CLUSTER);
        assertEquals(g.getAssetNo(), ((Asset) _find(lastWindow(), ComboBox.class).get(0).getValue()).getAssetNo());
        click(lastWindow(), "保存");
        assertTrue(get(v.getAssetNo()).getPropsJson().contains(g.getAssetNo()));

        Asset freshRow = GridKt._findAll(_get(AssetGrid.class)).stream().filter(a -> a.getAssetNo().equals(fresh.getAssetNo())).findFirst().get();
        // The confirmation starts with the asset's number, and confirming removes the asset from
        // the table and the grid.
        click(view.renderOperationBar(freshRow), VaadinIcons.CLOSE);
        assertTrue(text(lastWindow()).startsWith(fresh.getAssetNo()));
        click(lastWindow(), "是");
        assertNull(get(fresh.getAssetNo()));
        assertFalse(GridKt._findAll(_get(AssetGrid.class)).contains(freshRow));
    }

    @Test
    public void job3_editKeepsEachAssetsValuesSavesClearedDatesAndAttachingAddsNoSecondDetachButton() throws Exception {
        Asset p = add("运行", "硬件", "服务器", "PC服务器", "10.3.1.1");
        Asset q = add("运行", "硬件", "服务器", "PC服务器", "10.3.2.2");
        Asset y = add("运行", "业务系统", "应用系统", "客户关系管理系统");
        // q is attached to the business system, p is not.
        assertTrue(ZyanAssetEnum.AssetAttachAdd.createOperation().setParam("assetNo", y.getAssetNo()).setParam("major", "硬件")
                .setParam("appName", "客户关系管理系统").setParam("attachmentList", q.getAssetNo()).execute().isSuccess());
        AssetAdminView view = show(new AssetAdminView());
        List<Asset> rows = GridKt._findAll(_get(AssetGrid.class));
        Asset pRow = rows.stream().filter(a -> a.getAssetNo().equals(p.getAssetNo())).findFirst().get();
        Asset qRow = rows.stream().filter(a -> a.getAssetNo().equals(q.getAssetNo())).findFirst().get();
        Asset yRow = rows.stream().filter(a -> a.getAssetNo().equals(y.getAssetNo())).findFirst().get();

        click(view.renderOperationBar(pRow), VaadinIcons.EDIT);
        // the form keeps the values to itself: the category's shared props (all sessions) stay blank
        assertFalse(AssetConfig.getInstance().getDescriptor(pRow.getCategory()).getPropGroup().toString().contains("10.3.1.1"));
        // A cleared date must save as an empty string, not keep the old date.
        _setValue(_get(lastWindow(), DateField.class), null);
        _find(lastWindow(), TextField.class, x -> x.withId("IP地址")).get(0).setValue("10.3.1.9");
        click(lastWindow(), "保存");
        assertTrue(get(p.getAssetNo()).getPropsJson().contains("\"采购日期\":\"\""));
        // Saving q's form unchanged after p's must not write q's values over p: p's row still
        // shows p's new IP.
        click(view.renderOperationBar(qRow), VaadinIcons.EDIT);
        click(lastWindow(), "保存");
        assertEquals("IP地址: 10.3.1.9", pRow.getKeyAttributes());

        Component bar = view.renderOperationBar(yRow);
        click(bar, VaadinIcons.EDIT);
        // A cleared date-time field also saves as an empty string.
        _setValue(_get(lastWindow(), DateTimeField.class), null);
        click(lastWindow(), "保存");
        assertTrue(get(y.getAssetNo()).getPropsJson().contains("\"上线时间\":\"\""));
        // Opening and closing the hardware attach window twice must leave a single detach button
        // on the bar.
        for (int i = 0; i < 2; i++) {
            click(bar, VaadinIcons.HARDDRIVE_O);
            lastWindow().close();
        }
        assertEquals(1, _find(bar, Button.class).stream().filter(b -> b.getIcon() == VaadinIcons.EXPAND_SQUARE).count());
    }

    static List<String> tabs(TabSheet ts) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < ts.getComponentCount(); i++)
            l.add(ts.getTab(i).getCaption());
        return l;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void job4_queriesFilterByPlaceCategoryStatusAndKeywordOfAttachedAssets() throws Exception {
        // The IP varies per run so the keyword search below finds this server.
        Asset h = add("就绪", "硬件", "服务器", "PC服务器", "10.99." + (System.nanoTime() % 250) + ".9");
        Asset y = add("运行", "业务系统", "应用系统", "客户关系管理系统");
        assertTrue(ZyanAssetEnum.AssetAttachAdd.createOperation().setParam("assetNo", y.getAssetNo()).setParam("major", "硬件")
                .setParam("appName", "客户关系管理系统").setParam("attachmentList", h.getAssetNo()).execute().isSuccess());

        UI.getCurrent().setContent(new AssetQueryView().createComponent());
        List<ComboBox> boxes = _find(ComboBox.class);
        // Choosing the province fills the city box, which must list this test's city.
        boxes.get(0).setValue(PROVINCE);
        assertTrue(ComboBoxKt.getSuggestionItems(boxes.get(1)).contains(city));
        boxes.get(1).setValue(city);
        // Filtered to the city, the query lists only the server.
        click(UI.getCurrent(), "查询");
        assertEquals(Arrays.asList(h.getAssetNo()), nos(_get(AssetGrid.class)));
        // Box 5 is the status filter, and no asset in the city is 维护.
        boxes.get(5).setValue("维护");
        click(UI.getCurrent(), "查询");
        assertEquals(0, GridKt._size(_get(AssetGrid.class)));

        UI.getCurrent().setContent(new AppInfoQueryView().createComponent());
        boxes = _find(ComboBox.class); // the major box is hidden: 业务系统 is fixed
        assertEquals(5, boxes.size());
        boxes.get(2).setValue(null); // 全部中类 falls back to 业务系统
        click(UI.getCurrent(), "查询");
        // The label must count every business system in the table.
        int systems = count("SELECT COUNT(*) FROM tb_asset WHERE d_major_category='业务系统'");
        assertTrue(_find(Label.class).stream().anyMatch(l -> l.getValue().endsWith("共 " + systems + " 条")));
        boxes.get(2).setValue(minor("业务系统", "应用系统", "客户关系管理系统").getParent());
        boxes.get(3).setValue(minor("业务系统", "应用系统", "客户关系管理系统"));
        // The keyword is the server's IP; it finds the business system the server is attached to,
        // not the server.
        _find(TextField.class).get(0).setValue(h.getProps().get(0).getValue().toString());
        click(UI.getCurrent(), "查询");
        AssetGrid grid = _get(AssetGrid.class);
        assertEquals(Arrays.asList(y.getAssetNo()), nos(grid));
        // Column 2 renders a button for each row; clicking it opens a window titled with the asset
        // number that has a hardware tab.
        _click((Button) grid.getColumns().get(2).getValueProvider().apply(GridKt._get(grid, 0)));
        assertTrue(lastWindow().getCaption().contains(y.getAssetNo()));
        assertTrue(tabs(_get(lastWindow(), TabSheet.class)).contains("硬件资产"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void job5_appInfoBarDeletesAttachesHardwareAndVirtualAndTakesTheSystemOffline() throws Exception {
        Asset h1 = add("就绪", "硬件", "服务器", "PC服务器");
        Asset h2 = add("就绪", "硬件", "服务器", "PC服务器");
        Asset v = add("就绪", "虚拟", "虚拟机", "云主机");
        Asset fresh = add("新增", "业务系统", "应用系统", "客户关系管理系统");
        Asset y = add("运行", "业务系统", "应用系统", "客户关系管理系统");
        AppInfoAdminView view = show(new AppInfoAdminView());
        List<Asset> rows = GridKt._findAll(_get(AssetGrid.class));
        Asset yRow = rows.stream().filter(a -> a.getAssetNo().equals(y.getAssetNo())).findFirst().get();
        Asset freshRow = rows.stream().filter(a -> a.getAssetNo().equals(fresh.getAssetNo())).findFirst().get();

        Component freshBar = view.renderOperationBar(freshRow);
        // A 新增 system's bar has no hardware attach button; y is running and has one.
        assertFalse(has(freshBar, VaadinIcons.HARDDRIVE_O));
        click(freshBar, VaadinIcons.CLOSE);
        click(lastWindow(), "是");
        assertNull(get(fresh.getAssetNo()));

        Component bar = view.renderOperationBar(yRow);
        click(bar, VaadinIcons.EDIT);
        // The business system's props are text fields whose id is the prop name.
        _find(lastWindow(), TextField.class, x -> x.withId("负责人")).get(0).setValue("赵六");
        click(lastWindow(), "保存");
        assertTrue(get(y.getAssetNo()).getPropsJson().contains("赵六"));

        click(bar, VaadinIcons.HARDDRIVE_O);
        AssetGrid hardware = _get(lastWindow(), AssetGrid.class);
        assertTrue(GridKt._findAll(hardware).stream().allMatch(a -> a.getMajorCategory() == MajorCategory.HARDWARE));
        // Ticking both servers and saving attaches them; the cloud button attaches v, giving three
        // rows, and attached hardware turns 运行.
        tick(hardware, h1, h2);
        click(lastWindow(), "保存");
        click(bar, VaadinIcons.CLOUD_O);
        tick(_get(lastWindow(), AssetGrid.class), v);
        click(lastWindow(), "保存");
        assertEquals(3, count("SELECT COUNT(*) FROM tb_asset_attachment WHERE d_asset_no=?", y.getAssetNo()));
        assertEquals("运行", get(h1.getAssetNo()).getStatus());

        click(bar, VaadinIcons.ARROW_CIRCLE_DOWN_O);
        Window offline = lastWindow();
        AssetGrid listed = _get(offline, AssetGrid.class);
        // The offline window lists the attached hardware only, not v.
        assertEquals(Arrays.asList(h1.getAssetNo(), h2.getAssetNo()).stream().sorted().collect(Collectors.toList()), nos(listed));
        listed.getDataCommunicator().beforeClientResponse(true); // the rows go out to the browser
        // Each listed row renders a radio group; only the first is set to 报废.
        _find(listed, RadioButtonGroup.class).get(0).setValue("报废");
        click(offline, "确定");
        // Confirming sets the system to 下线.
        assertEquals("下线", get(y.getAssetNo()).getStatus());
        // the listed hardware is detached first, so the 报废 row can be scrapped
        assertEquals(Arrays.asList("就绪", "报废"), Arrays.asList(get(h1.getAssetNo()).getStatus(), get(h2.getAssetNo()).getStatus())
                .stream().sorted().collect(Collectors.toList()));
        // Only v's row remains, every window is closed, and the grid row already shows 下线.
        assertEquals(1, count("SELECT COUNT(*) FROM tb_asset_attachment WHERE d_asset_no=?", y.getAssetNo()));
        assertTrue(UI.getCurrent().getWindows().isEmpty());
        assertEquals("下线", GridKt._findAll(_get(AssetGrid.class)).stream().filter(a -> a.getAssetNo().equals(y.getAssetNo())).findFirst().get().getStatus());

        // the view opens on 业务系统 and 刷新 lists business systems only
        List<ComboBox> boxes = _find(ComboBox.class);
        IAssetCategory first = minor("业务系统", "应用系统", "决策系统");
        // The toolbar opens on the business-system major, then its first middle category and that
        // category's first minor.
        assertEquals(Arrays.asList(MajorCategory.YWXT, first.getParent(), first), Arrays.asList(boxes.get(0).getValue(), boxes.get(1).getValue(), boxes.get(2).getValue()));
        click(UI.getCurrent(), "刷新");
        assertTrue(GridKt._findAll(_get(AssetGrid.class)).stream().allMatch(a -> a.getMajorCategory() == MajorCategory.YWXT));
    }

    @Test
    public void job6_theJsComponentShowsItsValueAClickOpensItAndTheIconViewOpens() throws Exception {
        UI.getCurrent().setContent(new TestView().createComponent());
        MyComponent my = _get(MyComponent.class);
        // The JS component starts with the value the view gives it, and its connector script
        // defines the function the browser looks up.
        assertEquals("Demo Studio", my.getValue());
        assertTrue(new String(MyComponent.class.getResourceAsStream("my-component-connector.js").readAllBytes(), StandardCharsets.UTF_8)
                .contains("window.org_melvaria_js_MyComponent = function"));
        JsonArray args = Json.createArray();
        args.set(0, my.getValue());
        // Builds the call the connector makes on a click: the callback name and an argument array
        // holding the current value.
        ServerRpcMethodInvocation click = new ServerRpcMethodInvocation(my.getConnectorId(), JavaScript.JavaScriptCallbackRpc.class, "call", 2);
        click.setParameters(new Object[]{"onClick", args}); // what the connector sends on a click
        ServerRpcManager.applyInvocation(my, click);
        // The click handler opens a window that shows the value.
        assertEquals("Demo Studio", text(lastWindow()));

        UI.getCurrent().setContent(new VaadinIconsButtonView().createComponent());
        // The icon view's sample-code area holds the sample button's caption.
        assertTrue(_get(TextArea.class, s -> s.withCaption("示例代码")).getValue().contains("点击进入图标库"));
    }

    @Test
    public void job7_assetAddFormShowsNewAndHandsTheTypedPlaceToItsHandler() {
        IAssetCategory cat = minor("硬件", "服务器", "小型机");
        List<Asset> handed = new ArrayList<>();
        // The add form, unlike the edit form, has text fields for province and city.
        AssetAddForm form = new AssetAddForm(cat);
        form.setActionHandler(handed::add);
        form.open();
        // It opens with status 新增, a generated number starting with H, and the minor category
        // preset.
        assertEquals("新增", _get(form, TextField.class, s -> s.withId("asset_status")).getValue());
        assertTrue(_get(form, TextField.class, s -> s.withId("asset_no")).getValue().startsWith("H"));
        assertEquals("小型机", _get(form, ComboBox.class, s -> s.withId("minor_category")).getValue());
        _get(form, TextField.class, s -> s.withId("province_name")).setValue(PROVINCE);
        _get(form, TextField.class, s -> s.withId("city_name")).setValue(city);
        // Saving hands one asset to the handler, carrying the typed place, the status and the
        // category.
        click(form, "保存");
        assertEquals(1, handed.size());
        Asset a = handed.get(0);
        assertEquals(Arrays.asList(PROVINCE, city, "新增", cat), Arrays.asList(a.getProvinceName(), a.getCityName(), a.getStatus(), a.getCategory()));
    }
}

/*
 * Runs the asset operations end to end against the database, one job per test. Most tests create a
 * city from the clock, add assets there through add, drive ZyanAssetEnum operations through run or
 * query, and compare results as sorted asset-number lists from nos, so row order never matters.
 * Because each test's assets sit in their own city, city filters keep tests apart, and deleteRows
 * removes them all after the class through the city prefix pattern. Job 9 checks assets returned
 * by Asset.nextAssets rather than ones added here.
 */
package zyan.asset;

import static org.junit.Assert.*;

import dataq.core.operation.OperationResult;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Test;

import zyan.asset.entity.MaintenanceRecord;
import zyan.asset.entity.OpLog;
import zyan.asset.operation.ZyanAssetEnum;

/** Issue 3 jobs 1-9 against MariaDB; every test works in a city of its own. */
public class AssetOperationsTest {
    /**
     * Runs once after all tests; the pattern matches every city newCity hands out, so the rows of
     * all tests, with their attachments and logs, go together.
     */
    @AfterClass
    public static void deleteRows() throws Exception {
        TestRows.deleteAssetsOfCities("测试市%");
    }

    /**
     * Written on every added asset; job 9 expects generated assets to carry the same province, and
     * job 6 passes it as the province filter.
     */
    static final String PROVINCE = "黑龙江省";

    /**
     * The nanosecond clock makes each call's city distinct, so one test never sees another's
     * assets, while the fixed prefix keeps the city under the cleanup pattern.
     */
    static String newCity() {
        return "测试市" + System.nanoTime();
    }

    /** Adds an asset as AssetAdminView does: AssetAdd, then AssetUpdate for its props. */
    static Asset add(String city, String status, String major, String middle, String minor) {
        AssetDescriptor d = AssetConfig.getInstance().getDescriptor(major, middle, minor);
        Asset a = Asset.create().setCategory(d.getMinorCategory()).setStatus(status)
                .setProvinceName(PROVINCE).setCityName(city).setAppName("");
        // The number is built from the category before saving; job 1 shows that each build takes a
        // new sequence value.
        a.setAssetNo(AssetConfig.buildAssetNo(a));
        // Each prop of the category is copied and given its own name plus -1, so a server's IP
        // prop reads IP地址-1, which jobs 1, 2 and 3 look for.
        d.getPropGroup().getProps().forEach(p -> a.addProp(p.copy().setValue(p.getName() + "-1")));
        assertTrue(ZyanAssetEnum.AssetAdd.createOperation().setParam("asset", a).execute().isSuccess());
        assertTrue(ZyanAssetEnum.AssetUpdate.createOperation().setParam("asset", a).execute().isSuccess());
        return a;
    }

    /**
     * Arguments alternate name and value, so query("status", "就绪") sets one parameter; an odd
     * count fails on the missing value, and a failed operation fails the test.
     */
    static List<Asset> query(Object... kv) {
        dataq.core.operation.AbstractOperation op = ZyanAssetEnum.AssetQuery.createOperation();
        for (int i = 0; i < kv.length; i += 2)
            op.setParam((String) kv[i], kv[i + 1]);
        OperationResult r = op.execute();
        assertTrue(r.isSuccess());
        return r.asList();
    }

    /**
     * Returns null when no row has the number, which job 4 uses to check a delete.
     */
    static Asset get(String assetNo) {
        List<Asset> list = query("assetNo", assetNo);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Pairs parameters as query does but returns the raw result, so a test can check failures or
     * read counts and strings.
     */
    static OperationResult run(ZyanAssetEnum e, Object... kv) {
        dataq.core.operation.AbstractOperation op = e.createOperation();
        for (int i = 0; i < kv.length; i += 2)
            op.setParam((String) kv[i], kv[i + 1]);
        return op.execute();
    }

    /**
     * Sorting lets two asset lists be compared whatever order the query returned.
     */
    static List<String> nos(List<Asset> assets) {
        return assets.stream().map(Asset::getAssetNo).sorted().collect(Collectors.toList());
    }

    @Test
    public void job1AddAssetNumberedFromSequenceAndRefuseDuplicate() {
        Asset a = add(newCity(), "新增", "硬件", "服务器", "PC服务器");
        assertTrue(a.getAssetNo().matches("H\\d{14}-\\d{6}"));
        Asset b = Asset.create().setCategory(a.getCategory());
        // Characters 0 to 15 are the letter, fourteen digits and the hyphen, so substring(16) is
        // the six-digit sequence; a number built for a second asset must carry a larger one.
        assertTrue(Integer.parseInt(AssetConfig.buildAssetNo(b).substring(16)) > Integer.parseInt(a.getAssetNo().substring(16)));
        Asset stored = get(a.getAssetNo());
        assertEquals("IP地址-1", stored.getProps().get(0).getValue());
        assertEquals("新增", stored.getStatus());
        // Adding the same asset again returns an exception whose message says the number exists,
        // rather than writing a second row.
        OperationResult dup = ZyanAssetEnum.AssetAdd.createOperation().setParam("asset", a).execute();
        assertTrue(dup.isException());
        assertTrue(dup.getException().getMessage().contains("已经存在"));

        // two clients reserving numbers at the same time never get the same one
        List<Integer> seqs = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        // Two threads each reserve 25 numbers through separate service instances; 50 distinct
        // values out of 50 means no number was handed out twice.
        Runnable reserve = () -> { for (int i = 0; i < 25; i++) seqs.add(AssetService.create().nextAssetSeq()); };
        Thread other = new Thread(reserve);
        other.start();
        reserve.run();
        try { other.join(); } catch (InterruptedException e) { throw new RuntimeException(e); }
        assertEquals(50, seqs.stream().distinct().count());
    }

    @Test
    public void job2QueryByEveryFilterWithKeyPropFlags() {
        String c1 = newCity(), c2 = newCity();
        Asset h = add(c1, "就绪", "硬件", "服务器", "PC服务器");
        Asset n = add(c2, "运行", "硬件", "网络设备", "交换机");
        Asset s = add(c2, "就绪", "软件", "数据库", "MySQL");
        String cities = c1 + "," + c2;
        // The province filter gets only part of the province name, so it matches by substring, and
        // cityNames takes a comma-separated list.
        assertEquals(nos(List.of(h, n, s)), nos(query("provinceName", "龙江", "cityNames", cities)));
        // Major, middle and minor together narrow the result to the one switch.
        assertEquals(nos(List.of(n)), nos(query("cityNames", cities, "major", "硬件", "middle", "网络设备", "minor", "交换机")));
        assertEquals(nos(List.of(h, s)), nos(query("cityNames", cities, "status", "就绪")));
        // With appName empty and major set to software, only the software asset comes back.
        assertEquals(nos(List.of(s)), nos(query("cityNames", cities, "appName", "", "major", "软件")));
        Asset q = query("assetNo", h.getAssetNo()).get(0);
        assertEquals(c1, q.getCityName());
        assertEquals("服务器", q.getMiddleName());
        assertEquals(MajorCategory.HARDWARE, q.getMajorCategory());
        // This category has five props and only IP地址 is flagged as key; the message argument names
        // the prop whose check fails.
        assertEquals(5, q.getProps().size());
        q.getProps().forEach(p -> assertEquals(p.getName(), p.getName().equals("IP地址"), p.getKeyProp()));
        // Key attributes are written as name colon value; with one key prop that is the whole
        // string.
        assertEquals("IP地址: IP地址-1", q.getKeyAttributes());

        // a filter value with a quote is a value, not SQL
        assertTrue(run(ZyanAssetEnum.AssetAttachAdd, "assetNo", h.getAssetNo(), "attachmentList", s.getAssetNo(),
                "major", "软件", "appName", "O'Brien系统").isSuccess());
        // The attach gives s the quoted app name, and the filter then returns exactly s, so the
        // quote is matched as text.
        assertEquals(nos(List.of(s)), nos(query("cityNames", cities, "appName", "O'Brien系统")));
    }

    @Test
    public void job3UpdatePropsLogsBeforeAndAfter() {
        Asset a = add(newCity(), "运行", "硬件", "网络设备", "交换机");
        a.getProps().get(0).setValue("10.0.0.9");
        assertTrue(run(ZyanAssetEnum.AssetUpdate, "asset", a).isSuccess());
        assertEquals("10.0.0.9", get(a.getAssetNo()).getProps().get(0).getValue());
        List<OpLog> logs = run(ZyanAssetEnum.AssetOpLogQuery, "assetNo", a.getAssetNo()).asList();
        // Logs come back oldest first: the add and update from the helper, then the update above.
        assertEquals(List.of("AssetAdd", "AssetUpdate", "AssetUpdate"),
                logs.stream().map(OpLog::getType).collect(Collectors.toList()));
        OpLog last = logs.get(2);
        // An update log holds the props as JSON before and after the change; the message argument
        // prints the whole log when a check fails.
        assertTrue(last.getLog(), last.getLog().contains("before={{\"IP地址\":\"IP地址-1\""));
        assertTrue(last.getLog(), last.getLog().contains("after={{\"IP地址\":\"10.0.0.9\""));
        assertNotNull(last.getTime());
    }

    @Test
    public void job4DeleteAssetAndItsAttachments() {
        String city = newCity();
        Asset y = add(city, "运行", "业务系统", "应用系统", "客户关系管理系统");
        Asset h = add(city, "就绪", "硬件", "服务器", "PC服务器");
        assertTrue(run(ZyanAssetEnum.AssetAttachAdd, "assetNo", y.getAssetNo(), "attachmentList", h.getAssetNo(),
                "major", "硬件", "appName", "客户关系管理系统").isSuccess());
        assertTrue(run(ZyanAssetEnum.AssetDelete, "assetNo", y.getAssetNo()).isSuccess());
        assertNull(get(y.getAssetNo()));
        // The full-column count counts rows with h on either side, so 0 shows that deleting y also
        // removed its attachment rows.
        assertEquals(0, run(ZyanAssetEnum.AssetAttachFullColumnQuery, "assetNo", h.getAssetNo()).asInt().intValue());
    }

    @Test
    public void job5StatusUpdateAndNoScrapWhileAttached() {
        String city = newCity();
        Asset h = add(city, "就绪", "硬件", "服务器", "小型机");
        Asset s = add(city, "就绪", "软件", "数据库", "Oracle");
        assertTrue(run(ZyanAssetEnum.AssetStatusUpdate, "assetNo", h.getAssetNo(), "status", "维护").isSuccess());
        assertEquals("维护", get(h.getAssetNo()).getStatus());
        // With software attached the scrap request is not applied; its result goes unchecked, and
        // only the status, still 维护, is asserted.
        run(ZyanAssetEnum.AssetAttachAdd, "assetNo", h.getAssetNo(), "attachmentList", s.getAssetNo(), "major", "软件", "appName", "");
        run(ZyanAssetEnum.AssetStatusUpdate, "assetNo", h.getAssetNo(), "status", "报废");
        assertEquals("维护", get(h.getAssetNo()).getStatus());
        // Once the software is detached, the same request succeeds.
        run(ZyanAssetEnum.AssetDetach, "assetNo", h.getAssetNo(), "attachmentList", s.getAssetNo());
        assertTrue(run(ZyanAssetEnum.AssetStatusUpdate, "assetNo", h.getAssetNo(), "status", "报废").isSuccess());
        assertEquals("报废", get(h.getAssetNo()).getStatus());
    }

    @Test
    public void job6AttachAndDetach() {
        String city = newCity();
        Asset y = add(city, "运行", "业务系统", "应用系统", "决策系统");
        Asset h = add(city, "就绪", "硬件", "服务器", "PC服务器");
        Asset h2 = add(city, "就绪", "硬件", "服务器", "小型机");
        Asset v = add(city, "就绪", "虚拟", "虚拟机", "云主机");
        Asset s = add(city, "就绪", "软件", "数据库", "MySQL");
        // The business system's descriptor turns its hardware attach rule into a WHERE fragment,
        // which the attach query takes as a parameter.
        String hwCondition = AssetConfig.getInstance().getDescriptor(y.getCategory())
                .createAttachWhereConditions(MajorCategory.HARDWARE);
        // Only the two servers qualify; the virtual and software assets in the city fall outside
        // the hardware rule.
        assertEquals(nos(List.of(h, h2)), nos(run(ZyanAssetEnum.AssetQueryForAttach, "assetNo", y.getAssetNo(),
                "attachCondition", hwCondition, "province", PROVINCE, "city", city).asList()));

        run(ZyanAssetEnum.AssetAttachAdd, "assetNo", y.getAssetNo(), "attachmentList", h.getAssetNo(), "major", "硬件", "appName", "决策系统");
        run(ZyanAssetEnum.AssetAttachAdd, "assetNo", y.getAssetNo(), "attachmentList", v.getAssetNo(), "major", "虚拟", "appName", "决策系统");
        String app = run(ZyanAssetEnum.AssetAttributionQuery, "assetNo", h.getAssetNo()).asString();
        assertEquals("决策系统", app);
        // The software is attached under the attribution read back from h, so the app name carries
        // down one level.
        assertTrue(run(ZyanAssetEnum.AssetAttachAdd, "assetNo", h.getAssetNo(), "attachmentList", s.getAssetNo(),
                "major", "软件", "appName", app).isSuccess());

        Asset h1 = get(h.getAssetNo()), s1 = get(s.getAssetNo());
        // Attaching to a running business system sets the hardware to 运行 and gives it the app
        // name, while the software under it keeps 就绪 and only takes the app name.
        assertEquals("运行", h1.getStatus());
        assertEquals("决策系统", h1.getAppName());
        assertEquals("就绪", s1.getStatus());
        assertEquals("决策系统", s1.getAppName());
        assertEquals("决策系统", run(ZyanAssetEnum.AssetAttributionQuery, "assetNo", s.getAssetNo()).asString());
        assertEquals(nos(List.of(h2)), nos(run(ZyanAssetEnum.AssetQueryForAttach, "assetNo", y.getAssetNo(),
                "attachCondition", hwCondition, "province", PROVINCE, "city", city).asList()));
        // a list whose later attachment fails (h is attached already) changes nothing
        assertTrue(run(ZyanAssetEnum.AssetAttachAdd, "assetNo", y.getAssetNo(), "attachmentList", h2.getAssetNo() + "," + h.getAssetNo(),
                "major", "硬件", "appName", "决策系统").isException());
        // h2 came first in the list yet keeps its status and empty app name, so the whole list is
        // undone when h fails.
        assertEquals("就绪", get(h2.getAssetNo()).getStatus());
        assertEquals("", get(h2.getAssetNo()).getAppName());
        // y's attachments are h and v; the major filter narrows them to the virtual one.
        assertEquals(nos(List.of(h, v)), nos(run(ZyanAssetEnum.AssetAttachQuery, "assetNo", y.getAssetNo()).asList()));
        assertEquals(nos(List.of(v)), nos(run(ZyanAssetEnum.AssetAttachQuery, "assetNo", y.getAssetNo(), "major", "虚拟").asList()));
        assertEquals(2, run(ZyanAssetEnum.AssetAttachCount, "assetNo", y.getAssetNo()).asInt().intValue());
        // For h the full-column count is also 2: one row attaches h to y, the other attaches s to
        // h.
        assertEquals(2, run(ZyanAssetEnum.AssetAttachFullColumnQuery, "assetNo", h.getAssetNo()).asInt().intValue());
        // The software under y's hardware is found through h; its attach count of 1 is the row
        // linking it to h.
        List<Asset> sw = run(ZyanAssetEnum.AssetQueryYwxtAttachedSoftware, "assetNo", y.getAssetNo()).asList();
        assertEquals(nos(List.of(s)), nos(sw));
        assertEquals(1, sw.get(0).getAttachCount());

        // Detaching clears the app name and puts the asset back to 就绪, at each level.
        assertTrue(run(ZyanAssetEnum.AssetDetach, "assetNo", h.getAssetNo(), "attachmentList", s.getAssetNo()).isSuccess());
        assertEquals("", get(s.getAssetNo()).getAppName());
        assertEquals("就绪", get(s.getAssetNo()).getStatus());
        assertTrue(run(ZyanAssetEnum.AssetDetach, "assetNo", y.getAssetNo(), "attachmentList", h.getAssetNo()).isSuccess());
        assertEquals("就绪", get(h.getAssetNo()).getStatus());
        assertEquals("", get(h.getAssetNo()).getAppName());
        assertEquals(nos(List.of(v)), nos(run(ZyanAssetEnum.AssetAttachQuery, "assetNo", y.getAssetNo()).asList()));
    }

    @Test
    public void job7MaintenanceRecords() {
        Asset h = add(newCity(), "维护", "硬件", "服务器", "PC服务器");
        MaintenanceRecord r = MaintenanceRecord.create().setAssetNo(h.getAssetNo())
                .setDate("2024-03-05").setOperator("白鹤").setContent("更换电源");
        // The record goes in as one object under the maintenanceRecord parameter and returns from
        // the query with date, content and operator as stored.
        assertTrue(run(ZyanAssetEnum.AssetMaintainLogAdd, "maintenanceRecord", r).isSuccess());
        List<MaintenanceRecord> list = run(ZyanAssetEnum.AssetMaintainLogQuery, "assetNo", h.getAssetNo()).asList();
        assertEquals(1, list.size());
        assertEquals("2024-03-05", list.get(0).getDate());
        assertEquals("更换电源", list.get(0).getContent());
        assertEquals("白鹤", list.get(0).getOperator());
    }

    @Test
    public void job8CountAssetsOfMinorCategoryInCity() {
        String city = newCity();
        Asset y = add(city, "新增", "业务系统", "应用系统", "决策系统");
        add(city, "新增", "业务系统", "应用系统", "客户关系管理系统");
        assertTrue(AssetConfig.getInstance().isSingleton(y.getCategory()));
        // The counter counts by province, city and minor category: the other business system has a
        // different minor, so the count is 1, and an unused city gives 0.
        assertEquals(1, run(ZyanAssetEnum.AssetAppCounter, "province", PROVINCE, "city", city,
                "category", y.getCategory()).asInt().intValue());
        assertEquals(0, run(ZyanAssetEnum.AssetAppCounter, "province", PROVINCE, "city", newCity(),
                "category", y.getCategory()).asInt().intValue());
    }

    @Test
    public void job9RandomSampleAssetsOfCategory() {
        // Three software assets are generated; distinct numbers mean no two share a sequence
        // value.
        List<Asset> list = Asset.nextAssets(3, MajorCategory.SOFTWARE);
        assertEquals(3, list.size());
        assertEquals(3, nos(list).stream().distinct().count());
        for (Asset a : list) {
            // Each starts with S and follows the same fourteen-digit, hyphen, six-digit layout as
            // hardware numbers.
            assertTrue(a.getAssetNo().matches("S\\d{14}-\\d{6}"));
            assertTrue(List.of("新增", "就绪").contains(a.getStatus()));
            assertEquals(PROVINCE, a.getProvinceName());
            assertTrue(AppContext.getInstance().getCurrentUser().getCityList().contains(a.getCityName()));
            assertFalse(a.getProps().isEmpty());
        }
        // nextAsset also takes a hand-built category, and the asset takes its middle name from the
        // category's parent.
        assertEquals("服务器", Asset.nextAsset(0, new AssetCategory("小型机",
                new AssetCategory("服务器", MajorCategory.HARDWARE))).getMiddleName());
    }
}

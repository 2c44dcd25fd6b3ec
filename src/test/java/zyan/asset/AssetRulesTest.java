/*
 * Checks the rules the asset jobs rest on: status transitions and attach permissions on in-memory
 * assets, the WHERE fragments descriptors build, how prop groups in the config file combine, and
 * the alarm arithmetic. attachWhereConditionsPerCategoryLevel also adds rows through the
 * operations test's helpers and queries them. The config test swaps the shared AssetConfig
 * instance for one read from a temporary file, then puts the original back.
 */
package zyan.asset;

import static org.junit.Assert.*;
import static zyan.asset.AssetOperationsTest.*;

import dataq.util.DateTime;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import zyan.asset.operation.ZyanAssetEnum;
import zyan.shared.entity.Alarm;

/** The rules the asset jobs rest on. */
public class AssetRulesTest {
    /**
     * The shared config, kept here so the config test can restore it after replacing the instance.
     */
    AssetConfig config = AssetConfig.getInstance();

    /**
     * Builds an asset in memory only; nothing is stored.
     */
    Asset asset(String status, String major, String middle, String minor) {
        return Asset.create().setCategory(config.getDescriptor(major, middle, minor).getMinorCategory()).setStatus(status);
    }

    @Test
    public void availableStatusPerMajor() {
        // Hardware, virtual and business-system assets share one chain: 新增, 就绪, 运行, 维护, which may
        // go back to 运行 or end at 报废, where the list is null rather than empty.
        for (String[] c : new String[][]{{"硬件", "服务器", "PC服务器"}, {"虚拟", "虚拟机", "云主机"}, {"业务系统", "应用系统", "决策系统"}}) {
            assertEquals(List.of("就绪"), asset("新增", c[0], c[1], c[2]).getAvailableStatus());
            assertEquals(List.of("运行"), asset("就绪", c[0], c[1], c[2]).getAvailableStatus());
            assertEquals(List.of("维护"), asset("运行", c[0], c[1], c[2]).getAvailableStatus());
            assertEquals(Arrays.asList("运行", "报废"), asset("维护", c[0], c[1], c[2]).getAvailableStatus());
            assertNull(asset("报废", c[0], c[1], c[2]).getAvailableStatus());
        }
        // Software offers nothing after 就绪, and a virtual group nothing at 运行.
        assertEquals(List.of("就绪"), asset("新增", "软件", "数据库", "MySQL").getAvailableStatus());
        assertNull(asset("就绪", "软件", "数据库", "MySQL").getAvailableStatus());
        assertEquals(List.of("就绪"), asset("新增", "虚拟群组", "集群", "VMware集群").getAvailableStatus());
        assertNull(asset("运行", "虚拟群组", "集群", "VMware集群").getAvailableStatus());
    }

    @Test
    public void canAttachPerMajorAndStatus() {
        // A running business system takes hardware and virtual assets but not software or groups,
        // and a 新增 one takes no hardware.
        Asset y = asset("运行", "业务系统", "应用系统", "决策系统");
        assertTrue(y.canAttachHardware());
        assertTrue(y.canAttachVirtual());
        assertFalse(y.canAttachSoftware());
        assertFalse(y.canAttachVirtualGroup());
        assertFalse(asset("新增", "业务系统", "应用系统", "决策系统").canAttachHardware());

        // A running server takes software only; a scrapped server or a running switch takes none.
        Asset h = asset("运行", "硬件", "服务器", "PC服务器");
        assertTrue(h.canAttachSoftware());
        assertFalse(h.canAttachHardware());
        assertFalse(h.canAttachVirtual());
        assertFalse(asset("报废", "硬件", "服务器", "PC服务器").canAttachSoftware());
        assertFalse(asset("运行", "硬件", "网络设备", "交换机").canAttachSoftware());

        Asset v = asset("运行", "虚拟", "虚拟机", "云主机");
        assertTrue(v.canAttachSoftware());
        assertFalse(v.canAttachVirtual());
        assertTrue(v.canAttachVirtualGroup());
        assertFalse(asset("新增", "虚拟", "虚拟机", "云主机").canAttachVirtualGroup());

        Asset s = asset("运行", "软件", "数据库", "MySQL");
        assertFalse(s.canAttachSoftware() || s.canAttachHardware() || s.canAttachVirtual() || s.canAttachVirtualGroup());
    }

    @Test
    public void attachWhereConditionsPerCategoryLevel() {
        // Each rule becomes a clause joined by ||; the closing (1=2) is always false, so it gives
        // the last || an operand without adding rows.
        assertEquals("d_major_category='硬件' ||  (1=2) ",
                config.getDescriptor("业务系统", "应用系统", "决策系统").createAttachWhereConditions(MajorCategory.HARDWARE));
        AssetDescriptor vm = config.getDescriptor("虚拟", "虚拟机", "云主机");
        // A middle-level rule compares major and middle, and a minor-level rule compares all three
        // columns.
        assertEquals("d_major_category='软件'&& d_middle_category='中间件' || "
                        + "d_major_category='软件' && d_middle_category='数据库' && d_minor_category='MySQL' ||  (1=2) ",
                vm.createAttachWhereConditions(MajorCategory.SOFTWARE));
        // When the category has no rule for the major, the result is an empty string, not a
        // clause.
        assertEquals("", vm.createAttachWhereConditions(MajorCategory.HARDWARE));

        // the middle and minor rules select the right rows
        String city = newCity();
        Asset v = add(city, "运行", "虚拟", "虚拟机", "云主机");
        Asset mysql = add(city, "就绪", "软件", "数据库", "MySQL");
        Asset tomcat = add(city, "就绪", "软件", "中间件", "Tomcat");
        add(city, "就绪", "软件", "数据库", "Oracle");
        add(city, "新增", "软件", "数据库", "MySQL");
        // Only the ready database and middleware assets come back: the other database minor fails
        // the minor-level rule, and the 新增 copy is left out by the query.
        assertEquals(nos(List.of(mysql, tomcat)), nos(ZyanAssetEnum.AssetQueryForAttach.createOperation()
                .setParam("assetNo", v.getAssetNo()).setParam("province", PROVINCE).setParam("city", city)
                .setParam("attachCondition", vm.createAttachWhereConditions(MajorCategory.SOFTWARE))
                .execute().asList()));
    }

    @Test
    public void configGroupsExtendsAndSingleton() throws Exception {
        assertEquals(Arrays.asList("版本", "端口", "安装时间", "部署路径"), names(config.getDescriptor("软件", "中间件", "Tomcat")));
        assertEquals(Arrays.asList("IP地址", "端口数量", "采购价格", "固件版本"), names(config.getDescriptor("硬件", "网络设备", "交换机")));
        assertTrue(config.isSingleton(asset("新增", "业务系统", "应用系统", "决策系统").getCategory()));
        assertFalse(config.isSingleton(asset("新增", "业务系统", "应用系统", "客户关系管理系统").getCategory()));

        // siblings keep their own props; a group may extend a group written after it
        Path home = Files.createTempDirectory("dataq-home");
        Files.createDirectories(home.resolve("etc"));
        // Groups are named major|middle and written in reverse order of their extends chain, so
        // resolving must not depend on file order.
        Files.writeString(home.resolve("etc/zyan-asset.xml"), "<zyan-asset>"
                + "<propgroup name=\"软件|中间件\" extends=\"软件|数据库\"><prop name=\"部署路径\"/></propgroup>"
                + "<propgroup name=\"软件|数据库\" extends=\"软件|基础\"><prop name=\"端口\"/></propgroup>"
                + "<propgroup name=\"软件|基础\"><prop name=\"版本\"/></propgroup>"
                + "<asset major=\"软件\" middle=\"数据库\" minor=\"MySQL\"><prop name=\"引擎\"/></asset>"
                + "<asset major=\"软件\" middle=\"数据库\" minor=\"Oracle\"><prop name=\"实例名\"/></asset>"
                + "<asset major=\"软件\" middle=\"中间件\" minor=\"Tomcat\"/></zyan-asset>");
        String oldHome = System.getProperty("dataq.home");
        try {
            System.setProperty("dataq.home", home.toString());
            // Clearing the cached instance makes getInstance read the file under the new home.
            AssetConfig.instance = null;
            AssetConfig c = AssetConfig.getInstance();
            // Inherited props come first: the base group, then the database group, then the
            // asset's own; each sibling keeps its own prop, and the middleware asset gets base and
            // database props through its group's extends.
            assertEquals(Arrays.asList("版本", "端口", "引擎"), names(c.getDescriptor("软件", "数据库", "MySQL")));
            assertEquals(Arrays.asList("版本", "端口", "实例名"), names(c.getDescriptor("软件", "数据库", "Oracle")));
            assertEquals(Arrays.asList("版本", "端口", "部署路径"), names(c.getDescriptor("软件", "中间件", "Tomcat")));
        } finally {
            // Restores the shared instance so later tests see the real config.
            AssetConfig.instance = config;
            System.setProperty("dataq.home", oldHome);
        }
    }

    static List<String> names(AssetDescriptor d) {
        return d.getPropGroup().getProps().stream().map(Prop::getName).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void alarmElapsedSeconds() {
        Alarm a = new Alarm();
        a.setCreateTime("2024-01-01 10:00:00");
        a.setCloseTime("2024-01-01 10:01:30");
        // Closing 90 seconds after creation gives 90; closing before creation gives 0, not a
        // negative.
        assertEquals(90, a.getElapsedSeconds());
        a.setCloseTime("2024-01-01 09:00:00");
        assertEquals(0, a.getElapsedSeconds());
        a.setCloseTime("");
        // With no close time the count runs to now: created 100 seconds ago, the result is at
        // least 99, with room below 110 for a slow run.
        a.setCreateTime(DateTime.fromMiliSeconds(System.currentTimeMillis() - 100_000).format());
        int open = a.getElapsedSeconds();
        assertTrue(open + "", open >= 99 && open < 110);
    }

    @Test
    public void alarmHealthDeduction() {
        // The deduction falls as either argument grows, from 15 for (1,1) down to 1 for (3,3),
        // with (1,3) and (2,2) both giving 5.
        assertEquals(15, Alarm.computeHealthDeduction(1, 1));
        assertEquals(10, Alarm.computeHealthDeduction(1, 2));
        assertEquals(5, Alarm.computeHealthDeduction(2, 2));
        assertEquals(3, Alarm.computeHealthDeduction(2, 3));
        assertEquals(1, Alarm.computeHealthDeduction(3, 3));
        assertEquals(5, Alarm.computeHealthDeduction(1, 3));
    }
}

/*
 * Builds the dialog for editing or creating an asset: its property fields come from the category
 * descriptor held by AssetConfig, merged with the asset's own values. createContent must run
 * before writeEntity, since it builds the fields, registers each in propList and assigns appName.
 * Creation mode swaps two property fields for province and unit combo boxes and may enforce one
 * asset per unit. On save, writeEntity reads every registered field into propFiledMaps, keyed by
 * caption, and rebuilds the asset's PropGroup from fresh descriptor copies.
 */
package zyan.asset.ui.form;

import com.vaadin.data.HasValue;
import com.vaadin.event.selection.SingleSelectionListener;
import com.vaadin.icons.VaadinIcons;
import com.vaadin.shared.ui.ValueChangeMode;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.DateTimeField;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;

import dataq.core.data.schema.DataType;
import dataq.ui.vaadin.BoxWrapper;
import dataq.ui.vaadin.FluentUI;
import dataq.ui.vaadin.RowLayoutView;
import dataq.ui.vaadin.Spacer;
import dataq.ui.vaadin.TabView;
import dataq.ui.vaadin.XmlView;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.ui.vaadin.form.FormWindow;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.melvaria.util.StringExtractor;

import zyan.asset.AppContext;
import zyan.asset.Asset;
import zyan.asset.AssetConfig;
import zyan.asset.IAssetCategory;
import zyan.asset.Prop;
import zyan.asset.PropGroup;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.config.ViewBase;

@SuppressWarnings("serial")
public class AssetEditForm extends FormWindow<Asset> {
    /**
     * Captions whose generated fields are set read-only, checked through isOnlyRead.
     */
    private static Set<String> readOnlyList = initReadOnlyList();
    /**
     * Caption to placeholder text; captions with no entry get a null placeholder.
     */
    private static Map<String, String> placeHolderMap = initPlaceHolderMap();
    private static Set<String> initReadOnlyList() {
        String[] s = new String[]{"虚拟群组", "软件", "硬件", "业务系统", "资产编号", "服务器"};
        return new HashSet<>(Arrays.asList(s));
    }

    private static Map<String, String> initPlaceHolderMap() {
        Map<String, String> placeHolderMap = new HashMap<>();
        placeHolderMap.put("资产编号", "（由系统自动生成）");
        return placeHolderMap;
    }
    /**
     * Every field made by the create* methods, in creation order; writeEntity reads each one, so a
     * field left out of this list is never saved.
     */
    List<AbstractComponent> propList = new ArrayList<>();
    /**
     * Caption to string value, filled by parsePropFiledMaps and read by writeEntity.
     */
    Map<String, String> propFiledMaps = new HashMap<>();
    TextField appName;
    AssetConfig config = AssetConfig.getInstance();
    private ComboBox<String> provinces;
    private ComboBox<String> cities;
    private Boolean isCreating = false;

    public AssetEditForm(Asset asset) {
        super(asset);
        setTitle("修改资产" + getEntity().toShortString());
        setWidth("800");
        setHeight("500");
    }

    /**
     * Must be called before the window builds its content, because createField and createContent
     * read isCreating and the combo boxes built here.
     */
    public AssetEditForm creatingMode() {
        isCreating = Boolean.TRUE;
        setTitle("新建资产" + getEntity().toShortString());
        initCities();
        return this;
    }

    /**
     * The selection listener is attached before items are set. The province combo is read-only and
     * gets a fixed default, so only the unit can be chosen.
     */
    private void initCities() {
        provinces = getStringCombo();
        provinces.setReadOnly(true);
        cities = getStringCombo();
        cities.setEmptySelectionCaption("选择单位。。。");
        if (config.getDescriptor(getEntity().getCategory()).isSingleton())
            validateSingleton();
        provinces.setItems(AppContext.getInstance().getProvinceNames());
        cities.setItems(AppContext.getInstance().getCurrentUser().getCityList());
        provinces.setSelectedItem("黑龙江省");
    }

    public ComboBox<String> getStringCombo() {
        ComboBox<String> combo = new ComboBox<>();
        combo.setWidth("85%");
        combo.addStyleName("tiny");
        combo.setEmptySelectionAllowed(false);
        return combo;
    }

    /**
     * On each unit selection this counts existing assets of the same province, unit and category.
     * A count above zero shows an error dialog and clears the unit choice, so writeEntity then
     * refuses to save.
     */
    public Boolean validateSingleton() {
        AtomicBoolean b = new AtomicBoolean(Boolean.TRUE);
        cities.addSelectionListener((SingleSelectionListener<String>) c -> {
            ZyanAssetEnum.AssetAppCounter.createOperation()
                    .setParam("province", provinces.getValue())
                    .setParam("city", cities.getValue())
                    .setParam("category", getEntity().getCategory())
                    .execute()
                    .ifSuccess(s -> {
                        if (s.asInt() > 0) {
                            DialogBox.fromException("[" + cities.getValue() + "]已存在资产["
                                    + getEntity().getCategory().getFullCaption()
                                    + "]，如需创建请先删除已存在的资产。")
                                    .open();
                            cities.setValue(null);
                            b.set(Boolean.FALSE);
                        }
                    })
                    .ifException(e -> DialogBox.fromException(e).open());
        });
        return b.get();

    }

    @Override
    public void readEntity() {
    }

    @Override
    public boolean writeEntity() {
        // In creation mode a unit is required; returning false leaves the entity unchanged.
        if (isCreating && cities.getValue() == null) {
            DialogBox.fromMessage("请先选择单位。").setTitle("未选择单位").open();
            return Boolean.FALSE;
        }
        propList.forEach(this::parsePropFiledMaps);
        PropGroup pg = new PropGroup();
        // Copies are taken so the cached descriptor is never changed; the key-prop flag is carried
        // over explicitly. Entity props missing from the descriptor are dropped here.
        config.getDescriptor(getEntity().getCategory()).getPropGroup().getProps()
                .forEach(p -> pg.add(p.copy().setKeyProp(p.getKeyProp())));
        if (isCreating)
            getEntity().setProvinceName(provinces.getValue())
                    .setCityName(cities.getValue())
                    .setAssetNo(AssetConfig.buildAssetNo(getEntity().getCategory()));
        // Values are matched by caption, since each field's id is its prop's caption. A prop with
        // no field, such as those shown as province or unit combos, gets "".
        pg.getProps().forEach(p -> p.setValue(
                propFiledMaps.get(p.getCaption()) == null ? "" : propFiledMaps.get(p.getCaption())));
        getEntity().setProps(pg);
        // appName is the read-only field built in createBasicTab.
        getEntity().setAppName(appName.getValue());
        return Boolean.TRUE;
    }

    private void parsePropFiledMaps(AbstractComponent f) {
        // Relies on the DataType stored as component data by each create* method to choose the
        // cast. Text and number fields both go to the default branch, keeping their formatted
        // text, suffix included.
        switch ((DataType) f.getData()) {
            case DATE:
                LocalDate date = ((DateField) f).getValue();
                // Null dates become "" and others are written year-month-day, zero-padded,
                // matching the pattern createDateField parses back.
                propFiledMaps.put(f.getId(), date == null ? "" :
                        String.format("%04d-%02d-%02d", date.getYear(), date.getMonthValue(), date.getDayOfMonth()));
                break;
            case DATETIME:
                LocalDateTime time = ((DateTimeField) f).getValue();
                propFiledMaps.put(f.getId(), time == null ? "" :
                        String.format("%04d-%02d-%02d %02d:%02d:%02d", time.getYear(), time.getMonthValue(),
                                time.getDayOfMonth(), time.getHour(), time.getMinute(), time.getSecond()));
                break;
            default:
                String value = ((TextField) f).getValue();
                propFiledMaps.put(f.getId(), value == null ? "" : value);
                break;
        }
    }

    private AbstractComponent createField(Prop prop) {
        // These two combos are not added to propList; their values reach the entity through
        // setProvinceName and setCityName instead.
        if (isCreating) {
            if (prop.getName().equals("中烟省局")) {
                return provinces;
            } else if (prop.getName().equals("单位名称")) {
                return cities;
            }
        }
        // Name checks run before the data-type switch, so a price or memory/disk size prop gets a
        // suffixed text field whatever its type.
        if (prop.getName().contains("价格")) {
            return createSuffixedNumberField(prop, "元");
        }
        if (prop.getName().contains("内存大小")) {
            return createSuffixedNumberField(prop, "GB");
        }
        if (prop.getName().contains("硬盘大小")) {
            return createSuffixedNumberField(prop, "GB");
        }
        switch (prop.getDataType()) {
            case DATE:
                return createDateField(prop);
            case DATETIME:
                return createDateTimeField(prop);
            case INT:
                return createIntegerFiled(prop);
            default:
                return createTextField(prop);
        }
    }

    public Boolean isOnlyRead(String name) {
        return readOnlyList.contains(name);
    }

    public String hasPlaceHolder(String name) {
        return placeHolderMap.get(name);
    }

    private AbstractComponent createIntegerFiled(Prop prop) {
        TextField fld = createBasicTextField(prop);
        // EAGER mode (set in createBasicTextField) runs this on each edit, replacing the text with
        // StringExtractor.parseInt's result rendered as a string.
        fld.addValueChangeListener((HasValue.ValueChangeListener<String>) e ->
                fld.setValue(StringExtractor.parseInt(fld.getValue()) + ""));
        return fld;
    }

    private AbstractComponent createSuffixedNumberField(Prop prop, String suffix) {
        TextField fld = createBasicTextField(prop);
        // Two decimals plus the suffix: if parseDouble yields 12.5 with suffix "GB", the text
        // becomes "12.50 GB".
        fld.addValueChangeListener((HasValue.ValueChangeListener<String>) e ->
                fld.setValue(String.format("%.2f %s", StringExtractor.parseDouble(fld.getValue()), suffix)));
        // Overrides the EAGER mode set by createBasicTextField, so reformatting happens only on
        // blur and not while typing.
        fld.setValueChangeMode(ValueChangeMode.BLUR);
        return fld;
    }

    private AbstractComponent createDateTimeField(Prop prop) {
        DateTimeField fld = new DateTimeField();
        // A null or unparsable value, including one lacking seconds, throws and falls back to the
        // current time.
        try {
            fld.setValue(LocalDateTime.parse(prop.getValue().toString(),
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", getLocale())));
        } catch (Exception e) {
            fld.setValue(LocalDateTime.now());
        }
        fld.setDateFormat("yyyy年 MM月 dd日 HH时 mm分");
        fld.setLocale(Locale.CHINA);
        fld.setId(prop.getCaption());
        fld.setData(prop.getDataType());
        fld.setWidth("85%");
        fld.addStyleName("tiny");
        fld.setReadOnly(isOnlyRead(prop.getCaption()));
        propList.add(fld);
        return fld;
    }

    private AbstractComponent createTextField(Prop prop) {
        return createBasicTextField(prop);
    }

    private TextField createBasicTextField(Prop prop) {
        TextField fld = new TextField();
        fld.setId(prop.getCaption());
        fld.setValue(prop.getValue() != null ? prop.getValue().toString() : "");
        fld.setWidth("85%");
        fld.setData(prop.getDataType());
        fld.addStyleName("tiny");
        fld.setReadOnly(isOnlyRead(prop.getCaption()));
        // hasPlaceHolder gives null for captions without an entry.
        fld.setPlaceholder(hasPlaceHolder(prop.getCaption()));
        fld.setValueChangeMode(ValueChangeMode.EAGER);
        propList.add(fld);
        return fld;
    }

    private AbstractComponent createDateField(Prop prop) {
        DateField fld = new DateField();
        // As with date-time fields, a missing or badly formatted value falls back to today.
        try {
            fld.setValue(LocalDate.parse(prop.getValue().toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        } catch (Exception e) {
            fld.setValue(LocalDate.now());
        }
        fld.setDateFormat("yyyy年 MM月 dd日");
        fld.setLocale(Locale.CHINA);
        fld.setId(prop.getCaption());
        fld.setData(prop.getDataType());
        fld.setWidth("85%");
        fld.addStyleName("tiny");
        fld.setReadOnly(isOnlyRead(prop.getCaption()));
        // Future dates are rejected by restoring the previous value, which may itself be null.
        fld.addValueChangeListener((HasValue.ValueChangeListener<LocalDate>) f -> {
            if (f.getValue() != null && f.getValue().isAfter(LocalDate.now()))
                fld.setValue(f.getOldValue());
        });
        propList.add(fld);
        return fld;
    }

    private List<Prop> getEffProps() {
        // Each entity prop becomes a copy of the same-named descriptor prop, compared
        // case-insensitively, carrying the entity's value; props unknown to the descriptor are
        // dropped.
        List<Prop> props = getEntity().getProps().stream().map(this::getPropInXml)
                .filter(Objects::nonNull).collect(Collectors.toList());
        return props.isEmpty() ?
                // 这里取缓存内对象的副本，缓存本身不做修改。
                config.getDescriptor(getEntity().getCategory()).getPropGroup().getProps()
                        .stream().map(m -> m.copy().setValue(""))
                        .collect(Collectors.toList()) : props;
    }


    /**
     * Prepends, in order, the props from `from` whose name is absent from `to`, and mutates and
     * returns `to`. For example, from [A, B] and to [B, C] the result is [A, B, C].
     */
    private List<Prop> addPropsWithDistinct(List<Prop> from, List<Prop> to) {
        to.addAll(0, from.stream().filter(f -> to.stream()
                .filter(t -> f.getName().equals(t.getName()))
                .collect(Collectors.toList()).isEmpty())
                .collect(Collectors.toList()));
        return to;
    }

    /**
     * The arguments are in the reverse order of the other overload; each name becomes a new Prop.
     */
    private List<Prop> addPropsWithDistinct(List<Prop> to, String... from) {
        return addPropsWithDistinct(Arrays.stream(from)
                .map(Prop::new)
                .collect(Collectors.toList()), to);
    }

    @Override
    public Component createContent() {
        List<Prop> props = getEffProps();
        Button saveButton = FluentUI.primaryButton("保存", VaadinIcons.CHECK)
                .addClickListener((Button.ClickListener) e -> doAction())
                .setWidth("80px").get();
        Button cancelButton = FluentUI.secondaryButton("取消", VaadinIcons.CLOSE)
                .addStyleName("btn-default")
                .addClickListener((Button.ClickListener) e -> close())
                .setWidth("80px").get();
        // In creation mode the province, unit and asset-number props are placed first if absent,
        // so createField can swap in the combos.
        if (isCreating)
            props = addPropsWithDistinct(
                    props, "中烟省局", "单位名称", "资产编号");
        int cnt = props.size();
        // Rows are 35px; past 7 props they are laid out two per row. For cnt 5, (7/1)*35=245 is
        // raised to 400 and the window becomes 500px; for cnt 30, (32/2)*35=560 stays and the
        // window becomes 660px.
        float height = ((cnt + 2) / (cnt > 7 ? 2f : 1f)) * 35.0f;
        height = height > 400 ? height : 400;
        setHeight(String.format("%spx", height + 100f));
        RowLayoutView rv = new RowLayoutView()
                .addRow(0.5f)
                .setWidth("800px")
                .setHeight(height + "px")
                .addStyleName("form-box");

        if (cnt <= 7) {
            for (Prop prop : props) {
                rv.addRow()
                        .addComponent(new Label(prop.getCaption().trim() + ": "), 2, Alignment.MIDDLE_RIGHT)
                        .addComponent(createField(prop), 6, Alignment.MIDDLE_LEFT).addSpacer(0.5f);
            }
            // Filler row weight for the spare height: for cnt 5 and height 400, (400-245)/35 ≈
            // 4.43.
            float x = (height - 35 * (cnt + 2f)) / 35.f;
            rv.addRow(x)
                    .addRow()
                    .addComponent(saveButton, 4, Alignment.MIDDLE_RIGHT)
                    .addComponent(cancelButton, 4, Alignment.MIDDLE_LEFT).addRow(0.5f);
        } else {
            // Two props per row; with an odd count the last one is left for the branch below.
            for (int i = 0; i < cnt / 2; i++) {
                Prop prop = props.get(2 * i);
                rv.addRow()
                        .addComponent(new Label(prop.getCaption().trim() + ": "), 2.2f, Alignment.MIDDLE_RIGHT)
                        .addComponent(createField(prop), 7, Alignment.MIDDLE_LEFT);
                prop = props.get(2 * i + 1);
                rv.addComponent(new Label(prop.getCaption().trim() + ": "), 2.2f, Alignment.MIDDLE_RIGHT)
                        .addComponent(createField(prop), 7, Alignment.MIDDLE_LEFT);
            }
            // 如果有奇数个 需要跨列处理。
            if (cnt % 2 == 1) {
                Prop prop = props.get(cnt - 1);
                rv.addRow()
                        .addComponent(new Label(prop.getCaption().trim() + ": "), 2.2f, Alignment.MIDDLE_RIGHT)
                        .addComponent(createField(prop), 7, Alignment.MIDDLE_LEFT)
                        .addComponent(new Spacer(), 4.2f)
                        .addComponent(new Spacer(), 5);
                // Filler uses one extra row for the odd prop: for cnt 11, |400-35*8.5|/35 ≈ 2.93.
                rv.addRow(Math.abs((height - 35 * ((cnt / 2f) + 3f)) / 35.f));
            } else {
                rv.addRow(Math.abs((height - 35 * ((cnt / 2f) + 2f)) / 35.f));
            }
            // Save and cancel end up on the bottom row in both layouts.
            rv.addRow()
                    .addComponent(saveButton, 4).middleRight()
                    .addComponent(cancelButton, 4).middleLeft().addRow(0.2f);
        }
        readEntity();
        TabView ts = new TabView();
        ts.addTab(BoxWrapper.withCenter(rv.createComponent()), "资产属性");
        ts.addTab(createBasicTab(), "基本信息");
        return ts.createComponent();
    }

    /**
     * Returns null when the descriptor has no prop with this name, which getEffProps filters out.
     */
    private Prop getPropInXml(Prop prop) {
        return config.getDescriptor(getEntity().getCategory()).getPropGroup()
                .getProps()
                .stream()
                .filter(p -> p.getName().equalsIgnoreCase(prop.getName()))
                .findFirst()
                .map(p -> p.copy().setValue(prop.getValue()))
                .orElse(null);
    }

    /**
     * Builds a read-only summary tab from the XML view; null province, unit, asset number and app
     * name show as "".
     */
    private Component createBasicTab() {
        XmlView xv = XmlView.fromResource(ViewBase.class, "asset_basic_info.xml");
        Asset asset = getEntity();
        TextField assetStatus = xv.getIDObject("asset_status", TextField.class);
        assetStatus.setValue(asset.getStatus());
        assetStatus.setReadOnly(Boolean.TRUE);
        ComboBox<IAssetCategory> major = xv.getIDObject("major_category", ComboBox.class);
        major.setValue(asset.getMajorCategory());
        major.setReadOnly(Boolean.TRUE);
        ComboBox<IAssetCategory> middle = xv.getIDObject("middle_category", ComboBox.class);
        middle.setValue(asset.getMiddleCategory());
        middle.setValue(asset.getMiddleCategory());
        middle.setReadOnly(Boolean.TRUE);
        ComboBox<IAssetCategory> minor = xv.getIDObject("minor_category", ComboBox.class);
        minor.setValue(asset.getMinorCategory());
        minor.setReadOnly(Boolean.TRUE);
        TextField province = xv.getIDObject("province_name", TextField.class);
        province.setValue(asset.getProvinceName() == null ? "" : asset.getProvinceName());
        province.setReadOnly(Boolean.TRUE);
        TextField city = xv.getIDObject("city_name", TextField.class);
        city.setValue(asset.getCityName() == null ? "" : asset.getCityName());
        city.setReadOnly(Boolean.TRUE);
        TextField assetNo = xv.getIDObject("asset_no", TextField.class);
        assetNo.setValue(asset.getAssetNo() == null ? "" : asset.getAssetNo());
        assetNo.setPlaceholder("（由系统自动生成）");
        assetNo.setReadOnly(Boolean.TRUE);
        // Kept in a field because writeEntity copies its value back into the entity.
        appName = xv.getIDObject("app_name", TextField.class);
        appName.setReadOnly(Boolean.TRUE);
        appName.setValue(asset.getAppName() == null ? "" : asset.getAppName());
        return xv.createComponent();
    }
}

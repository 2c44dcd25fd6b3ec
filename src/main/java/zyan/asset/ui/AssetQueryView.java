/*
 * Builds a Vaadin asset search screen. A titled box holds a toolbar of filters and a search
 * button, and its body shows a paged asset grid. The filters are province, city, three category
 * levels, keyword and status. createComponent must run first, because it creates every filter
 * field that the click handler and the query builder read later. An unfiltered backend query fills
 * the grid and builds the province-to-city lists. The search button then runs a filtered query and
 * keeps assets whose value string contains the keyword, plus those with an attached asset that
 * contains it.
 */
package zyan.asset.ui;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.TextField;

import dataq.core.operation.AbstractOperation;
import dataq.ui.vaadin.ExceptionView;
import dataq.ui.vaadin.FluentUI;
import dataq.ui.vaadin.TitleBox;
import dataq.ui.vaadin.View;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.ui.vaadin.pagination.PageBar;
import dataq.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zyan.asset.Asset;
import zyan.asset.AssetStatus;
import zyan.asset.IAssetCategory;
import zyan.asset.operation.ZyanAssetEnum;

/**
 * A Simple Asset Query View
 */
public class AssetQueryView
        implements View {

    /**
     * The initial load and each search both use this grid; the box content is replaced each time,
     * not appended to.
     */
    AssetGrid grid;
    /**
     * Result of the initial unfiltered query, and the source that cityMaps is built from.
     */
    List<Asset> assetsInGrid;

    private IAssetCategory assetCategory;

    private String title = "资产查询";
    private ComboBox<String> provinceBox;
    private ComboBox<String> cityBox;
    private TextField keywordBox;

    private TitleBox box;
    private AssetCategoryHelper helper;
    /**
     * Maps a province name to the set of city names seen among the loaded assets; initCityMaps
     * rebuilds it from scratch.
     */
    private Map<String, Set<String>> cityMaps;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public IAssetCategory getCategory() {
        return assetCategory;
    }

    public void setCategory(IAssetCategory assetCategory) {
        this.assetCategory = assetCategory;
    }

    public Component createComponent() {
        // The helper is built before the toolbar, because its three category boxes go into the
        // toolbar below and createQueryOperation later reads its selected category.
        helper = new AssetCategoryHelper(assetCategory, true);
        helper.build();

        box = new TitleBox(title, false);
        grid = AssetGrid.createForQuery();

        // The argument order is the on-screen order. These create calls also assign provinceBox,
        // cityBox, keywordBox and statusBox, which the query lambda and the button handler depend
        // on.
        box.addToolbarItems(
                createProvinceBox(),
                createCityBox(),
                helper.getMajorBox(),
                helper.getMiddleBox(),
                helper.getMinorBox(),
                createKeyWordBox(),
                createStatusBox(),
                createQueryButton()
        );

        ZyanAssetEnum.AssetQuery
                .createOperation()
                .execute()
                .ifSuccess(
                    q -> {
                        assetsInGrid = q.asList();
                        // cityMaps must be filled before the province box takes its keys as items.
                        initCityMaps();
                        provinceBox.setItems( cityMaps.keySet() );
                        // The extra row makes room for the empty-selection entry, so the whole
                        // list shows without scrolling.
                        provinceBox.setPageLength(cityMaps.keySet().size() + 1 );
                        provinceBox.addSelectionListener(e -> {
                            // Clearing the province also empties the city list and its value, so
                            // no stale city stays selected.
                            if(provinceBox.getValue() == null){
                                cityBox.setItems(new HashSet<String>());
                                cityBox.setValue(null);
                                return;
                            }
                            Set<String> set = cityMaps.get( provinceBox.getValue() );
                            cityBox.setItems( set );
                            // Every set in cityMaps was created holding one city, so next() always
                            // finds an element. The first city in the set's iteration order
                            // becomes preselected.
                            cityBox.setSelectedItem(set.iterator().next());
                            cityBox.setPageLength( set.size() + 1); // +1 == Empty Selection Value
                        });
                        box.setContent(
                                PageBar.createPagedLayout(grid, assetsInGrid)
                        );
                    }
                ).ifException(
                    e -> box.setContent(new ExceptionView(e).createComponent())
        );

        return box;
    }

    /**
     * Groups loaded assets by province: the first asset of a province creates its set, later ones
     * add their city, and duplicates collapse in the HashSet. For (P1,C1), (P1,C2), (P1,C1),
     * (P2,C3) the map becomes P1→{C1,C2} and P2→{C3}.
     */
    private void initCityMaps(){
        cityMaps = new HashMap<>();
        assetsInGrid.forEach( a -> {
            if(cityMaps.containsKey(a.getProvinceName())){
                cityMaps.get(a.getProvinceName()).add( a.getCityName() );
            }else{
                Set<String> set = new HashSet<>();
                set.add(a.getCityName());
                cityMaps.put(a.getProvinceName(), set);
            }
        });
    }

    private ComboBox<String> createProvinceBox(){
        provinceBox = new ComboBox<>();
        provinceBox.addStyleName("tiny");
        provinceBox.addStyleName("text-muted");
        provinceBox.setEmptySelectionAllowed(true);
        provinceBox.setWidth("150px");
        provinceBox.setPlaceholder("选择省份...");
        provinceBox.setEmptySelectionCaption("全部省份");
        provinceBox.setHeightUndefined();
        return provinceBox;
    }

    private Button createQueryButton(){
        return FluentUI.button(VaadinIcons.SEARCH)
                .setCaption("查询")
                .addClickListener(e -> {
                    // Runs a fresh backend query built from the current filter selections; it does
                    // not filter assetsInGrid.
                    List<Asset> global = createQueryOperation().execute().asList();
                    List<Asset> in = new ArrayList<>();
                    List<Asset> notIn = new ArrayList<>();

                    filterByKeyWord( global, in, notIn );
                    // Assets that miss the keyword get a second chance. Each one triggers one
                    // attached-asset query, so the cost grows with the number of non-matching
                    // assets.
                    if( ! notIn.isEmpty() ){
                        for( Asset a : notIn ){
                            if( isAttachedAssetsInKeyword(a) ){
                                in.add( a );
                            }
                        }
                    }

                    // Direct matches come first, in query order, followed by assets added through
                    // their attachments.
                    grid.setItems(in);
                    box.setContent(
                            PageBar.createPagedLayout(grid, in)
                    );
                }).get();
    }

    /**
     * Splits global into the two output lists, which the caller passes in empty.
     */
    private void filterByKeyWord(
            List<Asset> global,
            List<Asset> inKeyWord,
            List<Asset> notInKeyWord ){
        // An empty keyword sends every asset to inKeyWord and leaves notInKeyWord empty, so no
        // attached-asset lookups follow.
        if( StringUtil.isEmpty(keywordBox.getValue()) ){
            inKeyWord.addAll( global );
            return;
        }

        global.forEach( a -> {
            // String.contains is a case-sensitive substring test: keyword "Dell" matches "Dell
            // R730" but not "dell r730".
            if( a.toValueString().contains( keywordBox.getValue() ) ){
                inKeyWord.add( a );
            }else{
                notInKeyWord.add( a );
            }
        });
    }

    /**
     * Queries the assets attached to the given asset number and reports whether any of their value
     * strings contains the keyword.
     */
    private Boolean isAttachedAssetsInKeyword(Asset asset){
        List<Asset> attached = new ArrayList<>();

        ZyanAssetEnum.AssetAttachQuery
                .createOperation()
                .setParam("assetNo", asset.getAssetNo()) //attached assets of this asset
                .execute()
                .ifSuccess(
                    r -> attached.addAll(r.asList())
                )
                .ifException(
                    e -> DialogBox.fromException(e).open()
                );

        for( Asset a : attached ){
            if( a.toValueString().contains(keywordBox.getValue()) ){
                return true;
            }
        }

        return false;
    }

    private Component createCityBox(){
        cityBox = new ComboBox<>();
        cityBox.addStyleName("tiny");
        cityBox.addStyleName("text-muted");
        cityBox.setEmptySelectionAllowed(true);
        cityBox.setWidth("150px");
        cityBox.setPlaceholder("全部企业...");
        cityBox.setEmptySelectionCaption("全部企业");
        cityBox.setHeightUndefined();
        return cityBox;
    }

    public TextField createKeyWordBox() {
        keywordBox = new TextField();
        keywordBox.addStyleName("tiny");
        keywordBox.addStyleName("text-muted");
        keywordBox.setWidth("120px");
        keywordBox.setPlaceholder("关键字");
        return keywordBox;
    }

    private ComboBox<String> statusBox;
    public ComboBox<String> createStatusBox(){
        statusBox = new ComboBox<>();
        statusBox.addStyleName("tiny");
        statusBox.addStyleName("text-muted");
        statusBox.setWidth("120px");
        statusBox.setEmptySelectionAllowed(true);
        statusBox.setEmptySelectionCaption("全部状态");
        statusBox.setPlaceholder("资产状态");
        statusBox.setItems(AssetStatus.values());
        return statusBox;
    }

    /**
     * Builds the asset query from the toolbar state. Each filter parameter is set only when its
     * box has a value, so an empty box applies no restriction.
     */
    private AbstractOperation createQueryOperation() {
        AbstractOperation operation =
                ZyanAssetEnum.AssetQuery.createOperation();

        if (provinceBox.getValue() != null) {
            operation.setParam("provinceName", provinceBox.getValue());
        }

        if (cityBox.getValue() != null) {
            // The single selected city is sent under the parameter name cityNames.
            operation.setParam("cityNames", cityBox.getValue());
        }

        if (statusBox.getValue() != null){
            operation.setParam("status", statusBox.getValue());
        }

        // Overwrites the category field with the helper's current selection, so getCategory
        // afterwards returns what the user picked.
        assetCategory = helper.getAssetCategory();
        if (assetCategory == null) {
            return operation;
        }

        // The level decides which parameters are sent. A Major category sends its name. A Middle
        // one sends its major's name and its own caption. A Minor one sends the major name, its
        // parent's caption and its own caption.
        switch (assetCategory.getLevel()) {
            case Major:
                operation.setParam("major", assetCategory.getName());
                break;
            case Middle:
                operation.setParam("major", assetCategory.getMajorCategory().getName())
                        .setParam("middle", assetCategory.getCaption());
                break;
            case Minor:
                operation.setParam("major", assetCategory.getMajorCategory().getName())
                        .setParam("middle", assetCategory.getParent().getCaption())
                        .setParam("minor", assetCategory.getCaption());
                break;
            default:
                break;
        }
        return operation;
    }

    @Deprecated
    private Button createSearchButton() {
        return FluentUI.button(VaadinIcons.SEARCH)
                .setCaption("查询")
                .addClickListener(e -> {

                    // Stores the filtered query result in assetsInGrid and shows it as a paged
                    // grid.
                    assetsInGrid = createQueryOperation().execute().asList();

                    if( keywordBox.getValue() != null
                     && ! keywordBox.getValue().trim().isEmpty() ){
                        createQueryButton();
                    }

                    box.setContent(
                            PageBar.createPagedLayout(grid, assetsInGrid)
                    );
                }).get();
    }

    @Deprecated
    private void startQueryKeyword() {
        //filter assetsInGrid by the keyword
        List<Asset> assets = new ArrayList<>();
        // Keeps only the stored assets whose value string contains the keyword.
        assetsInGrid
            .stream()
            .filter( a -> a.toValueString().contains(keywordBox.getValue()) )
            .forEach( assets::add );

        // When nothing matches, a message dialog opens and assetsInGrid stays unchanged.
        if( assets.isEmpty() ){
            DialogBox.fromMessage("未找到任何匹配的信息")
                    .setTitle("查询结果")
                    .open();
            return;
        }
        getAttachedAssets(assets);
        assetsInGrid = assets;
    }

    @Deprecated
    private List<Asset> getAttachedAssets(List<Asset> assets){
        List<Asset> attached = new ArrayList<>();
        for( Asset a : assets ){
            isAttachedAssetsInKeyword(a);
        }

        return attached;
    }
}

// Stand-in for Vaadin Charts (com.vaadin.addon.charts.themes.ValoLightTheme): only its colour palette.
package com.vaadin.addon.charts.themes;

import com.vaadin.addon.charts.model.style.Color;
import com.vaadin.addon.charts.model.style.SolidColor;

/**
 * Only the colour palette exists here; the Vaadin Charts theme also sets other chart styles.
 */
public class ValoLightTheme {
    public Color[] getColors() {
        return new Color[]{new SolidColor("#197de1"), new SolidColor("#ed473b"), new SolidColor("#f5a623"),
                new SolidColor("#2ec770"), new SolidColor("#7a5ddb"), new SolidColor("#f0d43a"),
                new SolidColor("#3db3c4"), new SolidColor("#e8618c"), new SolidColor("#8fb339"), new SolidColor("#6d7883")};
    }
}

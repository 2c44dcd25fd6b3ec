// Stand-in for Vaadin Charts (com.vaadin.addon.charts.model.style.SolidColor): keeps its components; toString() is "#rrggbb".
package com.vaadin.addon.charts.model.style;

public class SolidColor implements Color {
    public static final SolidColor DIMGREY = new SolidColor("#696969");
    private final int red, green, blue;
    private final double opacity;

    /**
     * Accepts only "#rrggbb" here, unlike Vaadin Charts, which keeps any CSS color string.
     */
    public SolidColor(String hex) {
        this(Integer.parseInt(hex.substring(1, 3), 16), Integer.parseInt(hex.substring(3, 5), 16), Integer.parseInt(hex.substring(5, 7), 16));
    }

    public SolidColor(int red, int green, int blue) { this(red, green, blue, 1); }

    public SolidColor(int red, int green, int blue, double opacity) {
        this.red = red; this.green = green; this.blue = blue; this.opacity = opacity;
    }

    @Override
    public String toString() { return String.format("#%02x%02x%02x", red, green, blue); }
}

/*
 * Supplies three ascending tables of scale steps as constants to every implementer of this
 * MathTransform extension. metricScales and fineScales each hold 26 values and altScales holds 20;
 * fineScales reaches furthest, to 5000000.
 */
package sv.jp.nav.map.plugin;

import sv.jp.nav.map.MathTransform;

public interface MapScales extends MathTransform {
    public static final int[] metricScales = {50, 100, 150, 200, 300, 400, 500, 750, 1000, 1500, 2000, 3000, 5000, 7500, 10000, 15000, 20000, 30000, 40000, 50000, 75000, 100000, 150000, 200000, 300000, 500000};
    public static final int[] altScales = {50, 100, 150, 200, 350, 440, 880, 1760, 3520, 5280, 8800, 17600, 26400, 52800, 88000, 176000, 264000, 528000, 880000, 1760000};
    public static final int[] fineScales = {150, 200, 300, 400, 500, 750, 1000, 1500, 2000, 3000, 5000, 7500, 10000, 15000, 20000, 30000, 40000, 50000, 75000, 100000, 150000, 200000, 300000, 500000, 1500000, 5000000};
}

/*
 * Checks the catalogue from GPUImageFilterTools.getMyFilter and the FilterAdjuster without a
 * device. The catalogue is 20 filter types, each paired with a number. Filters are built with a
 * null context. adjust maps a 0 to 100 value onto each filter type's own parameter, and reaches
 * both inner filters of a two-pass pair.
 */
package jp.co.cyberagent.android.gpuimage.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools.FilterAdjuster;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools.FilterList;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools.FilterType;
import jp.co.cyberagent.android.gpuimage.sample.filter.TestGPUImageTwoPassFilter;

import org.junit.Test;

public class GPUImageFilterToolsTest {

    /** Five preview pages of four tiles; the camera grabs frames for exactly the two-pass entries. */
    @Test
    public void catalogueFillsFivePagesAndMakesTwoPassFiltersWhereFramesAreGrabbed() {
        FilterList catalogue = GPUImageFilterTools.getMyFilter();
        assertEquals(20, catalogue.filters.size());
        assertEquals(20, catalogue.nums.size());
        for (int i = 0; i < 20; i++) {
            // A null context is passed, so creating any of the 20 types must not need one.
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(null, catalogue.filters.get(i));
            // Entries 0 to 13 except 11 are single filters; 11 and 14 to 19, seven in all, are
            // two-pass pairs. For example, i = 11 gives true and i = 12 gives false.
            boolean frameGrab = !(i <= 13 && i != 11);
            assertEquals("entry " + i, frameGrab, filter instanceof TestGPUImageTwoPassFilter);
            if (frameGrab) {
                assertEquals(2, ((TestGPUImageTwoPassFilter) filter).getFilters().size());
            }
            int num = catalogue.nums.get(i);
            // -1 marks an entry that is not adjusted (the next test skips adjust for it); any
            // other value is a percentage from 0 to 100.
            assertTrue("entry " + i, num == -1 || (num >= 0 && num <= 100));
        }
    }

    /** Adjusted as the tiles adjust them, bulges swell and pinches squeeze. */
    @Test
    public void catalogueBulgesSwellAndPinchesSqueeze() {
        FilterList catalogue = GPUImageFilterTools.getMyFilter();
        for (int i = 0; i < 20; i++) {
            FilterType type = catalogue.filters.get(i);
            if (type == FilterType.BULGE || type == FilterType.PINCH) {
                GPUImageBulgeDistortionFilter filter =
                        (GPUImageBulgeDistortionFilter) GPUImageFilterTools.createFilterForType(null, type);
                // Only entries with a number are adjusted; -1 keeps the scale the filter was
                // created with.
                if (catalogue.nums.get(i) > -1) {
                    new FilterAdjuster(filter).adjust(catalogue.nums.get(i));
                }
                // A bulge entry must end with a positive scale, and a pinch with a scale of zero
                // or below.
                assertEquals("entry " + i, type == FilterType.BULGE, filter.getScale() > 0);
                // GPUImageFilterTools.name is a static field, set by the last createFilterForType
                // call.
                assertEquals(type == FilterType.BULGE ? "Bulge" : "Pinch", GPUImageFilterTools.name);
            }
        }
    }

    @Test
    public void adjusterMapsPercentOntoEachTypesRangeAndLeavesOthers() {
        GPUImageBulgeDistortionFilter bulge = new GPUImageBulgeDistortionFilter();
        // The ends of the percentage map to scales -1 and 1, so 0 pinches fully and 100 bulges
        // fully.
        new FilterAdjuster(bulge).adjust(0);
        assertEquals(-1f, bulge.getScale(), 1e-6);
        new FilterAdjuster(bulge).adjust(100);
        assertEquals(1f, bulge.getScale(), 1e-6);

        GPUImageSwirlFilter swirl = new GPUImageSwirlFilter();
        // For a swirl, 25 gives angle 0.5.
        new FilterAdjuster(swirl).adjust(25);
        assertEquals(0.5f, swirl.getAngle(), 1e-6);

        GPUImageGlassSphereFilter glass = new GPUImageGlassSphereFilter();
        // For a glass sphere, 60 gives radius 0.6, the percentage over 100.
        new FilterAdjuster(glass).adjust(60);
        assertEquals(0.6f, glass.getRadius(), 1e-6);

        TestGPUImageTwoPassFilter twoPass = (TestGPUImageTwoPassFilter)
                GPUImageFilterTools.createFilterForType(null, FilterType.PINCH_SWIRL);
        new FilterAdjuster(twoPass).adjust(100);
        // At 100, the first filter's scale is -0.5, a pinch, while the swirl angle is 1.
        assertEquals(-0.5f, ((GPUImageBulgeDistortionFilter) twoPass.getFilters().get(0)).getScale(), 1e-6);
        assertEquals(1f, ((GPUImageSwirlFilter) twoPass.getFilters().get(1)).getAngle(), 1e-6);
    }
}

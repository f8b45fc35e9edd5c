/*
 * getMyFilter gives parallel lists of FilterType and adjust value; a caller builds a filter with
 * createFilterForType and can wrap it in FilterAdjuster to apply the value. createFilterForType
 * writes the type's title into the static name before building, so name always holds the title of
 * the last type requested. Single types map to one library filter, and each combined type to a
 * TestGPUImageTwoPassFilter of two newly built filters.
 */
package jp.co.cyberagent.android.gpuimage.sample;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.sample.filter.TestGPUImageTwoPassFilter;

/**
 * The app's face-warp filter catalogue, and the means to build and adjust its filters.
 */
public class GPUImageFilterTools {

    /** Display name of the filter created last. */
    public static String name;

    /**
     * The 20 catalogue entries, read four to a preview page. nums holds each entry's adjust
     * percentage, 0 to 100, or -1 to keep the filter's default. Entries 11 and 14 to 19 are the
     * two-pass filters, whose rendered frame is grabbed instead of taking a camera picture.
     */
    public static FilterList getMyFilter() {
        // Entries are addressed by index, so inserting or moving one shifts every later index and
        // preview page.
        FilterList list = new FilterList();
        // 75 gives bulge scale (1 - (-1)) * 75 / 100 + (-1) = 0.5.
        list.addFilter(FilterType.BULGE, 75);
        // 25 gives scale -0.5, the same value createPinch sets.
        list.addFilter(FilterType.PINCH, 25);
        // 50 gives swirl angle 1.0, the middle of the 0 to 2 range.
        list.addFilter(FilterType.SWIRL, 50);
        list.addFilter(FilterType.SPHERE_REFRACTION, -1);
        list.addFilter(FilterType.GLASS_SPHERE, -1);
        list.addFilter(FilterType.BULGE, 100);
        // 0 gives scale -1, the lowest the adjuster produces.
        list.addFilter(FilterType.PINCH, 0);
        list.addFilter(FilterType.SWIRL, 100);
        // 60 gives sphere radius 0.6.
        list.addFilter(FilterType.SPHERE_REFRACTION, 60);
        list.addFilter(FilterType.GLASS_SPHERE, 60);
        list.addFilter(FilterType.BULGE, 60);
        list.addFilter(FilterType.BULGE_SWIRL, -1);
        list.addFilter(FilterType.PINCH, 40);
        list.addFilter(FilterType.SWIRL, 25);
        list.addFilter(FilterType.PINCH_SWIRL, -1);
        list.addFilter(FilterType.BULGE_SPHERE, -1);
        list.addFilter(FilterType.PINCH_SPHERE, -1);
        list.addFilter(FilterType.SWIRL_GLASS, -1);
        list.addFilter(FilterType.BULGE_PINCH, -1);
        list.addFilter(FilterType.SPHERE_GLASS, -1);
        return list;
    }

    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        // Set before the switch, so even a type that reaches the throw leaves its title here; a
        // null type fails on this line.
        name = type.title;
        switch (type) {
            case BULGE:
                return new GPUImageBulgeDistortionFilter();
            case PINCH:
                return createPinch();
            case SWIRL:
                return new GPUImageSwirlFilter();
            case SPHERE_REFRACTION:
                return new GPUImageSphereRefractionFilter();
            case GLASS_SPHERE:
                return new GPUImageGlassSphereFilter();
            case BULGE_SWIRL:
                // Each call builds fresh inner filters, so no filter instance is shared between
                // entries or calls.
                return new TestGPUImageTwoPassFilter(new GPUImageBulgeDistortionFilter(), new GPUImageSwirlFilter());
            case PINCH_SWIRL:
                return new TestGPUImageTwoPassFilter(createPinch(), new GPUImageSwirlFilter());
            case BULGE_SPHERE:
                return new TestGPUImageTwoPassFilter(new GPUImageBulgeDistortionFilter(), new GPUImageSphereRefractionFilter());
            case PINCH_SPHERE:
                return new TestGPUImageTwoPassFilter(createPinch(), new GPUImageSphereRefractionFilter());
            case SWIRL_GLASS:
                return new TestGPUImageTwoPassFilter(new GPUImageSwirlFilter(), new GPUImageGlassSphereFilter());
            case BULGE_PINCH:
                return new TestGPUImageTwoPassFilter(new GPUImageBulgeDistortionFilter(), createPinch());
            case SPHERE_GLASS:
                return new TestGPUImageTwoPassFilter(new GPUImageSphereRefractionFilter(), new GPUImageGlassSphereFilter());
            // All twelve constants have a case, so this is reached only if a constant is added
            // without one.
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /** A pinch is a bulge of negative scale. */
    private static GPUImageFilter createPinch() {
        GPUImageBulgeDistortionFilter pinch = new GPUImageBulgeDistortionFilter();
        // Inside the adjuster's -1 to 1 scale range; a later adjust call overwrites it.
        pinch.setScale(-0.5f);
        return pinch;
    }

    public enum FilterType {
        BULGE("Bulge"), PINCH("Pinch"), SWIRL("Swirl"), SPHERE_REFRACTION("Sphere"), GLASS_SPHERE("Glass Sphere"),
        BULGE_SWIRL("Bulge + Swirl"), PINCH_SWIRL("Pinch + Swirl"), BULGE_SPHERE("Bulge + Sphere"),
        PINCH_SPHERE("Pinch + Sphere"), SWIRL_GLASS("Swirl + Glass"), BULGE_PINCH("Bulge + Pinch"),
        SPHERE_GLASS("Sphere + Glass");

        /**
         * Read only by createFilterForType, which copies it into name.
         */
        private final String title;

        FilterType(final String title) {
            this.title = title;
        }
    }

    public static class FilterList {
        /**
         * filters and nums stay the same length only through addFilter; index i of one belongs
         * with index i of the other.
         */
        public List<FilterType> filters = new ArrayList<FilterType>();
        public List<Integer> nums = new ArrayList<Integer>();

        public void addFilter(final FilterType filter, final int num) {
            filters.add(filter);
            nums.add(num);
        }
    }

    /**
     * Maps an adjust percentage, 0 to 100, onto the adjustable setting of the filter's type; a type
     * it does not know is left as it is.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(final GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(final int percentage) {
            if (filter instanceof GPUImageBulgeDistortionFilter) {
                ((GPUImageBulgeDistortionFilter) filter).setScale(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageSwirlFilter) {
                ((GPUImageSwirlFilter) filter).setAngle(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSphereRefractionFilter) {
                ((GPUImageSphereRefractionFilter) filter).setRadius(range(percentage, 0.0f, 1.0f));
            }
        }

        private float range(final int percentage, final float start, final float end) {
            // Linear map, 0 to start and 100 to end; e.g. swirl 25 gives 2 * 25 / 100 + 0 = 0.5.
            // Values outside 0 to 100 are not clamped.
            return (end - start) * percentage / 100.0f + start;
        }
    }
}

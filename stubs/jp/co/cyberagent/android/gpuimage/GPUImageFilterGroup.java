/*
 * Stand-in for the GPUImage filter group: not the real OpenGL library; it keeps its filters in order.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> mFilters = new ArrayList<GPUImageFilter>();

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        if (filters != null) {
            mFilters.addAll(filters);
        }
    }

    public void addFilter(GPUImageFilter filter) {
        mFilters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }
}

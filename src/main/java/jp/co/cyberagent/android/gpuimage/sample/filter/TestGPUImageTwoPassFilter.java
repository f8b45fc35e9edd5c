/*
 * Chains two given filters into one group, which applies them in the order they are added: filter1
 * first, then filter2.
 */
package jp.co.cyberagent.android.gpuimage.sample.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class TestGPUImageTwoPassFilter extends GPUImageFilterGroup {

    public TestGPUImageTwoPassFilter(final GPUImageFilter filter1, final GPUImageFilter filter2) {
        super(null);
        addFilter(filter1);
        addFilter(filter2);

    }
}

/*
 * Stand-in for the GPUImage filter base: not the real OpenGL library; it holds no shader, so
 * destroy has nothing to free.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    public void destroy() {
    }
}

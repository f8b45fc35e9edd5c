/*
 * Stand-in for the GPUImage bulge distortion: not the real OpenGL library; it keeps its settings.
 * A negative scale pinches.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBulgeDistortionFilter extends GPUImageFilter {
    private float mScale = 0.5f;

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }
}

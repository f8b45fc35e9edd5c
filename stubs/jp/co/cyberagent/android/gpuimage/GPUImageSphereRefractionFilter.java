/*
 * Stand-in for the GPUImage sphere refraction: not the real OpenGL library; it keeps its settings.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSphereRefractionFilter extends GPUImageFilter {
    private float mRadius = 0.25f;

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public float getRadius() {
        return mRadius;
    }
}

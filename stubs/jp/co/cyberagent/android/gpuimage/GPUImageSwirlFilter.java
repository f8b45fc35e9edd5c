/*
 * Stand-in for the GPUImage swirl: not the real OpenGL library; it keeps its settings.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSwirlFilter extends GPUImageFilter {
    private float mAngle = 1.0f;

    public void setAngle(float angle) {
        mAngle = angle;
    }

    public float getAngle() {
        return mAngle;
    }
}

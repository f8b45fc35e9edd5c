/*
 * Stand-in for the GPUImage rotation: not the real OpenGL library.
 */
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    NORMAL
}

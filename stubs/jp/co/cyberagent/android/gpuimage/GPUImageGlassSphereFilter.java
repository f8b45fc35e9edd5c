/*
 * Stand-in for the GPUImage glass sphere: not the real OpenGL library; a sphere refraction that
 * keeps its settings.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGlassSphereFilter extends GPUImageSphereRefractionFilter {
}

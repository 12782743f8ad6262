/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mirazo.camera;

class CameraHolder {
}

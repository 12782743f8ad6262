/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.mirazo.tvremotecontrol.utils;

class Reserved {
}

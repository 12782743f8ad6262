/*
 * Another package-private class that declares no members.
 */
package com.mirazo.tvremotecontrol.data;

class EmptyMarker2 {
}

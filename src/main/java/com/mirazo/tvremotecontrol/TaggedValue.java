/*
 * Plain holder pairing a name with an integer id. The fields start as null and 0.
 */
package com.mirazo.tvremotecontrol;

class TaggedValue {
    String name;
    int id;
}

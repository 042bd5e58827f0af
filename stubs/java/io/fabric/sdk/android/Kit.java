/* Part of the Fabric stand-in (see Fabric): what Fabric is started with. */
package io.fabric.sdk.android;

public abstract class Kit {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}

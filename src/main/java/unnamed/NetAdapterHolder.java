/*
 * Holds one public, mutable INetAdapter reference, null until assigned.
 */
package unnamed;

import com.alimm.xadsdk.base.net.INetAdapter;

public final class NetAdapterHolder {

    public INetAdapter netAdapter;

}

/*
 * Base for native adapters: it keeps the given list itself, not a copy, sets the type to Native
 * and takes the first id as the unit id, or null when the list is empty.
 */
package com.drateno.mas.nativeads;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

/** Native ads: a network's native adapter gets the list of its native ad ids. */
public class Yodo1MasNativeAdapterBase extends Yodo1MasAdAdapterBase {
    protected final List<Yodo1MasAdapterBase.AdId> adIds;

    public Yodo1MasNativeAdapterBase(List<Yodo1MasAdapterBase.AdId> adIds) {
        this.adIds = adIds;
        adType = Yodo1Mas.AdType.Native;
        unitId = adIds.isEmpty() ? null : adIds.get(0);
    }
}

/*
 * Presents the killer's stored experience as one fluid tank. Every amount, capacity and transfer
 * is converted between XP points and millibuckets through XpFluidHelper, at the rate for the
 * killer's current fluid preference. The fluid level is therefore derived from the stored XP
 * rather than kept separately. Inserts and extracts move whole XP points on the killer, and the
 * handler reports the millibucket equivalent of what actually moved.
 */
package com.ralrefen.damnedsoil.machine;

import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Exposes the mob killer's stored vanilla XP as a single Transfer API fluid slot.
 */
public final class XpFluidHandler implements ResourceHandler<FluidResource> {
    private final MobKillerBlockEntity killer;
    private final FluidResource resource;

    public XpFluidHandler(MobKillerBlockEntity killer, FluidResource resource) {
        this.killer = killer;
        this.resource = resource;
    }

    private String preference() {
        return killer.getXpFluidPreference();
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public FluidResource getResource(int index) {
        // Reports EMPTY when no XP is stored, so an empty tank shows no fluid type.
        return killer.getStoredXp() > 0 ? resource : FluidResource.EMPTY;
    }

    @Override
    public long getAmountAsLong(int index) {
        return XpFluidHelper.xpToMb(killer.getStoredXp(), preference());
    }

    @Override
    public long getCapacityAsLong(int index, FluidResource query) {
        // An empty query asks for capacity regardless of fluid; any other fluid gets zero.
        if (!query.isEmpty() && !query.equals(resource)) {
            return 0;
        }
        return XpFluidHelper.xpToMb(killer.getXpCapacity(), preference());
    }

    @Override
    public boolean isValid(int index, FluidResource query) {
        return query.isEmpty() || query.equals(resource);
    }

    @Override
    public int insert(int index, FluidResource query, int amount, TransactionContext transaction) {
        if (amount <= 0 || !query.equals(resource)) {
            return 0;
        }
        // The conversion floors, so an amount below one XP point's worth is refused; e.g. at 20 mB
        // per XP, 50 mB becomes 2 XP and 40 mB is returned, leaving the other 10 mB with the
        // caller.
        int xp = XpFluidHelper.mbToXp(amount, preference());
        if (xp <= 0) {
            return 0;
        }
        int accepted = killer.acceptXp(xp);
        return XpFluidHelper.xpToMb(accepted, preference());
    }

    @Override
    public int extract(int index, FluidResource query, int amount, TransactionContext transaction) {
        if (amount <= 0 || (!query.isEmpty() && !query.equals(resource))) {
            return 0;
        }
        // Floors the same way as insert, so a request smaller than one point extracts nothing.
        int wantXp = XpFluidHelper.mbToXp(amount, preference());
        if (wantXp <= 0) {
            return 0;
        }
        int extracted = killer.extractXp(wantXp);
        return XpFluidHelper.xpToMb(extracted, preference());
    }
}

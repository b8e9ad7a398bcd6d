// Stand-in for NeoForge's ResourceHandlerUtil: moving resources between two handlers.
package net.neoforged.neoforge.transfer;

import java.util.function.Predicate;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;
import org.jspecify.annotations.Nullable;

public final class ResourceHandlerUtil {
    private ResourceHandlerUtil() {
    }

    /** Moves up to amount of the resources passing the filter; each part moves only if both sides agree. */
    public static <T extends Resource> int move(ResourceHandler<T> from, ResourceHandler<T> to, Predicate<T> filter,
                                                int amount, @Nullable TransactionContext transaction) {
        int moved = 0;
        for (int i = 0; i < from.size() && moved < amount; i++) {
            T resource = from.getResource(i);
            if (resource.isEmpty() || !filter.test(resource)) continue;
            int available;
            try (Transaction probe = Transaction.open(transaction)) {
                available = from.extract(i, resource, amount - moved, probe);
            }
            if (available <= 0) continue;
            try (Transaction tx = Transaction.open(transaction)) {
                int inserted = to.insert(resource, available, tx);
                if (inserted > 0 && from.extract(i, resource, inserted, tx) == inserted) {
                    tx.commit();
                    moved += inserted;
                }
            }
        }
        return moved;
    }
}

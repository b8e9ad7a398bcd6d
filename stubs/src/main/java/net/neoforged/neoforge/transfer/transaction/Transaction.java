// Stand-in for NeoForge's Transaction: nested transactions that roll back what was not committed.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public final class Transaction implements TransactionContext, AutoCloseable {
    /**
     * In this stub, one stack of open transactions is shared by every thread, unlike NeoForge,
     * which tracks open transactions separately for each thread.
     */
    private static final List<Transaction> OPEN = new ArrayList<>();

    final @Nullable Transaction parent;
    final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private final int depth;
    private boolean closed;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
        this.depth = OPEN.size();
    }

    public static Transaction openRoot() {
        if (!OPEN.isEmpty()) throw new IllegalStateException("A transaction is already open");
        return push(null);
    }

    /** Opens a transaction nested in the given one, or a root one when it is null. */
    public static Transaction open(@Nullable TransactionContext parent) {
        if (parent == null) return openRoot();
        if (OPEN.isEmpty() || OPEN.get(OPEN.size() - 1) != parent) {
            throw new IllegalStateException("The parent is not the innermost open transaction");
        }
        return push((Transaction) parent);
    }

    private static Transaction push(@Nullable Transaction parent) {
        Transaction tx = new Transaction(parent);
        OPEN.add(tx);
        return tx;
    }

    public static @Nullable TransactionContext getCurrentOpenedTransaction() {
        return OPEN.isEmpty() ? null : OPEN.get(OPEN.size() - 1);
    }

    public void commit() {
        finish(true);
    }

    /** Closing without commit aborts: every journal goes back to its state at open. */
    @Override
    public void close() {
        if (!closed) finish(false);
    }

    private void finish(boolean commit) {
        if (closed) throw new IllegalStateException("Transaction already closed");
        if (OPEN.isEmpty() || OPEN.get(OPEN.size() - 1) != this) {
            throw new IllegalStateException("A nested transaction is still open");
        }
        OPEN.remove(OPEN.size() - 1);
        closed = true;
        List<SnapshotJournal<?>> list = new ArrayList<>(journals);
        if (!commit) {
            for (int i = list.size() - 1; i >= 0; i--) list.get(i).close(this, false);
        } else {
            for (SnapshotJournal<?> j : list) j.close(this, true);
        }
    }
}

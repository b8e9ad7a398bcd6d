// Stand-in for NeoForge's SnapshotJournal: keeps one snapshot per open transaction level.
package net.neoforged.neoforge.transfer.transaction;

import java.util.HashMap;
import java.util.Map;

public abstract class SnapshotJournal<T> {
    private final Map<Transaction, T> snapshots = new HashMap<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    protected void onRootCommit(T originalState) {
    }

    /** Call before changing the state inside a transaction. */
    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        if (!snapshots.containsKey(tx)) {
            snapshots.put(tx, createSnapshot());
            tx.journals.add(this);
        }
    }

    void close(Transaction tx, boolean commit) {
        T snapshot = snapshots.remove(tx);
        if (!commit) {
            revertToSnapshot(snapshot);
        } else if (tx.parent != null) {
            if (!snapshots.containsKey(tx.parent)) {
                snapshots.put(tx.parent, snapshot);
                tx.parent.journals.add(this);
            }
        } else {
            onRootCommit(snapshot);
        }
    }
}

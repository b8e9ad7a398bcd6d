// Stand-in for NeoForge's TransactionContext: an open transaction that journals register with.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
}

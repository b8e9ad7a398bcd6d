// Stand-in for NeoForge's transfer Resource: an immutable kind of thing a handler holds.
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}

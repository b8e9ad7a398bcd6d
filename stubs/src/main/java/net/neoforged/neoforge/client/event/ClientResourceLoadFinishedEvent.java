// Stand-in for NeoForge's ClientResourceLoadFinishedEvent: posted on the game bus after a client resource reload.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class ClientResourceLoadFinishedEvent extends Event {
}

// Stand-in for the game server's internals: an empty class, imported for an unused field.
package net.minecraft.server;

public class Material {
}

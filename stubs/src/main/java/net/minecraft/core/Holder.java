// Stand-in for the game's Holder: a registered value with its id.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    String getRegisteredName();

    record Reference<T>(String getRegisteredName, T value) implements Holder<T> {
    }
}

// Stand-in for DataFixerUpper's MapCodec (host library, not part of the mod): the mod only hands it on.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}

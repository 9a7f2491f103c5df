// Stand-in for DataFixerUpper's Codec (host library, not part of the mod): the mod only hands it on.
package com.mojang.serialization;

public interface Codec<A> {
}

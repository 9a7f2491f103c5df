package com.garterex.doommc.block;

import com.garterex.doommc.DoomMC;

/**
 * One cell of a screen. A screen is a {@link DoomMC#SCREEN_WIDTH} x
 * {@link DoomMC#SCREEN_HEIGHT} grid of these blocks; every cell carries {@link #FACING}, and the
 * screen's origin cell also carries {@link #ORIGIN} = true. Cells are connected by adjacency.
 */
public class ScreenBlock extends net.minecraft.class_2248 {

    public static final com.mojang.serialization.MapCodec<ScreenBlock> CODEC =
            method_54094(ScreenBlock::new);

    public static final net.minecraft.class_2753 FACING = net.minecraft.class_2741.field_12481;
    /** True on the screen's origin cell. */
    public static final net.minecraft.class_2746 ORIGIN = net.minecraft.class_2746.method_11825("origin");

    /** Set while we tear a screen down, so our own block replacements don't re-enter the demolition. */
    private static boolean demolishing;

    public ScreenBlock(net.minecraft.class_4970.class_2251 settings) {
        super(settings);
        // New cells default to facing north and not being the origin; the origin flag has to be
        // set explicitly.
        method_9590(method_9595().method_11664()
                .method_11657(FACING, net.minecraft.class_2350.field_11043)
                .method_11657(ORIGIN, false));
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends net.minecraft.class_2248> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(net.minecraft.class_2689.class_2690<net.minecraft.class_2248, net.minecraft.class_2680> builder) {
        builder.method_11667(FACING, ORIGIN);
    }

    /**
     * Breaking any cell dismantles the whole screen: the surviving cells are swapped for air and a
     * single item is dropped.
     */
    @Override
    protected void method_9536(net.minecraft.class_2680 state, net.minecraft.class_1937 world,
                               net.minecraft.class_2338 pos, net.minecraft.class_2680 newState, boolean moved) {
        // Runs only when the block itself changes (not a FACING or ORIGIN change), only on the
        // server, and only outside our own demolition.
        if (!state.method_27852(newState.method_26204())
                && !world.field_9236 && !demolishing) {
            demolish(world, pos);
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    private static void demolish(net.minecraft.class_1937 world, net.minecraft.class_2338 brokenPos) {
        // Each air swap below re-enters this hook for that cell. The flag stops the recursion, and
        // finally clears it even if a step throws.
        demolishing = true;
        try {
            // The world already holds the new state at brokenPos, so the survivors are gathered
            // from its neighbours.
            java.util.Set<net.minecraft.class_2338> parts = new java.util.HashSet<>();
            for (net.minecraft.class_2350 d : net.minecraft.class_2350.values()) {
                parts.addAll(ScreenLayout.connected(world, brokenPos.method_10093(d)));
            }
            for (net.minecraft.class_2338 p : parts) {
                if (DoomMC.isScreen(world.method_8320(p))) {
                    // Cells are replaced rather than broken, so they drop nothing themselves.
                    world.method_8652(p, net.minecraft.class_2246.field_10124.method_9564(), 19);
                }
            }
            // The whole screen yields one item, dropped at the broken cell.
            method_9577(world, brokenPos, new net.minecraft.class_1799(DoomMC.SCREEN_ITEM));
        } finally {
            demolishing = false;
        }
    }
}

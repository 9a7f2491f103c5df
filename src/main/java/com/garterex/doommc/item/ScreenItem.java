/*
 * Places a screen wall on a block click. The facing is the opposite of the clicked face, and the
 * layout is built from an origin offset along ScreenLayout.rightOf(facing). Every cell is checked
 * before any is set, so an obstruction anywhere aborts the whole placement rather than leaving a
 * partial wall. After that, all cells are filled, a sound and message follow, and the stack
 * shrinks.
 */
package com.garterex.doommc.item;

import com.garterex.doommc.DoomMC;
import com.garterex.doommc.block.ScreenBlock;
import com.garterex.doommc.block.ScreenLayout;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Places a whole wall of screen blocks at the clicked face.
 */
public class ScreenItem extends class_1792 {

    public ScreenItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 ctx) {
        class_1937 world = ctx.method_8045();
        class_1657 player = ctx.method_8036();
        if (player == null) return class_1269.field_5811;

        class_2350 facing = ctx.method_8042().method_10153();
        class_2350 right = ScreenLayout.rightOf(facing);

        // Anchor is the block in front of the clicked face; the origin is
        // shifted 12 blocks against "right" from it.
        class_2338 anchor = ctx.method_8037().method_10093(ctx.method_8038());
        class_2338 origin = anchor.method_10079(right, -12);
        ScreenLayout layout = ScreenLayout.of(origin, facing);

        // The room check runs on both sides, so each returns field_5814 for a blocked spot; the
        // no_room message is sent only where field_9236 is true.
        class_2338 blocker = firstObstruction(world, layout);
        if (blocker != null) {
            if (world.field_9236) {
                player.method_7353(class_2561.method_43469("message.doommc.no_room",
                        DoomMC.SCREEN_WIDTH, DoomMC.SCREEN_HEIGHT), true);
            }
            return class_1269.field_5814;
        }

        // From here on the code runs only where field_9236 is false, so blocks, sound, message and
        // stack change happen once, on that side.
        if (world.field_9236) return class_1269.field_5812;

        class_2680 cell = DoomMC.SCREEN_BLOCK.method_9564()
                .method_11657(ScreenBlock.FACING, facing);
        for (int row = 0; row < layout.height(); row++) {
            for (int col = 0; col < layout.width(); col++) {
                // Only the cell at column 0, row 0 gets ORIGIN true, and every other cell gets
                // false.
                boolean corner = col == 0 && row == 0;
                world.method_8501(layout.posAt(col, row),
                        cell.method_11657(ScreenBlock.ORIGIN, corner));
            }
        }
        world.method_8396(null, anchor, class_3417.field_14703,
                class_3419.field_15245, 0.7f, 1.4f);
        player.method_7353(class_2561.method_43471("message.doommc.screen_placed"), true);

        // One item is consumed unless player.method_31549().field_7477 is set.
        if (!player.method_31549().field_7477) {
            ctx.method_8041().method_7934(1);
        }
        return class_1269.field_5812;
    }

    /** First cell of the wall that is outside the build limit or not replaceable, or null if the spot is clear. */
    private static class_2338 firstObstruction(class_1937 world, ScreenLayout layout) {
        for (class_2338 pos : layout.allPositions()) {
            if (!world.method_24794(pos)) return pos;
            class_2680 current = world.method_8320(pos);
            if (!current.method_45474()) return pos;
        }
        return null;
    }
}

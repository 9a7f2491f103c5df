/*
 * Keeps one screen origin per item stack in the DoomMC.LINKED_SCREEN component. method_7884
 * handles a block click: when DoomMC.isScreen accepts the block and ScreenLayout.resolve finds its
 * layout, it stores that layout's origin. method_7836 reads the stored origin back and passes it
 * to ServerDoom, and method_7851 shows it in the tooltip. Writes and messages happen only where
 * world.field_9236 is false, and ServerDoom calls only for a class_3222 user.
 */
package com.garterex.doommc.item;

import com.garterex.doommc.DoomMC;
import com.garterex.doommc.block.ScreenLayout;
import com.garterex.doommc.server.ServerDoom;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * The DOOM Remote: used on a screen block it links to that screen; used in the
 * air it requests control of the linked screen, or stops it while sneaking.
 */
public class RemoteItem extends class_1792 {

    public RemoteItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 ctx) {
        class_1937 world = ctx.method_8045();
        class_1657 player = ctx.method_8036();
        // Without a player the click is passed on with field_5811 and nothing is linked.
        if (player == null) return class_1269.field_5811;

        class_2680 state = world.method_8320(ctx.method_8037());
        if (!DoomMC.isScreen(state)) return class_1269.field_5811;

        ScreenLayout layout = ScreenLayout.resolve(world, ctx.method_8037());
        // A screen block whose layout cannot be resolved consumes the click with field_5814 and
        // links nothing; the message is sent once, from the side where field_9236 is false.
        if (layout == null) {
            if (!world.field_9236) {
                player.method_7353(class_2561.method_43471("message.doommc.broken_screen"), true);
            }
            return class_1269.field_5814;
        }

        if (!world.field_9236) {
            // Stores layout.origin() rather than the clicked position, so clicking any cell of the
            // same screen links the same origin.
            ctx.method_8041().method_57379(DoomMC.LINKED_SCREEN, layout.origin());
            world.method_8396(null, ctx.method_8037(), class_3417.field_18311.comp_349(),
                    class_3419.field_15245, 0.6f, 1.8f);
            player.method_7353(class_2561.method_43471("message.doommc.linked"), true);
        }
        return class_1269.field_5812;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        class_2338 origin = stack.method_57824(DoomMC.LINKED_SCREEN);

        // An unlinked remote reports once, from the side where field_9236 is false, and returns
        // method_22431 without contacting ServerDoom.
        if (origin == null) {
            if (!world.field_9236) {
                user.method_7353(class_2561.method_43471("message.doommc.not_linked"), true);
            }
            return class_1271.method_22431(stack);
        }

        if (user instanceof class_3222 serverPlayer) {
            // method_5715 selects the branch: true stops the linked screen, and false requests
            // control of it.
            if (user.method_5715()) {
                ServerDoom.stop(serverPlayer, origin);
            } else {
                ServerDoom.requestControl(serverPlayer, origin);
            }
        }

        // only the server side starts or stops control
        return class_1271.method_29237(stack, world.field_9236);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        class_2338 origin = stack.method_57824(DoomMC.LINKED_SCREEN);
        if (origin == null) {
            tooltip.add(class_2561.method_43471("tooltip.doommc.remote_unlinked").method_27692(class_124.field_1080));
        } else {
            tooltip.add(class_2561.method_43469("tooltip.doommc.remote_linked",
                            origin.method_10263(), origin.method_10264(), origin.method_10260())
                    .method_27692(class_124.field_1060));
        }
        tooltip.add(class_2561.method_43471("tooltip.doommc.remote_help").method_27692(class_124.field_1063));
    }
}

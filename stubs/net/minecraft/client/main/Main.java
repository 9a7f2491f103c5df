// Stand-in for Minecraft's client main (host program, not part of the mod). It does what Fabric Loader
// does (reads fabric.mod.json and calls each entrypoint named there), sets up an integrated server and
// the client on the stand-in (a flat stone floor at y 63, and the local player), then plays typed
// commands from standard input, one a line, and prints what happens. See README.md for the commands.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.lwjgl.glfw.GLFW;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.*;

public final class Main {
    public static final class_310 client = class_310.method_1551();
    public static MinecraftServer server;
    public static class_3218 serverWorld;
    /** The local player's server side; client.field_1724 is its client side. */
    public static class_3222 local;
    /** The server player the commands act for: the local one, or one joined with `player NAME`. */
    public static class_3222 actor;
    private static boolean loaded;
    private static class_243 cameraPos;

    private Main() {
    }

    /**
     * Minecraft's own client main parses launch options and runs the game window; this one ignores
     * its arguments, replays one command per line of standard input, and exits when input ends or
     * after stop.
     */
    public static void main(String[] args) throws Exception {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (!run(line)) break;
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        System.exit(0);
    }

    /** Loads the mods once, then starts a new server world and client (stopping the last ones). */
    public static void boot() throws Exception {
        if (!loaded) {
            loaded = true;
            List<JsonObject> mods = new ArrayList<>();
            for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (var r = new InputStreamReader(url.openStream())) {
                    mods.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
            for (String kind : List.of("main", "client")) {
                for (JsonObject mod : mods) {
                    JsonObject points = mod.getAsJsonObject("entrypoints");
                    if (points == null || !points.has(kind)) continue;
                    for (JsonElement name : points.getAsJsonArray(kind)) {
                        // Only a class name built through its no-argument constructor is handled,
                        // whereas Fabric Loader's default adapter also accepts Class::field and
                        // Class::method references.
                        Object entry = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                        if (kind.equals("main")) ((net.fabricmc.api.ModInitializer) entry).onInitialize();
                        else ((net.fabricmc.api.ClientModInitializer) entry).onInitializeClient();
                        System.out.println("loaded " + mod.get("id").getAsString() + " " + kind + ": " + name.getAsString());
                    }
                }
            }
        } else if (server != null) {
            stop();
        }
        server = new MinecraftServer();
        class_5321<class_1937> overworld = new class_5321<>(class_2960.method_60655("minecraft", "overworld"));
        class_1937.Store store = new class_1937.Store();
        serverWorld = new class_3218(server, store, overworld);
        for (int x = -48; x <= 48; x++) {
            for (int z = -48; z <= 48; z++) store.blocks.put(new class_2338(x, 63, z), class_2246.field_10340.method_9564());
        }
        client.field_1687 = new class_638(store, overworld);
        client.server = server;
        client.localUuid = UUID.nameUUIDFromBytes("Player".getBytes());
        client.field_1724 = new class_746(client.field_1687, "Player", client.localUuid);
        client.field_1755 = null;
        client.tasks.clear();
        ServerPlayNetworking.LOG.clear();
        local = actor = join("Player");
    }

    private static class_3222 join(String name) {
        class_3222 p = new class_3222(server, serverWorld, name, UUID.nameUUIDFromBytes(name.getBytes()));
        p.x = 0.5;
        p.y = 64;
        p.z = 20.5;
        server.method_3760().players.add(p);
        return p;
    }

    /** The acting player's sides: the server one, and the client one too for the local player. */
    private static List<class_1657> sides() {
        return actor == local && client.field_1724 != null ? List.of(client.field_1724, actor) : List.of(actor);
    }

    /** Plays one command; false after `stop`. */
    public static boolean run(String line) throws Exception {
        String[] a = line.trim().split("\\s+");
        class_437 screenBefore = client.field_1755;
        switch (a[0]) {
            case "give" -> {
                class_1792 item = class_7923.field_41178.get(id(a[1]));
                if (item == null) throw new IllegalArgumentException("no item " + a[1]);
                class_1799 stack = new class_1799(item, a.length > 2 ? Integer.parseInt(a[2]) : 1);
                sides().forEach(p -> p.mainHand = stack);
                System.out.println(actor.name + " holds " + stack);
            }
            case "creative" -> sides().forEach(p -> p.abilities.field_7477 = a[1].equals("on"));
            case "sneak" -> sides().forEach(p -> p.sneaking = a[1].equals("on"));
            case "at" -> sides().forEach(p -> {
                p.x = Double.parseDouble(a[1]);
                p.y = Double.parseDouble(a[2]);
                p.z = Double.parseDouble(a[3]);
                p.facing = class_2350.byName(a[4]);
            });
            case "use" -> {
                for (class_1657 p : sides()) {
                    class_1799 stack = p.mainHand;
                    if (stack == null || stack.count <= 0) {
                        System.out.println("nothing in hand");
                        break;
                    }
                    String side = p.world.field_9236 ? "client" : "server";
                    if (a.length > 1) {
                        class_1838 ctx = new class_1838(p.world, p, class_1268.field_5808, pos(a, 1), class_2350.byName(a[4]));
                        System.out.println(side + " use on block: " + stack.item.method_7884(ctx));
                    } else {
                        System.out.println(side + " use: " + stack.item.method_7836(p.world, p, class_1268.field_5808).result());
                    }
                }
            }
            case "break" -> serverWorld.method_8501(pos(a, 1), class_2246.field_10124.method_9564());
            case "block" -> System.out.println(serverWorld.method_8320(pos(a, 1)));
            case "tooltip" -> {
                List<class_2561> lines = new ArrayList<>();
                actor.mainHand.item.method_7851(actor.mainHand, null, lines, null);
                lines.forEach(t -> System.out.println("  " + t.getString()));
            }
            case "tab" -> {
                class_1761 group = class_7923.field_44687.get(id(a[1]));
                System.out.println("tab " + group.displayName.getString() + ": " + group.displayStacks());
            }
            case "key", "keyup", "click", "unclick" -> {
                if (client.field_1755 == null) {
                    System.out.println("no screen open");
                } else {
                    switch (a[0]) {
                        case "key" -> client.field_1755.method_25404(Integer.parseInt(a[1]), 0, 0);
                        case "keyup" -> client.field_1755.method_16803(Integer.parseInt(a[1]), 0, 0);
                        case "click" -> client.field_1755.method_25402(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
                        default -> client.field_1755.method_25406(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
                    }
                }
            }
            case "mouse" -> {
                long window = client.method_22683().method_4490();
                double[] x = new double[1], y = new double[1];
                GLFW.glfwGetCursorPos(window, x, y);
                GLFW.glfwSetCursorPos(window, x[0] + Double.parseDouble(a[1]), y[0]);
            }
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    // Exactly one frame follows each server tick here, where Minecraft renders
                    // frames independently of the twenty-per-second tick, often several per tick.
                    server.tick();
                    frame();
                }
            }
            case "sleep" -> Thread.sleep(Long.parseLong(a[1]));
            case "lang" -> client.method_1526().language = a[1];
            case "shot" -> shot(a[1]);
            case "player" -> {
                if (a.length == 1) {
                    actor = local;
                } else {
                    class_3222 p = server.method_3760().method_14602(UUID.nameUUIDFromBytes(a[1].getBytes()));
                    actor = p != null ? p : join(a[1]);
                }
                System.out.println("acting as " + actor.name);
            }
            case "disconnect" -> {
                server.method_3760().players.remove(actor);
                ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(actor.networkHandler, server));
                // A null network handler is passed here, where Fabric passes the client's play
                // network handler to DISCONNECT listeners.
                if (actor == local) ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(null, client));
                System.out.println(actor.name + " left");
            }
            case "stop" -> {
                stop();
                return false;
            }
            default -> System.out.println("unknown command: " + a[0]);
        }
        report(screenBefore);
        return true;
    }

    private static void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.onServerStopping(server));
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(null, client));
        System.out.println("server stopped");
        server = null;
    }

    /** One client frame: queued tasks, both render events, then the open screen. */
    private static void frame() {
        for (Runnable task; (task = client.tasks.poll()) != null; ) task.run();
        class_746 p = client.field_1724;
        // The standing eye height of 1.62 is used even while sneaking, where Minecraft lowers the
        // camera for a crouching player.
        cameraPos = new class_243(p.x, p.y + 1.62, p.z);
        WorldRenderContext ctx = new WorldRenderContext(new class_4587(), new class_4184(cameraPos));
        // Only START and AFTER_TRANSLUCENT fire here, while Fabric's hooks in Minecraft's world
        // renderer also fire AFTER_SETUP, BEFORE_ENTITIES, AFTER_ENTITIES, LAST, END and others
        // each frame.
        WorldRenderEvents.START.listeners().forEach(l -> l.onStart(ctx));
        WorldRenderEvents.AFTER_TRANSLUCENT.listeners().forEach(l -> l.afterTranslucent(ctx));
        if (client.field_1755 != null) {
            // The cursor is fixed at 0,0 with a delta of 1, where Minecraft passes the scaled
            // mouse position and the frame's partial tick.
            client.field_1755.method_25394(new class_332(), 0, 0, 1f);
            GLFW.glfwPollEvents();
        }
    }

    /** Each live texture as a PNG, and the corners of the quad last drawn with it, in world coordinates. */
    private static void shot(String file) throws Exception {
        int n = 0;
        for (Map.Entry<class_2960, class_1044> e : client.method_1531().textures.entrySet()) {
            class_1011 img = ((class_1043) e.getValue()).method_4525();
            java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(img.width, img.height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < img.height; y++) {
                for (int x = 0; x < img.width; x++) {
                    int abgr = img.method_4315(x, y);
                    out.setRGB(x, y, (abgr & 0xFF00) | ((abgr >> 16) & 0xFF) | ((abgr & 0xFF) << 16));
                }
            }
            String name = n++ == 0 ? file : file.replace(".png", "_" + n + ".png");
            javax.imageio.ImageIO.write(out, "png", new java.io.File(name));
            System.out.println("wrote " + name + " from texture " + e.getKey());
            List<double[]> quad = client.method_22940().method_23000().drawn.get(class_1921.method_23572(e.getKey()));
            for (int i = 0; quad != null && i < 4; i++) {
                double[] v = quad.get(i);
                System.out.printf("  corner %.2f %.2f %.2f u=%.0f v=%.0f%n", v[0] + cameraPos.field_1352,
                        v[1] + cameraPos.field_1351, v[2] + cameraPos.field_1350, v[3], v[4]);
            }
        }
        if (n == 0) System.out.println("no live session");
    }

    /** Prints what the command changed: blocks, drops, sounds, payloads and the open screen. */
    private static void report(class_437 screenBefore) {
        class_1937.Store store = serverWorld.store;
        Map<String, List<class_2338>> changed = new LinkedHashMap<>();
        for (class_2338 p : new LinkedHashSet<>(store.changed)) {
            String block = String.valueOf(class_7923.field_41175.getId(store.blocks.get(p).method_26204()));
            changed.computeIfAbsent(block, k -> new ArrayList<>()).add(p);
        }
        changed.forEach((block, ps) -> System.out.println((block.equals("minecraft:air") ? "removed " : "placed ")
                + ps.size() + " blocks, now " + block + ", from " + ps.get(0) + " to " + ps.get(ps.size() - 1)));
        store.drops.forEach(d -> System.out.println("dropped " + d));
        store.sounds.forEach(s -> System.out.println("sound " + s));
        store.changed.clear();
        store.drops.clear();
        store.sounds.clear();
        int frames = 0;
        String lastFrame = null;
        for (String s : ServerPlayNetworking.LOG) {
            if (s.contains(" doommc:frame ")) {
                frames++;
                lastFrame = s;
            } else {
                System.out.println("payload " + s);
            }
        }
        if (frames > 0) System.out.println("payload " + frames + " frames, the last " + lastFrame);
        ServerPlayNetworking.LOG.clear();
        if (client.field_1755 != screenBefore) {
            if (screenBefore != null) System.out.println("screen closed: " + screenBefore.getClass().getSimpleName());
            if (client.field_1755 != null) System.out.println("screen opened: " + client.field_1755.getClass().getSimpleName());
        }
    }

    private static class_2960 id(String s) {
        String[] parts = s.split(":", 2);
        return parts.length == 2 ? class_2960.method_60655(parts[0], parts[1]) : class_2960.method_60655("minecraft", s);
    }

    private static class_2338 pos(String[] a, int i) {
        return new class_2338(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }
}

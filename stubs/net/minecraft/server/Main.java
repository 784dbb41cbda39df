// Stand-in for the Minecraft dedicated server with Forge: loads the mod from the class path as Forge
// does, then runs the players' commands and clicks typed on the console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class Main {
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Map<Mod.EventBusSubscriber.Bus, List<Method>> buses = new EnumMap<>(Mod.EventBusSubscriber.Bus.class);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final PrintStream out;

    /**
     * Unlike Minecraft's server entry point, which loads server.properties and a world, this only
     * reads player actions from standard input.
     */
    public static void main(String[] args) throws Exception {
        Main server = new Main(Path.of(""), System.out, args);
        System.out.println("Online: " + String.join(", ", args)
            + ". Type NAME /trade ..., NAME give ITEM [COUNT], NAME click SLOT, NAME look, or /trade ... as the console.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                server.handle(line);
            }
        }
    }

    /** Loads the mod found on the class path (in a classes folder) with the named players online. */
    public Main(Path gameDir, PrintStream out, String... names) throws Exception {
        this.out = out;
        for (String name : names) {
            players.put(name, new ServerPlayer(name, out));
        }
        for (Mod.EventBusSubscriber.Bus bus : Mod.EventBusSubscriber.Bus.values()) {
            buses.put(bus, new ArrayList<>());
        }
        // Mods are found by scanning the class path folder that holds META-INF/mods.toml, not the
        // mod jars in the game directory's mods folder that Forge loads.
        URL modsToml = Main.class.getClassLoader().getResource("META-INF/mods.toml");
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, Main.class.getClassLoader()));
            }
        }
        String modId = null;
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.DEDICATED_SERVER)) {
                for (Method method : type.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                        method.setAccessible(true);
                        buses.get(subscriber.bus()).add(method);
                    }
                }
            }
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                modId = type.getAnnotation(Mod.class).value();
                type.getDeclaredConstructor().newInstance();
            }
        }
        for (Map.Entry<?, ForgeConfigSpec> entry : ModLoadingContext.get().configs.entrySet()) {
            Path file = gameDir.resolve("config").resolve(modId + "-" + entry.getKey().toString().toLowerCase() + ".toml");
            Config config = Config.inMemory();
            // A missing file leaves an empty in-memory config and nothing is written; Forge
            // creates the file with the spec's defaults.
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    config = new TomlParser().parse(reader);
                }
            }
            entry.getValue().setConfig(config);
        }
        // One plain ModConfigEvent goes out after all configs are set; Forge posts
        // ModConfigEvent.Loading for each config it loads.
        post(Mod.EventBusSubscriber.Bus.MOD, new ModConfigEvent());
        // Commands are registered once, here; Forge posts RegisterCommandsEvent each time the
        // server builds its command tree, including on reload.
        post(Mod.EventBusSubscriber.Bus.FORGE, new RegisterCommandsEvent(dispatcher));
    }

    private void post(Mod.EventBusSubscriber.Bus bus, Object event) throws Exception {
        for (Method method : buses.get(bus)) {
            if (method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(null, event);
            }
        }
    }

    /** One console line: "NAME /trade ...", "NAME give ITEM [COUNT]", "NAME click SLOT", "NAME look" or "/trade ...". */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].startsWith("/")) {
                command(null, line.trim().substring(1));
                return;
            }
            ServerPlayer player = players.get(words[0]);
            if (player == null) {
                out.println("No player was found: " + words[0]);
            } else if (words[1].startsWith("/")) {
                command(player, line.trim().substring(words[0].length()).trim().substring(1));
            } else if (words[1].equals("give")) {
                ItemStack stack = new ItemStack(new Item(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1);
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false);
                }
            } else if (words[1].equals("click") && player.containerMenu != null) {
                player.containerMenu.clicked(Integer.parseInt(words[2]), 0, ClickType.PICKUP, player);
            } else if (words[1].equals("look")) {
                look(player);
            } else {
                out.println("Can't do that: " + line);
            }
        } catch (RuntimeException e) {
            out.println("Can't do that: " + line + " (" + e + ")");
        }
    }

    private void command(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(player, players, out);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            // Errors reach the sender as ordinary messages; Minecraft sends command errors through
            // sendFailure, shown in red.
            source.sendSuccess(() -> Component.literal(e.getMessage()), false);
        }
    }

    private void look(ServerPlayer player) {
        AbstractContainerMenu menu = player.containerMenu;
        List<ItemStack> items = new ArrayList<>();
        if (menu == null) {
            out.println(player.getName().getString() + "'s inventory (0-8 the hotbar):");
            for (int i = 0; i < 36; i++) {
                items.add(player.getInventory().getItem(i));
            }
        } else {
            out.println(player.menuTitle.getString() + " (0-44 the screen, 45-71 the inventory, 72-80 the hotbar):");
            menu.slots.stream().map(Slot::getItem).forEach(items::add);
        }
        for (int i = 0; i < items.size(); i += 9) {
            out.printf("%2d: %s%n", i, items.subList(i, i + 9).stream().map(ItemStack::toString).collect(Collectors.joining(" | ")));
        }
        if (menu != null) {
            out.println("carried: " + menu.getCarried());
        }
    }
}

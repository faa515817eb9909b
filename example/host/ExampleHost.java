/*
 * Runs the mod without a window by turning text lines into player actions and answering with what
 * the player sees. The constructor registers game content, constructs the mods, posts their
 * registry, config and setup events, builds a server level and a client level, and logs one player
 * into both. run() sends each line to a handler that acts on the server player or the client
 * player. It then copies server state to the client with toClient() and returns the collected
 * output lines, including chat and action-bar messages. tick() runs client input, toServer(), the
 * server tick, toClient() and one frame in turn, and logout, login, respawn and restart replace
 * the server player or the whole server while the client player stays.
 */
package host;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.client.trail.SpinTrailManager;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Loads the mod as Forge would, runs a one-level server and its client in this process, and turns
 * each input line into what one player does, answering with what that player sees. The game's
 * state is global (static singletons), so there is one host per JVM: boot() returns it.
 */
public final class ExampleHost {
    /**
     * Printed by the help line. Each entry's first word is matched by run(), except quit, which
     * only main() reads. The arguments are read by position from the line's whitespace-split
     * words, so their order here is the order the handlers expect.
     */
    static final String HELP = """
            /<command>                     run a chat command as the player (permission level 2)
            console <command>              run a command from the server console
            hold <item id>|empty [offhand] put an item in the main (or off) hand
            give <item id> [count]         add items to the inventory
            use | release                  press | release the use key (right-click)
            useon <x> <y> <z> [face]       right-click a block (face: up, down, north, ...)
            key <name> down|up|tap         a key mapping: forward back left right jump sprint sneak
                                           attack use, ultimate active_ability camera_mode open_loadout spin_leap spin_brake
                                           (held keys are read by the next tick; use and attack act at once)
            look <yaw> <pitch>             turn the player
            tp <x> <y> <z>                 teleport the player there
            spawn <entity id> <x> <y> <z>  spawn an entity (shows its id and UUID)
            tick [N]                       run N game ticks (default 1), then show the HUD
            screen                         the open screen: title, text and numbered widgets
            inventory                      open the inventory screen (the inventory key)
            click <widget#> | click <x> <y> [button], drag <x> <y>, scroll <x> <y> <delta>, type <text>, close
            suggest /<partial command>     what the game suggests for the last word typed
            tooltip [offhand]              the held item's name and tooltip
            items                          the player's inventory by slot (40: offhand), with damage
            drop                           drop the held stack (walk over it to pick it up)
            block <x> <y> <z>              the block there and its state
            tab <id>                       a creative tab's entries, in order
            loot <modifier json>           a data pack's loot modifier applied to an empty loot roll
            datapack add|remove <folder>   a data pack folder (holding data/), read from the next /spinmob reload
            config <section.key> <value>   edit a config file's value (the game reloads it)
            logout | login                 the client leaves the world (clearing its caches), joins again
                                           (the server saves the player at logout, and a new server player
                                           reads it back at login)
            mobs                           each other living entity: id, type, health, position, motion
            hurt <entity#> <amount>        that mob hits the player
            attack <entity#> <amount>      the player hits that mob
            target <entity#>               that mob's AI targets the player
            tame <entity#>                 tame that animal (a wolf) for the player, as feeding it does
            useentity <entity#>            right-click that entity: whether it was refused; a boat or horse is mounted
            fish                           reel in a catch (a cod) with a fishing rod in hand
            dig <x> <y> <z>                dig that block: its break speed; above 0 it breaks
            advancement <id>               whether the player has made that advancement
            stop                           the server stops (as at quit): its stopping event
            restart                        the server stops (its stopping event), saves the level and the
                                           player, and a new server loads them (the player logs out and in again)
            ride <entity#> | dismount      the player mounts that entity | gets off
            dimension <id>                 the player goes to another dimension
            respawn                        the dead player respawns at the spawn point (a new server player)
            hud | state | help | quit""";

    /**
     * Set by the first boot() call and returned by every later one. boot() is synchronized, so two
     * threads cannot both construct a host.
     */
    private static ExampleHost instance;

    /**
     * The client singleton. Its options hold the key mappings that keyLine(), key() and tick()
     * read, and the constructor assigns the client level and the client player into two of its
     * fields.
     */
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * The mod bus receives the registry, capability, config-time and client registration events.
     * Game events such as ticks, logins and interactions go to MinecraftForge.EVENT_BUS instead.
     */
    private final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
    /**
     * Filled by RegisterGuiOverlaysEvent. Because it is a LinkedHashMap, render() draws the
     * overlays in registration order, and the HUD text lines keep that order.
     */
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    /**
     * Holds one client-side copy per server entity, keyed by entity id. toClient() creates a copy
     * the first time an id appears, updates it on every call, and discards and drops it once the
     * server level no longer holds that id.
     */
    private final Map<Integer, Entity> copies = new HashMap<>();
    /**
     * Replaced by each startServer() call, which happens at boot and on restart.
     */
    private MinecraftServer server;
    /**
     * The roots reload() reads data from. Index 0 is the mod's own code source, added in the
     * constructor before the first reload, and the datapack line adds and removes absolute paths
     * after it.
     */
    private final List<Path> packs = new ArrayList<>();
    /**
     * Holds the commands mods register through RegisterCommandsEvent, plus the /gamerule tree
     * built by gameruleCommand(). It is created once and kept across restarts, so slash lines,
     * console lines and suggestions all use this same tree.
     */
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /**
     * The server level. restart() replaces it through startServer(), and every handler reads the
     * field at call time, so none of them holds on to an old level.
     */
    private ServerLevel level;
    /**
     * The client level is final and outlives restarts. Restored server entities keep their ids, so
     * the copies in copies still match them after a restart.
     */
    private final ClientLevel clientLevel;
    /**
     * The current server player, replaced by login(), respawn() and restart() through
     * replacePlayer(). Each replacement keeps the old one's entity id and UUID.
     */
    private ServerPlayer player;
    /**
     * Lives for the host's lifetime. Its entity id and UUID are copied from the first server
     * player, and every later server player takes the same values.
     */
    private final LocalPlayer local;
    /**
     * Collects output while one line is handled. run() returns a copy and then clears it, so each
     * call returns only what happened since the previous call.
     */
    private final List<String> out = new ArrayList<>();
    /**
     * The tag written by the last logout(). login() reads it into the new server player, and skips
     * that step while it is still null, as when login comes with no earlier logout.
     */
    private CompoundTag savedPlayer;
    /** The creative tabs and loot modifier codecs, by registry name. */
    private final Map<ResourceLocation, Object> registered = new LinkedHashMap<>();
    /**
     * The config files are loaded from here at boot and rewritten here by the config line.
     */
    private final Path configDir;
    /** The client's particles; sprites stand in for the textures, none of them missing. */
    private final ParticleEngine particles = new ParticleEngine((age, lifetime) ->
            new TextureAtlasSprite(new SpriteContents(new ResourceLocation("host", "sprite"))));
    /**
     * Filled by EntityRenderersEvent.RegisterRenderers with one provider per entity type. An
     * entity whose type has no provider falls back to the render events in renderWorld().
     */
    private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new HashMap<>();
    /**
     * Renderers built from those providers on demand, one per type, the first time a frame shows
     * an entity of that type, and then reused for every later frame.
     */
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    /**
     * Caches each item's client extensions the first time it is held in a frame. An item whose
     * initializeClient gives none gets an empty default with no custom renderer.
     */
    private final Map<Item, IClientItemExtensions> itemExtensions = new HashMap<>();
    /**
     * Handed to the player render events only; renderWorld() never asks it to draw anything.
     */
    private final PlayerRenderer playerRenderer = new PlayerRenderer(new EntityRendererProvider.Context(), false);
    /**
     * Text from the last frame's camera-angle and FOV events, shown by the state line. It stays
     * empty until the first tick renders a frame.
     */
    private String camera = "";
    /**
     * The text the HUD overlays drew in the last frame. The tick and hud lines print it, and it is
     * empty until the first tick.
     */
    private List<String> hud = List.of();
    /**
     * Where the server last knew the player to be; it stays null until the first toServer() or
     * toClient(). toClient() teleports the client player only when the server player is no longer
     * at this position, so only moves made on the server are sent back.
     */
    private Vec3 reported;
    /**
     * The pointer position used for clicks, drags and screen rendering, -1 until the first click
     * or drag sets it. Screens are drawn with the last pointer position, so hover states follow
     * the last click.
     */
    private double mouseX = -1;
    private double mouseY = -1;

    /**
     * Reads one input line at a time until end of input or a quit line, echoing each line with a
     * "> " prefix before printing its output.
     */
    public static void main(String[] args) throws IOException {
        // The first argument, when given, is the config directory; otherwise run/config is used.
        ExampleHost host = boot(Path.of(args.length > 0 ? args[0] : "run/config"));
        System.out.println("Logged in. Type help for the commands.");
        // The empty line performs no action, but run() still syncs the client and prints the chat
        // and action-bar messages the login produced.
        host.run("").forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // trim() lets quit be padded with spaces. The loop ends before echoing, so the quit line
        // itself is never printed.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.println("> " + line);
            host.run(line).forEach(System.out::println);
        }
        // Both at end of input and on quit, the stop line posts the server stopping event, as
        // quitting the game would.
        host.run("stop").forEach(System.out::println);
    }

    /** Boots once per JVM; later calls return the same host (configDir is then ignored). */
    public static synchronized ExampleHost boot(Path configDir) {
        if (instance == null) {
            instance = new ExampleHost(configDir);
        }
        return instance;
    }

    /**
     * The order matters. Content is registered before the mods are constructed, the mods before
     * their registry events, configs before common setup, and the server level before the first
     * data reload. The client level and player exist before the login event that syncs them.
     */
    private ExampleHost(Path configDir) {
        this.configDir = configDir;
        // Set before loadMods(), so only event subscribers declared for the client side get
        // registered.
        FMLEnvironment.dist = Dist.CLIENT;
        registerVanilla();
        loadMods();
        // One RegisterEvent is posted per registry key. The override calls the supplier once and
        // passes super.register a supplier of that result, so the object kept in registered is the
        // same instance the registry receives.
        for (ResourceKey<? extends Registry<?>> key : ForgeRegistry.keys()) {
            modBus.post(new RegisterEvent(key) {
                @Override
                public <T> void register(ResourceKey<? extends Registry<T>> registry, ResourceLocation name, Supplier<T> value) {
                    T made = value.get();
                    super.register(registry, name, () -> made);
                    // Only creative tabs and codecs are kept: the tab line, tabs() and the loot
                    // line look them up here by registry name.
                    if (made instanceof CreativeModeTab || made instanceof Codec) {
                        registered.put(name, made);
                    }
                }
            });
        }
        // Posted after every registry is filled, so capability registration can refer to
        // registered content.
        modBus.post(new RegisterCapabilitiesEvent());
        // Each config loads from configDir before common setup, so setup code already sees the
        // file's values.
        ModLoadingContext.get().getConfigs().forEach(config -> config.load(configDir));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        // The mappings are added to the client options, which is where keyLine() searches for them
        // by name and tick() reads the movement keys.
        modBus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        modBus.post(new RegisterGuiOverlaysEvent(overlays));
        modBus.post(new RegisterParticleProvidersEvent(particles));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(renderers));
        modBus.post(new RegisterColorHandlersEvent.Item(new ItemColors()));
        // Tabs are visited in registration order. Each builds its display items with fresh
        // parameters, and one BuildCreativeModeTabContentsEvent is posted per tab.
        for (CreativeModeTab tab : tabs()) {
            tab.m_269498_(new CreativeModeTab.ItemDisplayParameters());
            modBus.post(new BuildCreativeModeTabContentsEvent());
        }

        // The server: one level with a stone floor, sent block by block to the client's level.
        ResourceKey<Level> overworld = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")),
                new ResourceLocation("overworld"));
        // Must exist before startServer(): the new level's block-change hook writes into
        // clientLevel, and the floor placed just below fires that hook once per block.
        clientLevel = new ClientLevel(overworld);
        startServer(overworld);
        // A floor of 65 by 65 blocks (x and z from -32 to 32 inclusive) at y 63, one below the
        // spawn height of 64.
        for (int x = -32; x <= 32; x++) {
            for (int z = -32; z <= 32; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
            }
        }
        // Posted once the floor is in place, so level-load listeners see a level with its blocks.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        // The mod's own classes directory or jar is the first pack, so the first reload reads the
        // mod's bundled data.
        packs.add(codeSource());
        reload();
        // Commands are registered once, on the host's dispatcher, after the first reload. Restarts
        // do not register them again.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        gameruleCommand();

        // Logging in: the client gets its level and its player (same id and UUID) before the
        // server's login event sends it the spin state.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev");
        player = new ServerPlayer(server, level, profile);
        player.m_20084_(profile.getId());
        // The player starts at the centre of the block above the floor; respawn() uses the same
        // point.
        player.m_7678_(0.5, 64.0, 0.5, 0.0F, 0.0F);
        // Registers the player's own type under "player", so registry lookups by type, as in the
        // mobs line and restart(), find a key for it.
        entityType("player", player.m_6095_());
        level.m_7967_(player);
        server.m_6846_().m_11314_().add(player);
        // Packets the client sends are delivered to this server player, and particle packets reach
        // the client only when addressed to it. enter() points it at each replacement player.
        SimpleChannel.clientPlayer = player;
        local = new LocalPlayer(clientLevel, profile);
        // Same entity id and UUID as the server player, so id lookups and synced data match on
        // both sides.
        local.m_20234_(player.m_19879_());
        local.m_20084_(player.m_20148_());
        local.m_7678_(0.5, 64.0, 0.5, 0.0F, 0.0F);
        clientLevel.m_7967_(local);
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = local;
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(clientLevel));
        // The open-screen packet: the client builds its own menu from the type, id and extra data.
        NetworkHooks.clientOpener = (serverPlayer, type, id, title, extraData) -> {
            AbstractContainerMenu menu = ((IForgeMenuType<?>) type).create(id, local.m_150109_(), extraData);
            if (MenuScreens.open(type, menu, local.m_150109_(), title)) {
                local.f_36096_ = menu;
            }
        };
        // Posted last, after both levels and both players are in place.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // reported is still null here, so there is no teleport. This call creates the first entity
        // copies and syncs health and inventory to the client.
        toClient();
    }

    /** A server with one level, whose block changes and particles go to the client. */
    private void startServer(ResourceKey<Level> dimension) {
        // Called by the constructor and again by restart(). Each call replaces both server and
        // level and makes the new server the current one, so code that asks ServerLifecycleHooks
        // for the server gets the new one.
        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        level = server.createLevel(dimension);
        // Each server block change is written into the client level at once, so the client never
        // waits for chunk data.
        level.blockChanged = (pos, state) -> clientLevel.m_7731_(pos, state, 3);
        // Particle packets addressed to any other player are dropped, because only
        // SimpleChannel.clientPlayer has a client here.
        level.particlesSent = (to, buf) -> {
            if (to == SimpleChannel.clientPlayer) {
                particles(buf);
            }
        };
        // A reload the server asks for runs the same reload() as boot and completes at once, with
        // no background preparation.
        server.setReloader(() -> {
            reload();
            return CompletableFuture.completedFuture(null);
        });
    }

    /**
     * The server stops: its stopping event first, as Forge posts it, then it saves the player (who leaves), its level's
     * blocks, entities (with their capabilities), game time and saved data; a new server loads them and the player joins it.
     */
    private void restart() {
        // Posted while the old server is still current, before anything is saved or replaced.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        // logout() first fills savedPlayer from the old server player; the login() at the end
        // reads it into the new one.
        logout();
        // The blocks are copied into a new map before startServer() replaces the level.
        Map<BlockPos, BlockState> world = new HashMap<>(level.blocks());
        Map<Integer, CompoundTag> entities = new LinkedHashMap<>();
        // Each entity found in a box spanning ±3.0E7 horizontally and ±2048 vertically is saved.
        // An entity whose type has no registry key is skipped and does not come back.
        for (Entity entity : level.m_6249_(player, new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7), e -> true)) {
            ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            if (type != null) {
                CompoundTag tag = entity.m_20240_(new CompoundTag());
                // The type id is stored under "id" so the loop below can find the type to
                // construct again.
                tag.m_128359_("id", type.toString());
                // Keyed by the old entity id in the order found, so entities come back in that
                // order and under the ids the client copies already use.
                entities.put(entity.m_19879_(), tag);
            }
        }
        long time = level.m_46467_();
        // The old level's saved-data storage is asked to save before its saved map is read and
        // copied into the new level's storage.
        level.m_8895_().m_78151_();
        Map<String, CompoundTag> data = level.m_8895_().saved();
        // The new server gets a level under the same dimension key as the old one.
        startServer(level.m_46472_());
        // The data reload runs before the level is refilled, so the mods' reload listeners have
        // their data by the time the level-load event fires.
        reload();
        // Restored block by block through the new level's hook, which writes each block into the
        // client level again.
        world.forEach(level::m_46597_);
        level.setGameTime(time);
        level.m_8895_().saved().putAll(data);
        // Posted after the blocks, game time and saved data are back, as at boot.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        entities.forEach((id, tag) -> {
            // If the type cannot make an entity, that entity is skipped.
            Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id"))).m_20615_(level);
            if (entity != null) {
                // The old id is set before the tag is read, so the restored entity matches its
                // client copy.
                entity.m_20234_(id);
                entity.m_20258_(tag);
                // Added as a loaded entity, not spawned anew.
                level.addLoaded(entity);
            }
        });
        login();
    }

    // Loading

    /** The vanilla items, blocks and entity types the mod and its data name, under their ids. */
    private static void registerVanilla() {
        // Each public field of Items is read as an item and registered under the id its saved
        // stack tag reports. An id already registered is skipped, so the first field with that id
        // keeps it.
        for (var field : Items.class.getFields()) {
            try {
                Item item = (Item) field.get(null);
                // The id is taken from the "id" string of a one-item stack saved to a fresh tag.
                ResourceLocation id = new ResourceLocation(new ItemStack(item).m_41739_(new CompoundTag()).m_128461_("id"));
                if (!ForgeRegistries.ITEMS.containsKey(id)) {
                    ForgeRegistries.ITEMS.register(id, item);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Items only the data names (spin_equipment, spin_set_bonuses).
        for (String name : List.of("blue_ice", "slime_ball", "rabbit_foot", "blaze_rod", "ice", "packed_ice", "cod")) {
            ForgeRegistries.ITEMS.register(new ResourceLocation(name), new Item(new Item.Properties()));
        }
        // A tool the stand-in's game has no field for, to hold or equip in a loadout.
        ForgeRegistries.ITEMS.register(new ResourceLocation("iron_pickaxe"), new PickaxeItem(new Item.Properties().m_41487_(1)));
        // fish() checks only that this item is in one of the player's hands; the item does nothing
        // itself.
        ForgeRegistries.ITEMS.register(new ResourceLocation("fishing_rod"), new Item(new Item.Properties().m_41487_(1)));
        // Alternates names and blocks. The loop below reads it two entries at a time, so each name
        // must come directly before its block and the length must stay even.
        Object[] blocks = {"air", Blocks.f_50016_, "stone", Blocks.f_50069_, "cobblestone", Blocks.f_50652_,
                "grass_block", Blocks.f_50440_, "dirt", Blocks.f_50493_, "coarse_dirt", Blocks.f_50546_,
                "podzol", Blocks.f_50599_, "rooted_dirt", Blocks.f_152549_, "dirt_path", Blocks.f_152481_,
                "farmland", Blocks.f_50093_, "gravel", Blocks.f_49994_, "cobweb", Blocks.f_50033_,
                "snow", Blocks.f_50125_, "snow_block", Blocks.f_50127_, "powder_snow", Blocks.f_152499_,
                "ice", Blocks.f_50126_, "packed_ice", Blocks.f_50354_, "blue_ice", Blocks.f_50568_,
                "frosted_ice", Blocks.f_50449_, "slime_block", Blocks.f_50374_, "honey_block", Blocks.f_50719_,
                "soul_sand", Blocks.f_50135_, "soul_soil", Blocks.f_50136_, "gold_block", Blocks.f_50074_,
                "iron_block", Blocks.f_50075_, "copper_block", Blocks.f_152504_, "exposed_copper", Blocks.f_152503_,
                "weathered_copper", Blocks.f_152502_, "oxidized_copper", Blocks.f_152501_, "anvil", Blocks.f_50322_,
                "chipped_anvil", Blocks.f_50323_, "damaged_anvil", Blocks.f_50324_};
        for (int i = 0; i < blocks.length; i += 2) {
            ForgeRegistries.BLOCKS.register(new ResourceLocation((String) blocks[i]), (Block) blocks[i + 1]);
        }
        // Entity types registered with the game's own constants, then types built here for the
        // mobs the mod and its data name.
        entityType("ender_dragon", EntityType.f_20565_);
        entityType("lightning_bolt", EntityType.f_20465_);
        entityType("armor_stand", EntityType.f_20529_);
        entityType("wither", new EntityType<>(WitherBoss::new, new ResourceLocation("wither")));
        entityType("warden", new EntityType<>(Warden::new, new ResourceLocation("warden")));
        // Each of these ids gets its own EntityType built on Monster, so all of them are Enemy
        // instances and count as hostile to anything that checks for Enemy.
        for (String monster : List.of("zombie", "skeleton", "spider", "slime", "guardian", "phantom", "stray", "hoglin",
                "elder_guardian")) {
            entityType(monster, new EntityType<>(Monster::new, new ResourceLocation(monster)));
        }
        // An anonymous TamableAnimal, so the tame line accepts a wolf.
        entityType("wolf", new EntityType<TamableAnimal>((type, level) -> new TamableAnimal(type, level) { },
                new ResourceLocation("wolf")));
        // Plain mobs with no behaviour beyond Mob.
        entityType("snow_golem", new EntityType<Mob>((type, level) -> new Mob(type, level) { },
                new ResourceLocation("snow_golem")));
        for (String mob : List.of("turtle", "cow")) {
            entityType(mob, new EntityType<Mob>((type, level) -> new Mob(type, level) { }, new ResourceLocation(mob)));
        }
        // useEntity() mounts horses and boats, so these two types need the classes it checks for.
        entityType("horse", new EntityType<AbstractHorse>((type, level) -> new AbstractHorse(type, level) { },
                new ResourceLocation("horse")));
        entityType("villager", new EntityType<AbstractVillager>((type, level) -> new AbstractVillager(type, level) { },
                new ResourceLocation("villager")));
        entityType("boat", new EntityType<>(Boat::new, new ResourceLocation("boat")));
    }

    /**
     * Bare names resolve in the minecraft namespace, so spawn and data ids such as minecraft:wolf
     * find these types.
     */
    private static void entityType(String name, EntityType<?> type) {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(name), type);
    }

    /** A hostile mob of the kinds the stand-in has no class for. */
    static final class Monster extends Mob implements Enemy {
        Monster(EntityType<? extends Monster> type, Level level) {
            super(type, level);
        }
    }

    /** Where the mod's classes and data are: its classes directory or jar. */
    private static Path codeSource() {
        try {
            // The location of the jar or directory the mod's main class was loaded from, turned
            // into a path through its URI.
            return Path.of(SpinMySupermanMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Constructs each @Mod class in the class-path directories (or the mod's jar), the mod's own first as the
     * others depend on it; after each, registers the @Mod.EventBusSubscriber classes of its place for this side.
     */
    private static void loadMods() {
        // The mod's own root comes first, so its @Mod class is constructed before any other.
        List<Path> roots = new ArrayList<>(List.of(codeSource()));
        try {
            for (java.net.URL url : java.util.Collections.list(ExampleHost.class.getClassLoader().getResources(""))) {
                // Jars hold no "" entry: these are the class-path directories.
                if (url.getProtocol().equals("file") && !roots.contains(Path.of(url.toURI()))) {
                    roots.add(Path.of(url.toURI()));
                }
            }
            for (Path root : roots) {
                // The classes are loaded but not initialized, and each root is scanned once for
                // both @Mod classes and subscribers.
                List<Class<?>> types = classes(root);
                for (Class<?> type : types) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod == null) {
                        continue;
                    }
                    // The mod id is listed in ModList before its constructor runs.
                    ModList.get().add(mod.value());
                    // Needs a public no-argument constructor; a missing one ends boot with an
                    // IllegalStateException through the catch below.
                    type.getConstructor().newInstance();
                    // Subscribers are searched only within the same root as the @Mod class just
                    // constructed.
                    for (Class<?> listener : types) {
                        Mod.EventBusSubscriber subscriber = listener.getAnnotation(Mod.EventBusSubscriber.class);
                        // Registered only when the annotation's sides include CLIENT and the
                        // annotation names no mod or names this one.
                        if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)
                                && (subscriber.modid().isEmpty() || subscriber.modid().equals(mod.value()))) {
                            // The class itself is registered on the bus the annotation names.
                            subscriber.bus().bus().get().register(listener);
                        }
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The classes in a classes directory or jar, by name. */
    private static List<Class<?>> classes(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> types = new ArrayList<>();
        // A jar is opened as a zip file system, and a directory is walked in place. A null
        // resource is allowed in try-with-resources and is not closed, so the directory case needs
        // no file system.
        try (FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root);
             Stream<Path> files = Files.walk(jar == null ? root : jar.getPath("/"))) {
            Path base = jar == null ? root : jar.getPath("/");
            // Sorted by path, so classes load, and mods are constructed, in the same order on
            // every run.
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                // The relative path becomes a class name: com/x/A.class becomes com.x.A.
                // Backslashes are turned into slashes first, so Windows paths convert the same
                // way.
                String name = base.relativize(file).toString().replace('\\', '/').replace('/', '.').replace(".class", "");
                types.add(Class.forName(name, false, ExampleHost.class.getClassLoader()));
            }
        }
        return types;
    }

    /** A data pack reload over the mod's data and the added packs: the mods' listeners, then the advancements. */
    private void reload() {
        // A new resource manager over the current pack list is built on each reload, so datapack
        // additions and removals take effect here.
        ResourceManager data = ResourceManager.of(packs.toArray(Path[]::new));
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        // Listeners are collected from a fresh event on every reload, and each listener is given
        // the same resource manager.
        MinecraftForge.EVENT_BUS.post(event);
        for (PreparableReloadListener listener : event.getListeners()) {
            listener.reload(data);
        }
        // Only .json files under advancements are read.
        data.listResources("advancements", id -> id.m_135815_().endsWith(".json")).forEach((file, text) -> {
            String path = file.m_135815_();
            // The first 13 characters ("advancements/") and the last 5 (".json") are cut off. For
            // example, advancements/spin/first.json in the mod's namespace becomes the id
            // <namespace>:spin/first.
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring(13, path.length() - 5));
            // Only the criterion names are kept. A later reload replaces an advancement that has
            // the same id.
            server.m_129889_().put(id, new Advancement(id,
                    List.copyOf(JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("criteria").keySet())));
        });
    }

    // One line of input

    /** Does what the line says and answers with what the player sees (a blank line: only that). */
    public List<String> run(String line) {
        // A blank line splits into a single empty word, which matches the empty case and does
        // nothing.
        String[] w = line.trim().split("\\s+");
        try {
            // Slash lines run as the player at permission level 2, at the player's position in the
            // current level, with feedback passed to a method of the player.
            if (line.trim().startsWith("/")) {
                command(line.trim().substring(1), new CommandSourceStack(player::m_213846_, player.m_20182_(), level,
                        2, server, player));
            } else {
                switch (w[0]) {
                    case "" -> { }
                    // substring(7) drops the word suggest, and a leading slash is removed. join()
                    // waits for the dispatcher's suggestions; their feedback is discarded.
                    case "suggest" -> out.add("[suggestions] " + String.join(" ", dispatcher.getCompletionSuggestions(
                            line.stripLeading().substring(7).stripLeading().replaceFirst("^/", ""),
                            new CommandSourceStack(c -> { }, player.m_20182_(), level, 2, server, player)).join().getList()));
                    // substring(8) drops "console " (the word and one space). The command runs at
                    // level 4 with no entity, and its feedback becomes console lines.
                    case "console" -> command(line.trim().substring(8).trim(), new CommandSourceStack(
                            c -> out.add("[console] " + c.getString()), Vec3.f_82478_, level, 4, server, null));
                    // Slot 40 is the off hand, as the items line also shows. Otherwise the stack
                    // goes into the main hand's slot.
                    case "hold" -> hold(w[1].equals("empty") ? ItemStack.f_41583_ : new ItemStack(item(w[1])),
                            w.length > 2 && w[2].equals("offhand") ? 40 : player.m_150109_().f_35977_);
                    // The count defaults to 1. A bad number throws NumberFormatException, which is
                    // an IllegalArgumentException, so it is reported without a stack trace.
                    case "give" -> player.m_150109_().m_36054_(new ItemStack(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1));
                    // Both use and release go through key(), so pressing use right-clicks at once
                    // instead of waiting for the next tick.
                    case "use" -> key(mc.f_91066_.f_92095_, true);
                    case "release" -> key(mc.f_91066_.f_92095_, false);
                    case "useon" -> {
                        BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                        // The key is held during the click and released afterwards, so the use key
                        // is not left down for the next tick.
                        mc.f_91066_.f_92095_.m_7249_(true);
                        mc.f_91066_.f_92095_.m_90859_(); // the press is this click, not one for the next use
                        // The face defaults to up. An unknown face name throws
                        // IllegalArgumentException from valueOf.
                        rightClick(pos, w.length > 4 ? Direction.valueOf(w[4].toUpperCase(Locale.ROOT)) : Direction.UP);
                        mc.f_91066_.f_92095_.m_7249_(false);
                    }
                    case "key" -> keyLine(w);
                    case "look" -> {
                        // The client turns first, and toServer() then reports the new look, as a
                        // movement packet would.
                        local.m_146922_(Float.parseFloat(w[1]));
                        local.m_146926_(Float.parseFloat(w[2]));
                        toServer();
                    }
                    case "tp" -> {
                        // The client moves and toServer() reports it, so the toClient() at the end
                        // of run() sees no difference and sends no teleport back.
                        local.m_6021_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                        toServer();
                    }
                    case "spawn" -> spawn(new ResourceLocation(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                            Double.parseDouble(w[4]));
                    case "tick" -> {
                        // The count defaults to 1; zero or a negative count runs no tick but still
                        // prints the last HUD.
                        for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                            tick();
                        }
                        hud.forEach(text -> out.add("[hud] " + text));
                    }
                    case "screen" -> showScreen();
                    case "inventory" -> mc.m_91152_(new InventoryScreen(local));
                    case "click", "drag", "scroll", "type", "close" -> screenInput(w, line);
                    case "hud" -> hud.forEach(text -> out.add("[hud] " + text));
                    case "state" -> state();
                    // The damage source is built from the mob, so that entity must be living;
                    // anything else fails the cast, which is reported with a stack trace.
                    case "hurt" -> player.m_6469_(player.m_269291_().m_269333_((LivingEntity) entity(w[1])), Float.parseFloat(w[2]));
                    case "attack" -> {
                        Entity target = entity(w[1]);
                        // A cancelled AttackEntityEvent skips the damage altogether.
                        if (!MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) {
                            target.m_6469_(player.m_269291_().m_269075_(player), Float.parseFloat(w[2]));
                        }
                    }
                    case "target" -> ((Mob) entity(w[1])).m_6710_(player);
                    case "tame" -> {
                        // An unknown id gives null, which also fails this instanceof check.
                        if (!(level.m_6815_(Integer.parseInt(w[1])) instanceof TamableAnimal animal)) {
                            throw new IllegalArgumentException("no tamable animal #" + w[1]);
                        }
                        // As feeding it does: it takes the player as its owner and drops its target.
                        animal.m_21828_(player);
                        animal.m_6710_(null);
                    }
                    case "useentity" -> useEntity(entity(w[1]));
                    case "fish" -> fish();
                    case "dig" -> dig(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
                    case "advancement" -> {
                        Advancement advancement = server.m_129889_().m_136041_(new ResourceLocation(w[1]));
                        // An unknown id prints "unknown"; otherwise the player's progress for that
                        // advancement decides between made and not made.
                        out.add("[advancement] " + w[1] + (advancement == null ? " unknown"
                                : player.m_8960_().m_135996_(advancement).m_8193_() ? " made" : " not made"));
                    }
                    // Only the event is posted: the server keeps running, and later lines still
                    // act on it.
                    case "stop" -> MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
                    // Every living entity in the whole level box except the player. The client
                    // column shows what that entity's client copy received.
                    case "mobs" -> level.m_6443_(LivingEntity.class, new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7),
                            e -> e != player).forEach(e -> out.add(String.format(Locale.ROOT,
                            "[mob] #%d %s health=%.2f pos=%.2f,%.2f,%.2f motion=%.3f,%.3f,%.3f client=%s", e.m_19879_(),
                            ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()), e.m_21223_(), e.m_20185_(), e.m_20186_(),
                            e.m_20189_(), e.m_20184_().f_82479_, e.m_20184_().f_82480_, e.m_20184_().f_82481_, shownSpin(e))));
                    case "config" -> config(w[1], w[2]);
                    case "logout" -> logout();
                    case "login" -> login();
                    case "restart" -> restart();
                    case "respawn" -> respawn();
                    case "ride" -> player.m_20329_(level.m_6815_(Integer.parseInt(w[1])));
                    case "dismount" -> player.m_8127_();
                    // Only the change event is posted, with a key built from the line's id; the
                    // player stays in the same level.
                    case "dimension" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player,
                            level.m_46472_(), ResourceKey.m_135785_(
                            ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation(w[1]))));
                    case "datapack" -> {
                        // The path is made absolute so adding and removing compare the same form.
                        // Removing it first keeps a pack listed only once, and adding an already
                        // listed pack moves it to the end.
                        Path pack = Path.of(w[2]).toAbsolutePath();
                        packs.remove(pack);
                        if (w[1].equals("add")) {
                            packs.add(pack);
                        }
                        // subList(1, ...) leaves out the mod's own pack at index 0.
                        out.add("[host] data packs: " + packs.subList(1, packs.size()));
                    }
                    // Read from the client player's hand, which toClient() keeps in step with the
                    // server inventory.
                    case "tooltip" -> tooltip(local.m_21120_(w.length > 1 && w[1].equals("offhand")
                            ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND));
                    case "items" -> {
                        // Every slot, the off hand included. A damaged stack also shows its damage
                        // against its maximum, for example damage 3/250.
                        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                            ItemStack stack = player.m_150109_().m_8020_(i);
                            if (!stack.m_41619_()) {
                                out.add("[items] " + i + ": " + stack.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_())
                                        + (stack.m_41773_() > 0 ? " damage " + stack.m_41773_() + "/" + stack.m_41776_() : ""));
                            }
                        }
                    }
                    // The main hand's whole stack is taken out of its slot and dropped into the
                    // level.
                    case "drop" -> player.m_36176_(player.m_150109_().m_8016_(player.m_150109_().f_35977_), true);
                    case "block" -> {
                        BlockState state = level.m_8055_(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
                        out.add("[block] " + ForgeRegistries.BLOCKS.getKey(state.m_60734_()) + " " + state);
                    }
                    case "tab" -> tab(new ResourceLocation(w[1]));
                    // substring(4) drops the word loot, and the rest of the line must be one JSON
                    // object.
                    case "loot" -> loot(JsonParser.parseString(line.trim().substring(4)).getAsJsonObject());
                    case "help" -> out.addAll(HELP.lines().toList());
                    default -> out.add("[host] unknown line, try help");
                }
            }
        } catch (RuntimeException e) {
            out.add("[host] " + e);
            if (!(e instanceof IllegalArgumentException || e instanceof IndexOutOfBoundsException)) {
                e.printStackTrace();
            }
        }
        // Runs after every line, even without a tick, so the client shows the effect of the action
        // at once.
        toClient();
        // The server player's messages come before the client player's. Both lists are cleared, so
        // the next line does not repeat them.
        for (Player seer : List.of(player, local)) {
            seer.chatMessages.forEach(c -> out.add("[chat] " + c.getString()));
            seer.actionBarMessages.forEach(c -> out.add("[action bar] " + c.getString()));
            seer.chatMessages.clear();
            seer.actionBarMessages.clear();
        }
        // A copy is returned before out is cleared for the next line.
        List<String> seen = List.copyOf(out);
        out.clear();
        return seen;
    }

    /**
     * Syntax and parse errors become [error] lines. Runtime exceptions thrown inside a command
     * reach run()'s catch instead.
     */
    private void command(String command, CommandSourceStack source) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            out.add("[error] " + e.getMessage());
        }
    }

    /** The game's /gamerule: each registered (boolean) rule of the level, read (/gamerule <rule>) or set (/gamerule <rule> <value>). */
    @SuppressWarnings("unchecked")
    private void gameruleCommand() {
        // Accepts exactly the lowercase words true or false; anything else, such as "True", is a
        // syntax error.
        ArgumentType<Boolean> bool = reader -> {
            String word = reader.readUnquotedString();
            if (!word.equals("true") && !word.equals("false")) {
                throw reader.error("Invalid boolean, expected 'true' or 'false' but found '" + word + "'");
            }
            return Boolean.valueOf(word);
        };
        // Needs permission level 2, which both slash lines (level 2) and console lines (level 4)
        // meet.
        LiteralArgumentBuilder<CommandSourceStack> gamerule = Commands.m_82127_("gamerule").requires(s -> s.m_6761_(2));
        // One literal per registered rule key. The cast treats each rule as a boolean value.
        for (GameRules.Key<?> key : GameRules.keys()) {
            Function<CommandSourceStack, GameRules.BooleanValue> rule =
                    s -> s.m_81372_().m_46469_().m_46170_((GameRules.Key<GameRules.BooleanValue>) key);
            gamerule.then(Commands.m_82127_(key.toString()).executes(c -> {
                // With no value the rule is read and reported, and the command's result is 1 for
                // true and 0 for false.
                boolean value = rule.apply(c.getSource()).m_46223_();
                c.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + key + " is currently set to: " + value), false);
                return value ? 1 : 0;
            }).then(Commands.m_82129_("value", bool).executes(c -> {
                boolean value = c.getArgument("value", Boolean.class);
                // With a value the rule is set on the level of the source, which is the current
                // level at the time the command runs.
                rule.apply(c.getSource()).m_46246_(value, server);
                c.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + key + " is now set to: " + value), true);
                return value ? 1 : 0;
            })));
        }
        dispatcher.register(gamerule);
    }

    /** The item goes into the hand's slot; what the hand held goes back into the inventory. */
    private void hold(ItemStack stack, int slot) {
        // The slot's old stack is taken before the new one goes in.
        ItemStack previous = player.m_150109_().m_8020_(slot);
        player.m_150109_().m_6836_(slot, stack);
        // Into another empty slot than the hands', so that holding nothing leaves the hand empty.
        for (int i = 0; i < 36 && !previous.m_41619_(); i++) {
            if (i != player.m_150109_().f_35977_ && player.m_150109_().m_8020_(i).m_41619_()) {
                player.m_150109_().m_6836_(i, previous);
                previous = ItemStack.f_41583_;
            }
        }
    }

    private static Item item(String id) {
        ResourceLocation name = new ResourceLocation(id);
        // Checked first, so an unknown id throws a reportable IllegalArgumentException.
        if (!ForgeRegistries.ITEMS.containsKey(name)) {
            throw new IllegalArgumentException("no item " + id);
        }
        return ForgeRegistries.ITEMS.getValue(name);
    }

    private void keyLine(String[] w) {
        KeyMapping key = null;
        // A mapping matches when its name ends in a dot and the given word, so "forward" matches a
        // name such as key.forward. When several match, the last one wins.
        for (KeyMapping mapping : mc.f_91066_.f_92059_) {
            if (mapping.m_90860_().endsWith("." + w[1])) {
                key = mapping;
            }
        }
        if (key == null) {
            throw new IllegalArgumentException("no key mapping " + w[1]);
        }
        // down only presses, up only releases, and tap, or any other word, presses then releases.
        if (!w[2].equals("up")) {
            key(key, true);
        }
        if (!w[2].equals("down")) {
            key(key, false);
        }
    }

    /** A key goes down or up; the use and attack keys act at once, as the client's key handling does. */
    private void key(KeyMapping key, boolean down) {
        KeyMapping use = mc.f_91066_.f_92095_;
        key.m_7249_(down);
        // Loops while the mapping still reports a queued press, so every queued press of use or
        // attack is handled now. For attack only the key event is posted; hitting a mob is done by
        // the attack line.
        while ((key == use || key == mc.f_91066_.f_92096_) && key.m_90859_()) {
            if (key == use) {
                rightClick(null, null);
            } else {
                MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(key));
            }
        }
        if (key == use && !down && local.m_6117_()) {
            // Releasing the use key stops using the item, on the client and then on the server.
            local.m_21253_();
            player.m_21253_();
        }
    }

    /**
     * Right-click as the client does it: the key event first, then for each hand the block (when
     * one is aimed at) and then the item, each done by the client and then by the server, until
     * one of them takes the action.
     */
    private void rightClick(BlockPos pos, Direction face) {
        // A cancelled key event stops the whole click before anything reaches the server.
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(mc.f_91066_.f_92095_))) {
            return;
        }
        // Syncs first, so the server player acts from the client's latest position and look.
        toServer();
        // The main hand is tried before the off hand, following the enum order.
        for (InteractionHand hand : InteractionHand.values()) {
            if (pos != null) {
                BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), face, pos, false);
                // Only the client's result decides whether to stop; the server's matching call
                // runs for its effects.
                InteractionResult result = useOn(local, hand, pos, face, hit);
                useOn(player, hand, pos, face, hit);
                if (consumes(result)) {
                    return;
                }
            }
            // A hand that is empty on the client skips item use on both sides.
            if (!local.m_21120_(hand).m_41619_()) {
                InteractionResult result = useItem(local, hand);
                useItem(player, hand);
                if (consumes(result)) {
                    return;
                }
            }
        }
    }

    private static InteractionResult useOn(Player p, InteractionHand hand, BlockPos pos, Direction face,
            BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(p, hand, pos, hit);
        // A cancelled event returns its cancellation result without touching the block or the
        // item.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        Level l = p.m_9236_();
        BlockState state = l.m_8055_(pos);
        // The block is used first unless the player sneaks with something in either hand; sneaking
        // with both hands empty still uses the block.
        if (!p.m_6144_() || (p.m_21205_().m_41619_() && p.m_21206_().m_41619_())) {
            InteractionResult result = state.m_60734_().m_6227_(state, l, pos, p, hand, hit);
            if (consumes(result)) {
                return result;
            }
        }
        ItemStack stack = p.m_21120_(hand);
        // An empty hand passes; otherwise the item gets its use-on-block call.
        return stack.m_41619_() ? InteractionResult.PASS
                : stack.m_41720_().m_6225_(new UseOnContext(l, p, hand, stack, pos, face));
    }

    private static InteractionResult useItem(Player p, InteractionHand hand) {
        ItemStack stack = p.m_21120_(hand);
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(p, hand);
        // For an empty hand the event is never posted, and its default cancellation result is
        // returned.
        if (stack.m_41619_() || MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(p.m_9236_(), p, hand);
        // A different stack returned by the item replaces the hand's contents. When the same
        // instance comes back, nothing is set.
        if (result.m_19095_() != stack) {
            p.m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, result.m_19095_());
        }
        return result.m_19089_();
    }

    private static boolean consumes(InteractionResult result) {
        // Only SUCCESS and CONSUME end a click; every other result lets the next step try.
        return result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME;
    }

    private Entity entity(String id) {
        // The id must parse as an int, and it must name an entity in the current server level.
        Entity entity = level.m_6815_(Integer.parseInt(id));
        if (entity == null) {
            throw new IllegalArgumentException("no entity #" + id);
        }
        return entity;
    }

    /**
     * A right-click on an entity as the game does it: the interaction at the point hit, then the plain one
     * (a refused one fails, which does not stop the next); a boat or horse is then mounted.
     */
    private void useEntity(Entity target) {
        // The non-short-circuit | posts both events even when the first is cancelled. The
        // interaction counts as refused if either one was.
        boolean refused = MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(player,
                InteractionHand.MAIN_HAND, target, Vec3.f_82478_))
                | MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target));
        out.add("[host] interaction " + (refused ? "refused" : "not refused"));
        if (!refused && (target instanceof Boat || target instanceof AbstractHorse)) {
            player.m_20329_(target);
        }
    }

    /** A catch reeled in with the rod in hand: the event gets it, and unless it is cancelled it goes to the inventory. */
    private void fish() {
        Item rod = item("minecraft:fishing_rod");
        // The rod can be in either hand.
        if (!player.m_21205_().m_150930_(rod) && !player.m_21206_().m_150930_(rod)) {
            throw new IllegalArgumentException("no fishing rod in hand");
        }
        // The event receives the catch list, and the inventory gets copies of its stacks.
        List<ItemStack> drops = List.of(new ItemStack(item("minecraft:cod")));
        if (!MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(drops, player))) {
            drops.forEach(drop -> player.m_150109_().m_36054_(drop.m_41777_()));
            out.add("[host] caught minecraft:cod");
        }
    }

    /** The game asks for the break speed (a hand's 1, or -1 when the event is cancelled); above 0 the block breaks. */
    private void dig(BlockPos pos) {
        // The speed starts at 1, and listeners may change the new speed; a cancelled event makes
        // it -1.
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, level.m_8055_(pos), 1.0F, Optional.of(pos));
        float speed = MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
        out.add("[host] break speed " + speed);
        if (speed > 0.0F) {
            // A broken block becomes air, with no drops.
            level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        }
    }

    private void spawn(ResourceLocation id, double x, double y, double z) {
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
            throw new IllegalArgumentException("no entity type " + id);
        }
        // Created in the current server level. The id and UUID printed below are what later lines
        // use to find it.
        Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(id).m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        out.add("[host] spawned " + id + " #" + entity.m_19879_() + " " + entity.m_20148_());
    }

    private void logout() {
        // The client's logging-out event comes first, then the server's logout event, then the
        // save. The player remains in the level until login() replaces it.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savedPlayer = player.m_20240_(new CompoundTag());
    }

    /** A new server player, read from what logout saved, joins in the old one's place. */
    private void login() {
        // The old player is removed before the saved tag is read into its replacement.
        replacePlayer();
        if (savedPlayer != null) {
            player.m_20258_(savedPlayer);
        }
        enter();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** The dead player respawns: a new server player (same id, UUID, profile) takes the old one's data and place. */
    private void respawn() {
        // Only a dead player can respawn; otherwise the line is refused.
        if (!player.m_21224_()) {
            throw new IllegalArgumentException("the player is not dead");
        }
        ServerPlayer old = replacePlayer();
        // The clone event gets the new player and the old one with the flag true, so listeners can
        // copy data across before the new player enters the level.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        // Moved to the boot spawn point before entering the level.
        player.m_7678_(0.5, 64.0, 0.5, 0.0F, 0.0F);
        enter();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
    }

    /** The server player leaves the level and the player list for a new one (same id, UUID, profile); answers the old one. */
    private ServerPlayer replacePlayer() {
        ServerPlayer old = player;
        // Removed from the level and the player list at once, before the new player with the same
        // id is made.
        level.removeNow(old);
        server.m_6846_().m_11314_().remove(old);
        player = new ServerPlayer(server, level, old.m_36316_());
        // The old id and UUID carry over, so the client player and its packets still match.
        player.m_20234_(old.m_19879_());
        player.m_20084_(old.m_20148_());
        return old;
    }

    /** The new server player enters the level and the player list; the client's packets go to it. */
    private void enter() {
        // Added to the level and the player list, and made the target of the client's packets, in
        // the same way the constructor did.
        level.m_7967_(player);
        server.m_6846_().m_11314_().add(player);
        SimpleChannel.clientPlayer = player;
    }

    // Ticking and the network between server and client

    /**
     * One game tick: the client (its movement reaching the server before its end-of-tick packets), the
     * server, the server's news to the client, a frame.
     */
    private void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // The open screen, if any, ticks at the start of the client tick.
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_86600_();
        }
        // Each axis is -1, 0 or 1, computed from the held movement keys before the client level
        // ticks.
        local.f_108618_.f_108567_ = axis(mc.f_91066_.f_92085_, mc.f_91066_.f_92087_);
        local.f_108618_.f_108566_ = axis(mc.f_91066_.f_92086_, mc.f_91066_.f_92088_);
        local.f_108618_.f_108572_ = mc.f_91066_.f_92089_.m_90857_();
        local.m_20260_(mc.f_91066_.f_92090_.m_90857_());
        clientLevel.tick();
        particles.m_107388_();
        // The server's motion before the packets and the client's motion after its own tick are
        // both captured here. For example, with a client motion of (0.2,0,0), a server motion of
        // (0,0,0), and an end-of-tick packet that sets the server motion to (0,0.5,0), the server
        // ends up with (0.2,0.5,0).
        Vec3 served = player.m_20184_();
        Vec3 moved = local.m_20184_();
        toServer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // The server player runs no physics of its own: the client's stand in for it, under what the packets changed.
        player.m_20256_(moved.m_82549_(player.m_20184_().m_82546_(served)));
        // The server tick is wrapped in its start and end events, and the supplier passed says
        // there is time left.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, server));
        server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, server));
        // The server's results reach the client before the frame, so the HUD shows this tick's
        // state.
        toClient();
        render();
    }

    private static float axis(KeyMapping plus, KeyMapping minus) {
        // For example, holding only forward gives 1, only back gives -1, and both or neither give
        // 0.
        return (plus.m_90857_() ? 1.0F : 0.0F) - (minus.m_90857_() ? 1.0F : 0.0F);
    }

    /**
     * What the client's movement packets tell the server: where its player is, where it looks,
     * whether it stands and sneaks.
     */
    private void toServer() {
        // The reported position becomes the client's own, so toClient() does not treat the
        // client's move as a teleport.
        reported = local.m_20182_();
        player.m_6034_(local.m_20185_(), local.m_20186_(), local.m_20189_());
        player.m_146922_(local.m_146908_());
        player.m_146926_(local.m_146909_());
        player.m_6853_(local.m_20096_());
        player.f_19862_ = local.f_19862_;
        player.f_19789_ = local.f_19789_;
        player.m_20260_(local.m_6144_());
    }

    /**
     * What the server sends its client: where it moved the player (a teleport), motion it set on it, a copy of each other entity
     * (state copied each tick, as the entity tracker does), the player's health and inventory (as
     * container sync does) and the open menu's slots; a menu closed on either side closes on both.
     */
    private void toClient() {
        // Null before the first sync. After that, the client is teleported only when the server
        // player has left the last reported position.
        if (reported != null && !player.m_20182_().equals(reported)) {
            local.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        }
        reported = player.m_20182_();
        // Motion set on the server player is copied to the client once, and then the flag is
        // cleared.
        if (player.f_19864_) {
            local.m_20256_(player.m_20184_());
            player.f_19864_ = false;
        }
        local.m_21153_(player.m_21223_());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            ItemStack shown = local.m_150109_().m_8020_(i);
            // A slot is replaced with a copy only when the stacks compare as different or their
            // counts differ, so a matching client stack stays the same object.
            if (!ItemStack.m_150942_(stack, shown) || stack.m_41613_() != shown.m_41613_()) {
                local.m_150109_().m_6836_(i, stack.m_41777_());
            }
        }
        // A type that makes no client entity is skipped and tried again on the next call.
        for (Entity entity : level.m_6249_(player, new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7), e -> true)) {
            Entity copy = copies.get(entity.m_19879_());
            if (copy == null) {
                copy = entity.m_6095_().m_20615_(clientLevel);
                if (copy == null) {
                    continue;
                }
                copy.m_20234_(entity.m_19879_());
                copy.m_20084_(entity.m_20148_());
                copies.put(entity.m_19879_(), copy);
                copy.m_7678_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_());
                clientLevel.m_7967_(copy);
                // StartTracking is posted once per entity, when its copy is first made.
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            }
            copy.m_6034_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            copy.m_146922_(entity.m_146908_());
            copy.m_146926_(entity.m_146909_());
            copy.m_20256_(entity.m_20184_());
            copy.m_6853_(entity.m_20096_());
            if (entity instanceof LivingEntity living && copy instanceof LivingEntity shown) {
                shown.m_21153_(living.m_21223_());
            }
            // The same flag on the server entity is cleared after each sync.
            entity.f_19864_ = false;
        }
        // A copy whose id the server level no longer holds is discarded on the client and dropped
        // from the map.
        copies.values().removeIf(copy -> {
            boolean gone = level.m_6815_(copy.m_19879_()) == null;
            if (gone) {
                copy.m_146870_();
            }
            return gone;
        });
        // A screen closed on the client closes the server menu, so the menu check below then finds
        // no server menu and clears the client menu too.
        if (mc.f_91080_ == null && player.f_36096_ != null) {
            player.f_36096_.m_6877_(player);
            player.f_36096_ = null;
        }
        AbstractContainerMenu menu = player.f_36096_;
        AbstractContainerMenu shown = local.f_36096_;
        // The client menu is dropped when there is no server menu or when the field compared
        // between the two differs.
        if (shown != null && (menu == null || menu.f_38840_ != shown.f_38840_)) {
            // The menu was closed, so the client closes its screen (which removes its menu).
            if (mc.f_91080_ instanceof AbstractContainerScreen<?>) {
                mc.m_91152_(null);
            }
            local.f_36096_ = null;
        } else if (shown != null) {
            // broadcastChanges: the server menu's changed slots and carried item go to the client's menu.
            for (int i = 0; i < shown.f_38839_.size(); i++) {
                ItemStack stack = menu.f_38839_.get(i).m_7993_();
                Slot slot = shown.f_38839_.get(i);
                if (!ItemStack.m_150942_(stack, slot.m_7993_()) || stack.m_41613_() != slot.m_7993_().m_41613_()) {
                    slot.m_5852_(stack.m_41777_());
                }
            }
            shown.m_142503_(menu.m_142621_().m_41777_());
        }
    }

    /** One frame: the camera's angles and FOV, the world, then the HUD overlays and the open screen (keeping the HUD's text). */
    private void render() {
        // The camera angles start from the client player's yaw and pitch with a roll of 0, and FOV
        // starts at 70; listeners may change either.
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(0.0, local.m_146908_(),
                local.m_146909_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(0.0, 70.0);
        MinecraftForge.EVENT_BUS.post(fov);
        camera = String.format(Locale.ROOT, "yaw=%.2f pitch=%.2f roll=%.2f fov=%.2f", angles.getYaw(),
                angles.getPitch(), angles.getRoll(), fov.getFOV());
        renderWorld();
        // Overlays are drawn at the window's size, and the text they draw is kept as the HUD
        // lines.
        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();
        GuiGraphics graphics = new GuiGraphics(mc, null);
        ForgeGui gui = new ForgeGui(mc);
        overlays.values().forEach(overlay -> overlay.render(gui, graphics, 0.0F, width, height));
        hud = List.copyOf(graphics.drawnText());
        if (mc.f_91080_ != null) {
            // The screen is drawn with the last pointer position, and its text is not kept.
            mc.f_91080_.m_88315_(new GuiGraphics(mc, null), (int) mouseX, (int) mouseY, 0.0F);
        }
    }

    /**
     * The world's part of a frame: each entity (a player or living entity between its render events,
     * an entity with a renderer of its own by that renderer), the stage after particles, then the
     * hand with its item's own renderer. Renderers draw nothing; the pose stack must come back level.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderWorld() {
        PoseStack pose = new PoseStack();
        // The top pose at the start. A renderer that pushes without popping leaves a different
        // top, which is caught at the end.
        PoseStack.Pose level = pose.m_85850_();
        MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(new BufferBuilder(256));
        // Every entity in the client level, the client player included, in the whole level box.
        for (Entity entity : clientLevel.m_6249_(null, new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7), e -> true)) {
            EntityRendererProvider<?> provider = renderers.get(entity.m_6095_());
            if (provider != null) {
                // One renderer per entity type, built from its provider on first use.
                EntityRenderer renderer = entityRenderers.computeIfAbsent(entity.m_6095_(),
                        type -> provider.m_174009_(new EntityRendererProvider.Context()));
                renderer.m_7392_(entity, entity.m_146908_(), 0.0F, pose, buffers, 0xF000F0);
            } else if (entity instanceof AbstractClientPlayer shown) {
                // A cancelled Pre event skips its Post event, for players and for other living
                // entities alike.
                if (!MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(shown, playerRenderer, 0.0F, pose, buffers, 0xF000F0))) {
                    MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(shown, playerRenderer, 0.0F, pose, buffers, 0xF000F0));
                }
            } else if (entity instanceof LivingEntity living) {
                if (!MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(living, 0.0F, pose))) {
                    MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(living, 0.0F, pose));
                }
            }
        }
        Camera view = new Camera();
        // The camera sits at the client player's eye position for the after-particles stage.
        view.m_90584_(local.m_146892_());
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, 0.0F, view));
        ItemStack held = local.m_21205_();
        // A cancelled hand event, or an empty main hand, skips the item's renderer.
        if (!MinecraftForge.EVENT_BUS.post(new RenderHandEvent(pose, 0.0F, held)) && !held.m_41619_()) {
            IClientItemExtensions extensions = itemExtensions.computeIfAbsent(held.m_41720_(), item -> {
                // A one-element array lets the callback replace the default extensions from inside
                // the lambda.
                IClientItemExtensions[] given = {new IClientItemExtensions() { }};
                item.initializeClient(e -> given[0] = e);
                return given[0];
            });
            if (extensions.getCustomRenderer() != null) {
                extensions.getCustomRenderer().m_108829_(held, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, pose, buffers,
                        0xF000F0, OverlayTexture.f_118083_);
            }
        }
        if (pose.m_85850_() != level) {
            out.add("[host] the frame left the pose stack pushed");
        }
    }

    /** The client's side of a particle packet: the particle read back, then made by its provider. */
    private void particles(FriendlyByteBuf buf) {
        // Fields are read in a fixed order: type, position, spread, speed, count, then the
        // particle's own data. This order must match the one the server writes.
        ParticleType<?> type = ForgeRegistries.PARTICLE_TYPES.getValue(buf.m_130281_());
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        float dx = buf.readFloat();
        float dy = buf.readFloat();
        float dz = buf.readFloat();
        float speed = buf.readFloat();
        int count = buf.m_130242_();
        ParticleOptions options = readParticle(type, buf);
        // A count of 0 makes one particle whose velocity is the spread scaled by speed, and the
        // loop below then runs no times.
        if (count == 0) {
            particles.m_107370_(options, x, y, z, speed * dx, speed * dy, speed * dz);
        }
        Random random = new Random();
        // Each of the count particles is offset by Gaussian noise scaled by dx, dy and dz, and
        // given a velocity of Gaussian noise times speed. The Random is unseeded, so the positions
        // differ from run to run.
        for (int i = 0; i < count; i++) {
            particles.m_107370_(options, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy,
                    z + random.nextGaussian() * dz, random.nextGaussian() * speed, random.nextGaussian() * speed,
                    random.nextGaussian() * speed);
        }
    }

    private static <T extends ParticleOptions> T readParticle(ParticleType<T> type, FriendlyByteBuf buf) {
        // Binds the type parameter so the particle's deserializer can read options of that type.
        return type.m_123743_().m_6507_(type, buf);
    }

    /** A player's edit of a config file (the game reloads a changed file). */
    private void config(String key, String value) {
        // Configs are searched in order, and the first file that holds the key is changed.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            try (CommentedFileConfig file = CommentedFileConfig.builder(configDir.resolve(config.getFileName())).sync().build()) {
                file.load();
                Object old = file.get(key);
                if (old != null) {
                    // The new value takes the old value's type: Boolean, Integer, Double for any
                    // other Number, or otherwise the raw string. For example, an old 5 reads "7"
                    // as 7, an old 0.5 reads "1" as 1.0, and a Boolean reads "yes" as false.
                    file.set(key, old instanceof Boolean ? Boolean.valueOf(value) : old instanceof Integer
                            ? Integer.valueOf(value) : old instanceof Number ? Double.valueOf(value) : value);
                    file.save();
                    // The saved file is loaded again, so the mod sees the new value.
                    config.load(configDir);
                    out.add("[host] " + config.getFileName() + ": " + key + " = " + value);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no config value " + key);
    }

    // Screens

    private void showScreen() {
        Screen screen = mc.f_91080_;
        if (screen == null) {
            out.add("[screen] none open");
            return;
        }
        GuiGraphics graphics = new GuiGraphics(mc, null);
        // The screen is rendered once to collect its text, using the last pointer position.
        screen.m_88315_(graphics, (int) mouseX, (int) mouseY, 0.0F);
        out.add("[screen] " + screen.m_96636_().getString() + " (" + screen.getClass().getSimpleName() + ")");
        graphics.drawnText().forEach(text -> out.add("[screen]   " + text));
        List<? extends GuiEventListener> children = screen.m_6702_();
        // Widgets are numbered by their index in the screen's children. Children that are filtered
        // out leave gaps, and click uses the same numbers.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof AbstractWidget widget && widget.f_93624_) {
                out.add(String.format(Locale.ROOT, "[screen] #%d %s \"%s\" at %d,%d %dx%d%s", i,
                        widget.getClass().getSimpleName(), widget.m_6035_().getString(), widget.m_252754_(),
                        widget.m_252907_(), widget.m_5711_(), widget.m_93694_(), widget.f_93623_ ? "" : " (inactive)"));
            }
        }
    }

    private void screenInput(String[] w, String line) {
        Screen screen = mc.f_91080_;
        if (screen == null) {
            throw new IllegalArgumentException("no screen is open");
        }
        switch (w[0]) {
            case "click" -> {
                if (w.length == 2) {
                    // A widget number clicks the widget's centre. For example, a widget at 10,20
                    // sized 100x20 is clicked at 60,30.
                    AbstractWidget widget = (AbstractWidget) screen.m_6702_().get(Integer.parseInt(w[1]));
                    mouseX = widget.m_252754_() + widget.m_5711_() / 2.0;
                    mouseY = widget.m_252907_() + widget.m_93694_() / 2.0;
                } else {
                    mouseX = Double.parseDouble(w[1]);
                    mouseY = Double.parseDouble(w[2]);
                }
                // The button defaults to 0. A click is a press followed by a release at the same
                // point.
                int button = w.length > 3 ? Integer.parseInt(w[3]) : 0;
                screen.m_6375_(mouseX, mouseY, button);
                screen.m_6348_(mouseX, mouseY, button);
            }
            case "drag" -> {
                double x = Double.parseDouble(w[1]);
                double y = Double.parseDouble(w[2]);
                // The drag presses at the last pointer position, drags to the new point with the
                // difference as its delta, releases there, and keeps the new point.
                screen.m_6375_(mouseX, mouseY, 0);
                screen.m_7979_(x, y, 0, x - mouseX, y - mouseY);
                screen.m_6348_(x, y, 0);
                mouseX = x;
                mouseY = y;
            }
            case "scroll" -> screen.m_6050_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            // The text after the word type is trimmed, and each character is sent to the screen
            // with no modifiers.
            case "type" -> line.trim().substring(4).trim().chars().forEach(c -> screen.m_5534_((char) c, 0));
            // close asks the screen to close itself.
            default -> screen.m_7379_();
        }
    }

    private List<CreativeModeTab> tabs() {
        // Tabs come out in registration order, because registered is a LinkedHashMap.
        return registered.values().stream().filter(CreativeModeTab.class::isInstance).map(CreativeModeTab.class::cast).toList();
    }

    /** The item's name and tooltip as the client shows them. */
    private void tooltip(ItemStack stack) {
        out.add("[tooltip] " + stack.m_41786_().getString());
        List<Component> lines = new ArrayList<>();
        // The tooltip is built against the client level with a default tooltip flag.
        stack.m_41720_().m_7373_(stack, clientLevel, lines, new TooltipFlag() { });
        lines.forEach(text -> out.add("[tooltip]   " + text.getString()));
    }

    private void tab(ResourceLocation id) {
        // The tab is found in registered under the given id; any id that is not a creative tab is
        // refused.
        if (!(registered.get(id) instanceof CreativeModeTab tab)) {
            throw new IllegalArgumentException("no creative tab " + id);
        }
        // Shows the tab's title and icon item, then each display entry in order.
        out.add("[tab] " + tab.m_40786_().getString() + ", icon " + ForgeRegistries.ITEMS.getKey(tab.m_40787_().m_41720_()));
        tab.m_260957_().forEach(stack -> out.add("[tab]   " + ForgeRegistries.ITEMS.getKey(stack.m_41720_())));
    }

    /** A loot modifier as Forge reads it from a data pack (by its "type"), applied to a roll that generated nothing. */
    private void loot(JsonObject json) {
        // The modifier's codec is found in registered by the JSON's type field, the same way a
        // data pack entry names it.
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        if (!(registered.get(type) instanceof Codec<?> codec)) {
            throw new IllegalArgumentException("no loot modifier type " + type);
        }
        // A parse error is rethrown as IllegalArgumentException, so it is reported as a bad line.
        IGlobalLootModifier modifier = (IGlobalLootModifier) codec.parse(JsonOps.INSTANCE, json).getOrThrow(false, error -> {
            throw new IllegalArgumentException(error);
        });
        // The modifier is applied to an empty loot list with a new context, and whatever it adds
        // is printed.
        ObjectArrayList<ItemStack> loot = modifier.apply(new ObjectArrayList<>(), new LootContext());
        out.add("[loot] " + loot.stream().map(stack -> stack.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toList());
    }

    /** How the client shows a mob's spin: what its copy took from the mob sync packets. */
    private String shownSpin(Entity entity) {
        // The client copy is found by the server entity's id. "unseen" means no copy yet, and
        // "none" means the copy has no spin data.
        Entity copy = clientLevel.m_6815_(entity.m_19879_());
        return copy == null ? "unseen" : SpinMobDataAccess.get(copy).map(data -> String.format(Locale.ROOT,
                "%s/%s/rps=%.2f", data.state(), data.prototype(), data.angularVelocity())).orElse("none");
    }

    private void state() {
        // The server player's spin data comes first; without it, nothing else is printed.
        SpinData data = SpinDataAccess.get(player).orElse(null);
        if (data == null) {
            out.add("[state] no spin data");
            return;
        }
        out.add(String.format(Locale.ROOT, "[state] %s (%s) core=%s rps=%.2f energy=%.1f/%.1f balance=%.2f",
                data.state(), data.stopReason(), data.coreId(), data.angularVelocity(), data.energy(),
                data.maxEnergy(), data.balance()));
        out.add(String.format(Locale.ROOT, "[state] pos=%.2f,%.2f,%.2f motion=%.3f,%.3f,%.3f onGround=%s using=%d health=%.2f",
                player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_20184_().f_82479_,
                player.m_20184_().f_82480_, player.m_20184_().f_82481_, player.m_20096_(), player.m_21252_(), player.m_21223_()));
        // The client player's spin data, as the sync packets left it, is shown beside the server's
        // for comparison.
        SpinData shown = SpinDataAccess.get(local).orElse(null);
        Map<String, Integer> alive = new TreeMap<>();
        // Living particles are counted by simple class name, and TreeMap prints the names sorted.
        particles.particles().forEach(p -> alive.merge(p.getClass().getSimpleName(), 1, Integer::sum));
        out.add(String.format(Locale.ROOT, "[client] %s rps=%.2f energy=%.1f balance=%.2f pos=%.2f,%.2f,%.2f "
                        + "catalog=%s trails=%d impacts=%d particles=%s camera %s", shown.state(),
                shown.angularVelocity(), shown.energy(), shown.balance(), local.m_20185_(), local.m_20186_(),
                local.m_20189_(), SpinClientCoreCatalog.active() ? "v" + SpinClientCoreCatalog.version() : "none",
                SpinTrailManager.buffers().size(),
                SpinTrailManager.impacts().size(), alive, camera));
    }
}

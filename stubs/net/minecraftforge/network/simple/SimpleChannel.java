// Stand-in for the host's SimpleChannel.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Each message is encoded as its id and payload into a FriendlyByteBuf and decoded again before its
 * handler runs. The buffer travels through toServer / toClient, which deliver in this process unless
 * the host replaces them.
 */
public class SimpleChannel {
    /** The player whose client runs in this process (set by the host when it logs the player in). */
    public static ServerPlayer clientPlayer;

    /** Carries a packet from the client to the server; by default handled at once, sent by clientPlayer. */
    public Consumer<FriendlyByteBuf> toServer = buf -> receive(buf, NetworkDirection.PLAY_TO_SERVER, clientPlayer);
    /** Carries a packet to one player's client; by default only clientPlayer's, handled at once. */
    public BiConsumer<ServerPlayer, FriendlyByteBuf> toClient = (player, buf) -> {
        if (player == clientPlayer) {
            receive(buf, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    };

    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel() {
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(new Message<>(type, id, direction));
    }

    public <M> void sendToServer(M message) {
        toServer.accept(encode(message));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            toClient.accept(player, encode(message));
        }
    }

    /** Decodes one packet and runs its handler; sender is the sending player for a packet to the server. */
    public void receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        int id = buf.m_130242_();
        Message<?> message = byId.get(id);
        if (message == null) {
            throw new IllegalStateException("Unknown message id " + id);
        }
        if (message.direction != direction) {
            throw new IllegalStateException(message.type.getSimpleName() + " may only be sent " + message.direction);
        }
        message.handle(buf, new NetworkEvent.Context(sender));
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(registered.id);
        registered.encoder.accept(message, buf);
        return buf;
    }

    private static final class Message<M> {
        final Class<M> type;
        final int id;
        final NetworkDirection direction;
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        Message(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        void handle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            consumer.accept(decoder.apply(buf), () -> context);
        }
    }

    public class MessageBuilder<M> {
        private final Message<M> message;

        MessageBuilder(Message<M> message) {
            this.message = message;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            message.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            message.decoder = decoder;
            return this;
        }

        /** The handler; client and server share the host's thread, so it runs as the packet arrives. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            message.consumer = consumer;
            return this;
        }

        public void add() {
            byId.put(message.id, message);
            byType.put(message.type, message);
        }
    }
}

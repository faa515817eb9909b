// Stand-in for the host's NbtIo.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

// NBT's binary form: a type byte, a name, then the payload.
public class NbtIo {
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        writePayload(tag, out);
    }

    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) {
            throw new IOException("Root tag must be a named compound tag");
        }
        in.readUTF();
        return (CompoundTag) readPayload(type, in);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof NumericTag numeric) {
            switch (numeric.id) {
                case 1 -> out.writeByte(numeric.value.byteValue());
                case 2 -> out.writeShort(numeric.value.shortValue());
                case 3 -> out.writeInt(numeric.value.intValue());
                case 4 -> out.writeLong(numeric.value.longValue());
                case 5 -> out.writeFloat(numeric.value.floatValue());
                default -> out.writeDouble(numeric.value.doubleValue());
            }
        } else if (tag instanceof StringTag string) {
            out.writeUTF(string.m_7916_());
        } else if (tag instanceof IntArrayTag array) {
            out.writeInt(array.values.length);
            for (int value : array.values) {
                out.writeInt(value);
            }
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.elementType());
            out.writeInt(list.size());
            for (Tag element : list) {
                writePayload(element, out);
            }
        } else if (tag instanceof CompoundTag compound) {
            for (Map.Entry<String, Tag> entry : compound.tags.entrySet()) {
                out.writeByte(entry.getValue().m_7060_());
                out.writeUTF(entry.getKey());
                writePayload(entry.getValue(), out);
            }
            out.writeByte(0);
        }
    }

    private static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1:
                return new NumericTag(1, in.readByte());
            case 2:
                return new NumericTag(2, in.readShort());
            case 3:
                return new NumericTag(3, in.readInt());
            case 4:
                return new NumericTag(4, in.readLong());
            case 5:
                return new NumericTag(5, in.readFloat());
            case 6:
                return new NumericTag(6, in.readDouble());
            case 8:
                return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, in));
                }
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte entryType = in.readByte(); entryType != 0; entryType = in.readByte()) {
                    String key = in.readUTF();
                    compound.tags.put(key, readPayload(entryType, in));
                }
                return compound;
            }
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            }
            // Byte arrays (7) and long arrays (12) end here with an IOException, though the game
            // reads both.
            default:
                throw new IOException("Unknown NBT tag type " + type);
        }
    }
}

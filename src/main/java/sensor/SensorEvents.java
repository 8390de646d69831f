package sensor;

import java.io.IOException;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

public abstract class SensorEvents {
    // file descriptor built from the embedded schema data
    private static com.google.protobuf.Descriptors.FileDescriptor
            descriptor = com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\023sensor_events.proto\022\014sensor_event\"\254\002\n\006Record\022.\n\ntrackpoint\030\001 \001(\0132\030.sensor_event.TrackpointH\000\022/\n\013timer_event\030\002 \001(\0132\030.sensor_event.TimerEventH\000\0221\n\014button_event\030\020 \001(\0132\031.sensor_event.ButtonEventH\000\022A\n\024hardware_description\030\021 \001(\0132!.sensor_event.HardwareDescriptionH\000\022A\n\024magnetic_declination\030\022 \001(\0132!.sensor_event.MagneticDeclinationH\000B\010\n\006record\"\262\001\n\nTrackpoint\022\017\n\007seconds\030\001 \001(\r\022\024\n\014centiseconds\030\002 \001(\r\022\020\n\010latitude\030\003 \001(\021\022\021\n\tlongitude\030\004 \001(\021\022\013\n\003sog\030\005 \001(\r\022\013\n\003cog\030\006 \001(\r\022\016\n\006quat_w\030\007 \001(\021\022\016\n\006quat_x\030\010 \001(\021\022\016\n\006quat_y\030\t \001(\021\022\016\n\006quat_z\030\n \001(\021\"\265\001\n\nTimerEvent\0220\n\004type\030\001 \001(\0162\".sensor_event.TimerEvent.TimerType\022\017\n\007seconds\030\002 \001(\005\"d\n\tTimerType\022\016\n\nTIMER_NONE\020\000\022\021\n\rTIMER_STARTED\020\001\022\021\n\rTIMER_STOPPED\020\002\022\021\n\rTIMER_EXPIRED\020\003\022\016\n\nTIMER_TICK\020\004\"\250\001\n\013ButtonEvent\0222\n\004type\030\001 \001(\0162$.sensor_event.ButtonEvent.ButtonType\"e\n\nButtonType\022\017\n\013BUTTON_NONE\020\000\022\r\n\tBUTTON_RC\020\001\022\016\n\nBUTTON_PIN\020\002\022\027\n\023BUTTON_LINE_CLEARED\020\003\022\016\n\nBUTTON_MAX\020\004\"h\n\023HardwareDescription\022\020\n\010model_id\030\001 \001(\005\022\023\n\013hardware_id\030\002 \001(\005\022\023\n\013firmware_id\030\003 \001(\005\022\025\n\rserial_number\030\004 \001(\005\"*\n\023MagneticDeclination\022\023\n\013declination\030\001 \001(\021B\026\n\006sensorB\014SensorEventsb\006proto3"}, new com.google.protobuf.Descriptors.FileDescriptor[0]);
    private static final com.google.protobuf.Descriptors.Descriptor
            internal_static_sensor_event_Record_descriptor = (com.google.protobuf.Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable
            internal_static_sensor_event_Record_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            recordDescriptor(), new String[]{"Trackpoint", "TimerEvent", "ButtonEvent", "HardwareDescription", "MagneticDeclination",
            "Record",});
    private static final com.google.protobuf.Descriptors.Descriptor
            internal_static_sensor_event_Trackpoint_descriptor = (com.google.protobuf.Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
    private static final GeneratedMessageV3.FieldAccessorTable
            internal_static_sensor_event_Trackpoint_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            trackpointDescriptor(), new String[]{"Field1", "Field2", "Field3", "Field4", "Field5", "Field6", "Field7", "Field8",
            "Field9", "Field10",});
    private static final com.google.protobuf.Descriptors.Descriptor
            internal_static_sensor_event_TimerEvent_descriptor = (com.google.protobuf.Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
    private static final GeneratedMessageV3.FieldAccessorTable
            internal_static_sensor_event_TimerEvent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            timerEventDescriptor(), new String[]{"Type", "Seconds",});
    private static final com.google.protobuf.Descriptors.Descriptor
            internal_static_sensor_event_ButtonEvent_descriptor = (com.google.protobuf.Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);
    private static final GeneratedMessageV3.FieldAccessorTable
            internal_static_sensor_event_ButtonEvent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            buttonEventDescriptor(), new String[]{"Type",});
    private static final com.google.protobuf.Descriptors.Descriptor
            internal_static_sensor_event_HardwareDescription_descriptor = (com.google.protobuf.Descriptors.Descriptor) getDescriptor()
            .getMessageTypes().get(4);
    private static final GeneratedMessageV3.FieldAccessorTable
            internal_static_sensor_event_HardwareDescription_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            hardwareDescriptionDescriptor(), new String[]{"ModelId", "HardwareId", "FirmwareId", "SerialNumber",});
    private static final com.google.protobuf.Descriptors.Descriptor
            internal_static_sensor_event_MagneticDeclination_descriptor = (com.google.protobuf.Descriptors.Descriptor) getDescriptor()
            .getMessageTypes().get(5);
    private static final GeneratedMessageV3.FieldAccessorTable
            internal_static_sensor_event_MagneticDeclination_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            magneticDeclinationDescriptor(), new String[]{"Declination",});

    public static com.google.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    static com.google.protobuf.Descriptors.Descriptor
    buttonEventDescriptor() {
        return internal_static_sensor_event_ButtonEvent_descriptor;
    }

    static GeneratedMessageV3.FieldAccessorTable
    buttonEventFieldAccessorTable() {
        return internal_static_sensor_event_ButtonEvent_fieldAccessorTable;
    }

    static com.google.protobuf.Descriptors.Descriptor
    hardwareDescriptionDescriptor() {
        return internal_static_sensor_event_HardwareDescription_descriptor;
    }

    static GeneratedMessageV3.FieldAccessorTable
    hardwareDescriptionFieldAccessorTable() {
        return internal_static_sensor_event_HardwareDescription_fieldAccessorTable;
    }

    static com.google.protobuf.Descriptors.Descriptor
    magneticDeclinationDescriptor() {
        return internal_static_sensor_event_MagneticDeclination_descriptor;
    }

    static GeneratedMessageV3.FieldAccessorTable
    magneticDeclinationFieldAccessorTable() {
        return internal_static_sensor_event_MagneticDeclination_fieldAccessorTable;
    }

    static com.google.protobuf.Descriptors.Descriptor
    recordDescriptor() {
        return internal_static_sensor_event_Record_descriptor;
    }

    static GeneratedMessageV3.FieldAccessorTable
    recordFieldAccessorTable() {
        return internal_static_sensor_event_Record_fieldAccessorTable;
    }

    static com.google.protobuf.Descriptors.Descriptor
    timerEventDescriptor() {
        return internal_static_sensor_event_TimerEvent_descriptor;
    }

    static GeneratedMessageV3.FieldAccessorTable
    timerEventFieldAccessorTable() {
        return internal_static_sensor_event_TimerEvent_fieldAccessorTable;
    }

    static com.google.protobuf.Descriptors.Descriptor
    trackpointDescriptor() {
        return internal_static_sensor_event_Trackpoint_descriptor;
    }

    static GeneratedMessageV3.FieldAccessorTable
    trackpointFieldAccessorTable() {
        return internal_static_sensor_event_Trackpoint_fieldAccessorTable;
    }

    public static final class ButtonEvent
            extends GeneratedMessageV3
            implements MessageOrBuilder {
        private static final Parser
                PARSER = new com.google.protobuf.AbstractParser() {
            public ButtonEvent parsePartialFrom(
                    com.google.protobuf.CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ButtonEvent(input, extensionRegistry);
            }
        };
        private static final ButtonEvent
                DEFAULT_INSTANCE = new ButtonEvent();
        private int type_;
        private byte memoizedIsInitialized = -1;

        private ButtonEvent(GeneratedMessageV3.Builder builder) {
            super(builder);
        }

        private ButtonEvent() {
            type_ = 0;
        }

        private ButtonEvent(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            int rawValue = input.readEnum();

                            type_ = rawValue;
                            break;
                        }
                    }
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            }
            finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return SensorEvents.buttonEventDescriptor();
        }

        public static ButtonEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ButtonEvent.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ButtonEvent.Builder newBuilder(ButtonEvent prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser parser() {
            return PARSER;
        }

        static Parser parserForType() {
            return PARSER;
        }

        static int typeValueOf(ButtonEvent message) {
            return message.type_;
        }

        static void setTypeValue(ButtonEvent message, int value) {
            message.type_ = value;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return SensorEvents.buttonEventFieldAccessorTable()
                    .ensureFieldAccessorsInitialized(ButtonEvent.class, Builder.class);
        }

        public ButtonEvent.ButtonType getType() {
            @SuppressWarnings("deprecation")
            ButtonEvent.ButtonType result = ButtonEvent.ButtonType.valueOf(type_);
            return result == null ? ButtonEvent.ButtonType.UNRECOGNIZED : result;
        }

        public int getTypeValue() {
            return type_;
        }

        public ButtonEvent getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ButtonEvent)) {
                return super.equals(obj);
            }
            ButtonEvent other = (ButtonEvent) obj;

            if (type_ != other.type_) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + 1;
            hash = (53 * hash) + type_;
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public ButtonEvent.Builder newBuilderForType() {
            return newBuilder();
        }

        protected ButtonEvent.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new ButtonEvent.Builder(parent);
        }

        public ButtonEvent.Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new ButtonEvent.Builder() : new ButtonEvent.Builder().mergeFrom(this);
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        public enum ButtonType
                implements Internal.EnumLite {
            /**
             * <code>BUTTON_NONE = 0;</code>
             */
            BUTTON_NONE(0),
            /**
             * <code>BUTTON_RC = 1;</code>
             */
            BUTTON_RC(1),
            /**
             * <code>BUTTON_PIN = 2;</code>
             */
            BUTTON_PIN(2),
            /**
             * <code>BUTTON_LINE_CLEARED = 3;</code>
             */
            BUTTON_LINE_CLEARED(3),
            /**
             * <code>BUTTON_MAX = 4;</code>
             */
            BUTTON_MAX(4),
            UNRECOGNIZED(-1),
            ;

            private static final Internal.EnumLiteMap internalValueMap =
                    new Internal.EnumLiteMap() {
                        public Internal.EnumLite findValueByNumber(int number) { return forNumber(number); }
                    };

            private static final ButtonEvent.ButtonType[] VALUES = values();

            private final int value;

            private ButtonType(int value) {
                this.value = value;
            }

            /**
             * @param value The numeric wire value of the corresponding enum entry.
             * @return The enum associated with the given numeric wire value.
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static ButtonEvent.ButtonType valueOf(int value) {
                return forNumber(value);
            }

            /**
             * @param value The numeric wire value of the corresponding enum entry.
             * @return The enum associated with the given numeric wire value.
             */
            public static ButtonEvent.ButtonType forNumber(int value) {
                switch (value) {
                    case 0:
                        return BUTTON_NONE;
                    case 1:
                        return BUTTON_RC;
                    case 2:
                        return BUTTON_PIN;
                    case 3:
                        return BUTTON_LINE_CLEARED;
                    case 4:
                        return BUTTON_MAX;
                    default:
                        return null;
                }
            }

            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                MessageOrBuilder {
            private int type_ = 0;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return internal_static_sensor_event_ButtonEvent_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(ButtonEvent.class, ButtonEvent.Builder.class);
            }

            public ButtonEvent.Builder setField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }

            public ButtonEvent build() {
                ButtonEvent result = buildPartial();
                if (!result.isInitialized()) {
                    throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public ButtonEvent buildPartial() {
                ButtonEvent result = new ButtonEvent(this);
                ButtonEvent.setTypeValue(result, type_);
                onBuilt();
                return result;
            }

            public ButtonEvent.Builder clone() {
                return (ButtonEvent.Builder) super.clone();
            }

            public ButtonEvent getDefaultInstanceForType() {
                return ButtonEvent.getDefaultInstance();
            }

            public ButtonEvent.Builder mergeFrom(ButtonEvent other) {
                if (other == ButtonEvent.getDefaultInstance()) {
                    return this;
                }
                if (ButtonEvent.typeValueOf(other) != 0) {
                    setTypeValue(other.getTypeValue());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public ButtonEvent.Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) {
                try {
                    ButtonEvent parsedMessage = null;
                    try {
                        parsedMessage = (ButtonEvent) ButtonEvent.parserForType().parsePartialFrom(input, extensionRegistry);
                    }
                    catch (InvalidProtocolBufferException e) {
                        parsedMessage = (ButtonEvent) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                    finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }
                catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public ButtonEvent.Builder setTypeValue(
                    int value) {
                type_ = value;
                onChanged();
                return this;
            }

            public ButtonEvent.Builder mergeFrom(
                    Message other) {
                if (other instanceof ButtonEvent) {
                    return mergeFrom((ButtonEvent) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public final ButtonEvent.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                var unknownFields1 = (ButtonEvent.Builder) super
                        .mergeUnknownFields(unknownFields);
                return unknownFields1;
            }

            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return SensorEvents.buttonEventDescriptor();
            }

            public ButtonEvent.Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor
                                                 field, Object value) {
                var field1 = (ButtonEvent.Builder) super
                        .addRepeatedField(field, value);
                return field1;
            }

            public final ButtonEvent.Builder setUnknownFields(
                    UnknownFieldSet unknownFields) {

                var unknownFields1 = (ButtonEvent.Builder) super
                        .setUnknownFields(unknownFields);
                return unknownFields1;
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class HardwareDescription
            extends GeneratedMessageV3
            implements
            MessageOrBuilder {
        private static final Parser
                PARSER = new com.google.protobuf.AbstractParser() {
            public HardwareDescription parsePartialFrom(
                    com.google.protobuf.CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new HardwareDescription(input, extensionRegistry);
            }
        };
        private static final HardwareDescription
                DEFAULT_INSTANCE = new HardwareDescription();
        private int modelId_;
        private int hardwareId_;
        private int firmwareId_;
        private int serialNumber_;
        private byte memoizedIsInitialized = -1;

        private HardwareDescription(GeneratedMessageV3.Builder
                                            builder) {
            super(builder);
        }

        private HardwareDescription() {
        }

        private HardwareDescription(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {

                            modelId_ = input.readInt32();
                            break;
                        }
                        case 16: {

                            hardwareId_ = input.readInt32();
                            break;
                        }
                        case 24: {

                            firmwareId_ = input.readInt32();
                            break;
                        }
                        case 32: {

                            serialNumber_ = input.readInt32();
                            break;
                        }
                    }
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            }
            finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return SensorEvents.hardwareDescriptionDescriptor();
        }

        public static HardwareDescription getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static HardwareDescription.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static HardwareDescription.Builder newBuilder(
                HardwareDescription prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser parser() {
            return PARSER;
        }

        static Parser parserForType() {
            return PARSER;
        }

        static void setModelId(HardwareDescription message, int value) {
            message.modelId_ = value;
        }

        static void setHardwareId(HardwareDescription message, int value) {
            message.hardwareId_ = value;
        }

        static void setFirmwareId(HardwareDescription message, int value) {
            message.firmwareId_ = value;
        }

        static void setSerialNumber(HardwareDescription message, int value) {
            message.serialNumber_ = value;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return SensorEvents.hardwareDescriptionFieldAccessorTable()
                    .ensureFieldAccessorsInitialized(HardwareDescription.class, Builder.class);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public HardwareDescription getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public int getModelId() {
            return modelId_;
        }

        public int getHardwareId() {
            return hardwareId_;
        }

        public int getFirmwareId() {
            return firmwareId_;
        }

        public int getSerialNumber() {
            return serialNumber_;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof HardwareDescription)) {
                return super.equals(obj);
            }
            HardwareDescription other = (HardwareDescription) obj;

            if (getModelId()
                    != other.getModelId()) {
                return false;
            }
            if (getHardwareId()
                    != other.getHardwareId()) {
                return false;
            }
            if (getFirmwareId()
                    != other.getFirmwareId()) {
                return false;
            }
            if (getSerialNumber()
                    != other.getSerialNumber()) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getModelId();
            hash = (37 * hash) + 2;
            hash = (53 * hash) + getHardwareId();
            hash = (37 * hash) + 3;
            hash = (53 * hash) + getFirmwareId();
            hash = (37 * hash) + 4;
            hash = (53 * hash) + getSerialNumber();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public HardwareDescription.Builder newBuilderForType() {
            return newBuilder();
        }

        protected HardwareDescription.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new HardwareDescription.Builder(parent);
        }

        public HardwareDescription.Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new HardwareDescription.Builder() :
                    new HardwareDescription.Builder().mergeFrom(this);
        }

        public final UnknownFieldSet getUnknownFields()
        {
            return unknownFields;
        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder>
                implements
                MessageOrBuilder {
            private int modelId_;
            private int hardwareId_;
            private int firmwareId_;
            private int serialNumber_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return internal_static_sensor_event_HardwareDescription_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(HardwareDescription.class,
                                Builder.class);
            }

            public HardwareDescription.Builder setField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return (HardwareDescription.Builder) super.setField(field,
                        value);
            }

            public HardwareDescription build() {
                HardwareDescription result = buildPartial();
                if (!result.isInitialized()) {
                    throw com.google.protobuf.AbstractMessage.Builder
                            .newUninitializedMessageException(result);
                }
                return result;
            }

            public HardwareDescription buildPartial() {
                HardwareDescription result =
                        new HardwareDescription(this);
                HardwareDescription.setModelId(result, modelId_);
                HardwareDescription.setHardwareId(result,
                        hardwareId_);
                HardwareDescription.setFirmwareId(result,
                        firmwareId_);
                HardwareDescription.setSerialNumber(result,
                        serialNumber_);
                onBuilt();
                return result;
            }

            public HardwareDescription.Builder clone() {
                return (HardwareDescription.Builder) super.clone();
            }

            public HardwareDescription getDefaultInstanceForType() {
                return HardwareDescription.getDefaultInstance();
            }

            public HardwareDescription.Builder mergeFrom(
                    HardwareDescription other) {
                if (other == HardwareDescription
                        .getDefaultInstance()) {
                    return this;
                }
                if (other.getModelId() != 0) {
                    setModelId(other.getModelId());
                }
                if (other.getHardwareId() != 0) {
                    setHardwareId(other.getHardwareId());
                }
                if (other.getFirmwareId() != 0) {
                    setFirmwareId(other.getFirmwareId());
                }
                if (other.getSerialNumber() != 0) {
                    setSerialNumber(other.getSerialNumber());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public HardwareDescription.Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) {
                try {
                    HardwareDescription parsedMessage = null;
                    try {
                        parsedMessage = (HardwareDescription) HardwareDescription.parserForType()
                                .parsePartialFrom(input, extensionRegistry);
                    }
                    catch (InvalidProtocolBufferException e) {
                        parsedMessage = (HardwareDescription) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                    finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }
                catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public HardwareDescription.Builder setModelId(
                    int value) {
                modelId_ = value;
                onChanged();
                return this;
            }

            public HardwareDescription.Builder setHardwareId(
                    int value) {
                hardwareId_ = value;
                onChanged();
                return this;
            }

            public HardwareDescription.Builder setFirmwareId(
                    int value) {
                firmwareId_ = value;
                onChanged();
                return this;
            }

            public HardwareDescription.Builder setSerialNumber(
                    int value) {
                serialNumber_ = value;
                onChanged();
                return this;
            }

            public HardwareDescription.Builder mergeFrom(
                    Message other) {
                if (other instanceof HardwareDescription) {
                    return mergeFrom((HardwareDescription) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public final HardwareDescription.Builder mergeUnknownFields(
                    UnknownFieldSet unknownFields) {

                var unknownFields1 = (HardwareDescription.Builder)
                        super.mergeUnknownFields(unknownFields);
                return unknownFields1;
            }

            public HardwareDescription.Builder addRepeatedField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                var field1 = (HardwareDescription.Builder) super
                        .addRepeatedField(field, value);
                return field1;
            }

            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return SensorEvents
                        .hardwareDescriptionDescriptor();
            }

            public final HardwareDescription.Builder
            setUnknownFields(UnknownFieldSet unknownFields) {

                var unknownFields1 = (HardwareDescription.Builder) super
                        .setUnknownFields(unknownFields);
                return unknownFields1;
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class MagneticDeclination
            extends GeneratedMessageV3
            implements
            MessageOrBuilder {
        private static final Parser
                PARSER = new com.google.protobuf.AbstractParser() {
            public MagneticDeclination parsePartialFrom(
                    com.google.protobuf.CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new MagneticDeclination(input, extensionRegistry);
            }
        };
        private static final MagneticDeclination
                DEFAULT_INSTANCE = new MagneticDeclination();
        private int declination_;
        private byte memoizedIsInitialized = -1;

        private MagneticDeclination(GeneratedMessageV3.Builder
                                            builder) {
            super(builder);
        }

        private MagneticDeclination() {
        }

        private MagneticDeclination(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {

                            declination_ = input.readSInt32();
                            break;
                        }
                    }
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            }
            finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return SensorEvents.magneticDeclinationDescriptor();
        }

        public static MagneticDeclination getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static MagneticDeclination.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static MagneticDeclination.Builder newBuilder(
                MagneticDeclination prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser parser() {
            return PARSER;
        }

        static Parser parserForType() {
            return PARSER;
        }

        static void setDeclination(MagneticDeclination message, int value) {
            message.declination_ = value;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return SensorEvents.magneticDeclinationFieldAccessorTable()
                    .ensureFieldAccessorsInitialized(MagneticDeclination.class, Builder.class);
        }

        public int getDeclination() {
            return declination_;
        }

        public MagneticDeclination getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof MagneticDeclination)) {
                return super.equals(obj);
            }
            MagneticDeclination other =
                    (MagneticDeclination) obj;

            if (getDeclination()
                    != other.getDeclination()) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getDeclination();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public MagneticDeclination.Builder newBuilderForType() {
            return newBuilder();
        }

        protected MagneticDeclination.Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            return new MagneticDeclination.Builder(parent);
        }

        public MagneticDeclination.Builder toBuilder() {
            return
                    this == DEFAULT_INSTANCE
                            ? new MagneticDeclination.Builder() :
                            new MagneticDeclination.Builder().mergeFrom(this);
        }

        public final UnknownFieldSet getUnknownFields()
        {
            return unknownFields;
        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder>
                implements
                MessageOrBuilder {
            private int declination_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return internal_static_sensor_event_MagneticDeclination_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(MagneticDeclination.class,
                                Builder.class);
            }

            public MagneticDeclination.Builder setField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return (MagneticDeclination.Builder) super.setField(field,
                        value);
            }

            public MagneticDeclination build() {
                MagneticDeclination result = buildPartial();
                if (!result.isInitialized()) {
                    throw com.google.protobuf.AbstractMessage.Builder
                            .newUninitializedMessageException(result);
                }
                return result;
            }

            public MagneticDeclination buildPartial() {
                MagneticDeclination result =
                        new MagneticDeclination(this);
                MagneticDeclination.setDeclination(result,
                        declination_);
                onBuilt();
                return result;
            }

            public MagneticDeclination.Builder clone() {
                return (MagneticDeclination.Builder) super
                        .clone();
            }

            public MagneticDeclination getDefaultInstanceForType() {
                return MagneticDeclination
                        .getDefaultInstance();
            }

            public MagneticDeclination.Builder mergeFrom(
                    MagneticDeclination other) {
                if (other == MagneticDeclination
                        .getDefaultInstance()) {
                    return this;
                }
                if (other.getDeclination() != 0) {
                    setDeclination(other.getDeclination());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public MagneticDeclination.Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) {
                try {
                    MagneticDeclination parsedMessage = null;
                    try {
                        parsedMessage = (MagneticDeclination) MagneticDeclination
                                .parserForType().parsePartialFrom(input, extensionRegistry);
                    }
                    catch (InvalidProtocolBufferException e) {
                        parsedMessage =
                                (MagneticDeclination) e
                                        .getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                    finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }
                catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public MagneticDeclination.Builder setDeclination(
                    int value) {

                declination_ = value;
                onChanged();
                return this;
            }

            public MagneticDeclination.Builder mergeFrom(
                    Message other) {
                if (other instanceof MagneticDeclination) {
                    return mergeFrom((MagneticDeclination) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public final MagneticDeclination.Builder mergeUnknownFields(
                    UnknownFieldSet unknownFields) {

                var unknownFields1 =
                        (MagneticDeclination.Builder) super.mergeUnknownFields(unknownFields);
                return unknownFields1;
            }

            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return SensorEvents
                        .magneticDeclinationDescriptor();
            }

            public MagneticDeclination.Builder addRepeatedField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                var field1 = (MagneticDeclination.Builder) super
                        .addRepeatedField(field, value);
                return field1;
            }

            public final MagneticDeclination.Builder
            setUnknownFields(UnknownFieldSet unknownFields) {

                var unknownFields1 =
                        (MagneticDeclination.Builder) super
                                .setUnknownFields(unknownFields);
                return unknownFields1;
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class Record
            extends GeneratedMessageV3
            implements MessageOrBuilder {
        private static final Parser PARSER =
                new com.google.protobuf.AbstractParser() {
                    public Record parsePartialFrom(
                            com.google.protobuf.CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new Record(input, extensionRegistry);
                    }
                };
        private static final Record DEFAULT_INSTANCE = new Record();
        private int dataCase_ = 0;
        private Object data_;
        private byte memoizedIsInitialized = -1;

        private Record(GeneratedMessageV3.Builder builder) {
            super(builder);
        }

        private Record() {
        }

        private Record(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 10) {
                            if (dataCase_ == 1) {
                                Trackpoint.Builder subBuilder = ((Trackpoint) data_).toBuilder();
                                data_ = input.readMessage(Trackpoint.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Trackpoint) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 1;
                            } else {
                                data_ = input.readMessage(Trackpoint.parser(), extensionRegistry);
                                dataCase_ = 1;
                            }
                            continue;
                        } else if (tag == 18) {
                            if (dataCase_ == 2) {
                                TimerEvent.Builder subBuilder = ((TimerEvent) data_).toBuilder();
                                data_ = input.readMessage(TimerEvent.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((TimerEvent) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 2;
                            } else {
                                data_ = input.readMessage(TimerEvent.parser(), extensionRegistry);
                                dataCase_ = 2;
                            }
                            continue;
                        } else if (tag == 130) {
                            if (dataCase_ == 16) {
                                ButtonEvent.Builder subBuilder = ((ButtonEvent) data_).toBuilder();
                                data_ = input.readMessage(ButtonEvent.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((ButtonEvent) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 16;
                            } else {
                                data_ = input.readMessage(ButtonEvent.parser(), extensionRegistry);
                                dataCase_ = 16;
                            }
                            continue;
                        } else if (tag == 138) {
                            if (dataCase_ == 17) {
                                HardwareDescription.Builder subBuilder = ((HardwareDescription) data_).toBuilder();
                                data_ = input.readMessage(HardwareDescription.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((HardwareDescription) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 17;
                            } else {
                                data_ = input.readMessage(HardwareDescription.parser(), extensionRegistry);
                                dataCase_ = 17;
                            }
                            continue;
                        } else if (tag == 146) {
                            if (dataCase_ == 18) {
                                MagneticDeclination.Builder subBuilder = ((MagneticDeclination) data_).toBuilder();
                                data_ = input.readMessage(MagneticDeclination.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((MagneticDeclination) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 18;
                            } else {
                                data_ = input.readMessage(MagneticDeclination.parser(), extensionRegistry);
                                dataCase_ = 18;
                            }
                            continue;
                        } else {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            continue;
                        }
                    }
                    done = true;
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            }
            finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return SensorEvents.recordDescriptor();
        }

        public static Record getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Record.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Record parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (Record) PARSER.parseFrom(data);
        }

        static Parser parserForType() {
            return PARSER;
        }

        static void setDataCase(Record message, int value) {
            message.dataCase_ = value;
        }

        static void setData(Record message, Object value) {
            message.data_ = value;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return SensorEvents.recordFieldAccessorTable()
                    .ensureFieldAccessorsInitialized(Record.class, Builder.class);
        }

        @SuppressWarnings("unused")
        public boolean hasButtonEvent() {
            return dataCase_ == 16;
        }

        public ButtonEvent getButtonEvent() {
            if (dataCase_ == 16) {
                return (ButtonEvent) data_;
            }
            return ButtonEvent.getDefaultInstance();
        }

        public Record getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        @SuppressWarnings("unused")
        public HardwareDescription getHardwareDescription() {
            if (dataCase_ == 17) {
                return (HardwareDescription) data_;
            }
            return HardwareDescription.getDefaultInstance();
        }

        @SuppressWarnings("unused")
        public MagneticDeclination
        getMagneticDeclination() {
            if (dataCase_ == 18) {
                return (MagneticDeclination) data_;
            }
            return MagneticDeclination.getDefaultInstance();
        }

        public DataCase getDataCase() {
            return DataCase.forNumber(
                    dataCase_);
        }

        @SuppressWarnings("unused")
        public boolean hasTimerEvent() {
            return dataCase_ == 2;
        }

        public TimerEvent getTimerEvent() {
            if (dataCase_ == 2) {
                return (TimerEvent) data_;
            }
            return TimerEvent.getDefaultInstance();
        }

        @SuppressWarnings("unused")
        public boolean hasTrackpoint() {
            return dataCase_ == 1;
        }

        public Trackpoint getTrackpoint() {
            if (dataCase_ == 1) {
                return (Trackpoint) data_;
            }
            return Trackpoint.getDefaultInstance();
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Record)) {
                return super.equals(obj);
            }
            Record other = (Record) obj;

            if (!getDataCase().equals(other.getDataCase())) {
                return false;
            }
            switch (dataCase_) {
                case 1:
                    if (!getTrackpoint()
                            .equals(other.getTrackpoint())) {
                        return false;
                    }
                    break;
                case 2:
                    if (!getTimerEvent()
                            .equals(other.getTimerEvent())) {
                        return false;
                    }
                    break;
                case 16:
                    if (!getButtonEvent()
                            .equals(other.getButtonEvent())) {
                        return false;
                    }
                    break;
                case 17:
                    if (!getHardwareDescription()
                            .equals(other.getHardwareDescription())) {
                        return false;
                    }
                    break;
                case 18:
                    if (!getMagneticDeclination()
                            .equals(other.getMagneticDeclination())) {
                        return false;
                    }
                    break;
                case 0:
                default:
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            switch (dataCase_) {
                case 1:
                    hash = (37 * hash) + 1;
                    hash = (53 * hash) + getTrackpoint().hashCode();
                    break;
                case 2:
                    hash = (37 * hash) + 2;
                    hash = (53 * hash) + getTimerEvent().hashCode();
                    break;
                case 16:
                    hash = (37 * hash) + 16;
                    hash = (53 * hash) + getButtonEvent().hashCode();
                    break;
                case 17:
                    hash = (37 * hash) + 17;
                    hash = (53 * hash) + getHardwareDescription().hashCode();
                    break;
                case 18:
                    hash = (37 * hash) + 18;
                    hash = (53 * hash) + getMagneticDeclination().hashCode();
                    break;
                case 0:
                default:
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public Record.Builder newBuilderForType() {
            return newBuilder();
        }

        protected Record.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Record.Builder(parent);
        }

        public Record.Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Record.Builder() : new Record.Builder().mergeFrom(this);
        }

        public final UnknownFieldSet getUnknownFields()
        {
            return unknownFields;
        }

        public enum DataCase
                implements Internal.EnumLite {
            /**
             * <code>Trackpoint = 1;</code>
             */
            @SuppressWarnings("unused") TRACKPOINT(1),
            /**
             * <code>TimerEvent = 2;</code>
             */
            @SuppressWarnings("unused") TIMER_EVENT(2),
            /**
             * <code>ButtonEvent = 16;</code>
             */
            @SuppressWarnings("unused") BUTTON_EVENT(16),
            /**
             * <code>HardwareDescription = 17;</code>
             */
            @SuppressWarnings("unused") HARDWARE_DESCRIPTION(17),
            /**
             * <code>MagneticDeclination = 18;</code>
             */
            @SuppressWarnings("unused") MAGNETIC_DECLINATION(18),
            RECORD_NOT_SET(0);
            private final int value;

            DataCase(int value) {
                this.value = value;
            }

            public static Record.DataCase forNumber(
                    int value) {
                switch (value) {
                    case 1:
                        return TRACKPOINT;
                    case 2:
                        return TIMER_EVENT;
                    case 16:
                        return BUTTON_EVENT;
                    case 17:
                        return HARDWARE_DESCRIPTION;
                    case 18:
                        return MAGNETIC_DECLINATION;
                    case 0:
                        return RECORD_NOT_SET;
                    default:
                        return null;
                }
            }
            public int getNumber() {
                return this.value;
            }

        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                MessageOrBuilder {
            private SingleFieldBuilderV3 trackpointBuilder;
            private SingleFieldBuilderV3 timerEventBuilder;
            private SingleFieldBuilderV3 buttonEventBuilder;
            private SingleFieldBuilderV3 hardwareDescriptionBuilder;
            private SingleFieldBuilderV3 magneticDeclinationBuilder;
            private int dataCase_ = 0;
            private Object data_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return internal_static_sensor_event_Record_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(Record.class, Record.Builder.class);
            }

            public Record.Builder setField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return (Record.Builder) super.setField(field, value);
            }

            public Record build() {
                Record result = buildPartial();
                if (!result.isInitialized()) {
                    throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public Record buildPartial() {
                Record result = new Record(this);
                if (dataCase_ == 1) {
                    if (trackpointBuilder == null) {
                        Record.setData(result, data_);
                    } else {
                        Record.setData(result, trackpointBuilder.build());
                    }
                }
                if (dataCase_ == 2) {
                    if (timerEventBuilder == null) {
                        Record.setData(result, data_);
                    } else {
                        Record.setData(result, timerEventBuilder.build());
                    }
                }
                if (dataCase_ == 16) {
                    if (buttonEventBuilder == null) {
                        Record.setData(result, data_);
                    } else {
                        Record.setData(result, buttonEventBuilder.build());
                    }
                }
                if (dataCase_ == 17) {
                    if (hardwareDescriptionBuilder == null) {
                        Record.setData(result, data_);
                    } else {
                        Record.setData(result, hardwareDescriptionBuilder.build());
                    }
                }
                if (dataCase_ == 18) {
                    if (magneticDeclinationBuilder == null) {
                        Record.setData(result, data_);
                    } else {
                        Record.setData(result, magneticDeclinationBuilder.build());
                    }
                }
                Record.setDataCase(result, dataCase_);
                onBuilt();
                return result;
            }

            public Record.Builder clone() {
                return (Record.Builder) super.clone();
            }

            public Record getDefaultInstanceForType() {
                return Record.getDefaultInstance();
            }

            public Record.Builder mergeFrom(Record other) {
                if (other == Record.getDefaultInstance()) {
                    return this;
                }
                switch (other.getDataCase()) {
                    case TRACKPOINT: {
                        mergeTrackpoint(other.getTrackpoint());
                        break;
                    }
                    case TIMER_EVENT: {
                        mergeTimerEvent(other.getTimerEvent());
                        break;
                    }
                    case BUTTON_EVENT: {
                        mergeButtonEvent(other.getButtonEvent());
                        break;
                    }
                    case HARDWARE_DESCRIPTION: {
                        mergeHardwareDescription(other.getHardwareDescription());
                        break;
                    }
                    case MAGNETIC_DECLINATION: {
                        mergeMagneticDeclination(other.getMagneticDeclination());
                        break;
                    }
                    default:
                        break;
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public Record.Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) {
                try {
                    Record parsedMessage = null;
                    try {
                        parsedMessage = (Record) Record.parserForType().parsePartialFrom(input, extensionRegistry);
                    }
                    catch (InvalidProtocolBufferException e) {
                        parsedMessage = (Record) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                    finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }
                catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public Record.Builder mergeFrom(Message other) {
                if (other instanceof Record) {
                    return mergeFrom((Record) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Record.Builder mergeButtonEvent(ButtonEvent value) {
                if (buttonEventBuilder == null) {
                    if (dataCase_ == 16 && data_ != ButtonEvent.getDefaultInstance()) {
                        data_ = ButtonEvent.newBuilder((ButtonEvent) data_)
                                .mergeFrom(value).buildPartial();
                    } else {
                        data_ = value;
                    }
                    onChanged();
                } else {
                    if (dataCase_ == 16) {
                        buttonEventBuilder.mergeFrom(value);
                    }
                    buttonEventBuilder.setMessage(value);
                }
                dataCase_ = 16;
                return this;
            }

            public Record.Builder mergeHardwareDescription(HardwareDescription value) {
                if (hardwareDescriptionBuilder == null) {
                    if (dataCase_ == 17 && data_ != HardwareDescription.getDefaultInstance()) {
                        data_ = HardwareDescription.newBuilder((HardwareDescription) data_)
                                .mergeFrom(value).buildPartial();
                    } else {
                        data_ = value;
                    }
                    onChanged();
                } else {
                    if (dataCase_ == 17) {
                        hardwareDescriptionBuilder.mergeFrom(value);
                    }
                    hardwareDescriptionBuilder.setMessage(value);
                }
                dataCase_ = 17;
                return this;
            }

            public Record.Builder mergeMagneticDeclination(MagneticDeclination value) {
                if (magneticDeclinationBuilder == null) {
                    if (dataCase_ == 18 && data_ != MagneticDeclination.getDefaultInstance()) {
                        data_ = MagneticDeclination.newBuilder((MagneticDeclination) data_)
                                .mergeFrom(value).buildPartial();
                    } else {
                        data_ = value;
                    }
                    onChanged();
                } else {
                    if (dataCase_ == 18) {
                        magneticDeclinationBuilder.mergeFrom(value);
                    }
                    magneticDeclinationBuilder.setMessage(value);
                }
                dataCase_ = 18;
                return this;
            }

            public Record.Builder mergeTimerEvent(TimerEvent value) {
                if (timerEventBuilder == null) {
                    if (dataCase_ == 2 && data_ != TimerEvent.getDefaultInstance()) {
                        data_ = TimerEvent.newBuilder((TimerEvent) data_)
                                .mergeFrom(value).buildPartial();
                    } else {
                        data_ = value;
                    }
                    onChanged();
                } else {
                    if (dataCase_ == 2) {
                        timerEventBuilder.mergeFrom(value);
                    }
                    timerEventBuilder.setMessage(value);
                }
                dataCase_ = 2;
                return this;
            }

            public Record.Builder mergeTrackpoint(Trackpoint value) {
                if (trackpointBuilder == null) {
                    if (dataCase_ == 1 && data_ != Trackpoint.getDefaultInstance()) {
                        data_ = Trackpoint.newBuilder((Trackpoint) data_)
                                .mergeFrom(value).buildPartial();
                    } else {
                        data_ = value;
                    }
                    onChanged();
                } else {
                    if (dataCase_ == 1) {
                        trackpointBuilder.mergeFrom(value);
                    }
                    trackpointBuilder.setMessage(value);
                }
                dataCase_ = 1;
                return this;
            }

            public final Record.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {

                var unknownFields1 =
                        (Record.Builder) super
                                .mergeUnknownFields(unknownFields);
                return unknownFields1;
            }

            public Record.Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
                var field1 = (Record.Builder) super
                        .addRepeatedField(field, value);
                return field1;
            }

            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return SensorEvents.recordDescriptor();
            }

            public final Record.Builder setUnknownFields(UnknownFieldSet unknownFields) {

                var unknownFields1 =
                        (Record.Builder) super
                                .setUnknownFields(unknownFields);
                return unknownFields1;
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class Trackpoint
            extends GeneratedMessageV3
            implements MessageOrBuilder {
        private static final Parser PARSER =
                new com.google.protobuf.AbstractParser() {
                    public Trackpoint parsePartialFrom(
                            com.google.protobuf.CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new Trackpoint(input, extensionRegistry);
                    }
                };
        private static final Trackpoint DEFAULT_INSTANCE =
                new Trackpoint();
        private int field1_;
        private int field2_;
        private int field3_;
        private int field4_;
        private int field5_;
        private int field6_;
        private int field7_;
        private int field8_;
        private int field9_;
        private int field10_;
        private byte memoizedIsInitialized = -1;

        private Trackpoint(GeneratedMessageV3.Builder builder) {
            super(builder);
        }

        private Trackpoint() {
        }

        private Trackpoint(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {

                            field1_ = input.readUInt32();
                            break;
                        }
                        case 16: {

                            field2_ = input.readUInt32();
                            break;
                        }
                        case 24: {

                            field3_ = input.readSInt32();
                            break;
                        }
                        case 32: {

                            field4_ = input.readSInt32();
                            break;
                        }
                        case 40: {

                            field5_ = input.readUInt32();
                            break;
                        }
                        case 48: {

                            field6_ = input.readUInt32();
                            break;
                        }
                        case 56: {

                            field7_ = input.readSInt32();
                            break;
                        }
                        case 64: {

                            field8_ = input.readSInt32();
                            break;
                        }
                        case 72: {

                            field9_ = input.readSInt32();
                            break;
                        }
                        case 80: {

                            field10_ = input.readSInt32();
                            break;
                        }
                    }
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            }
            finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return SensorEvents.trackpointDescriptor();
        }

        public static Trackpoint getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Trackpoint.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Trackpoint.Builder newBuilder(
                Trackpoint prototype) {
            return DEFAULT_INSTANCE.toBuilder()
                    .mergeFrom(prototype);
        }

        public static Parser parser() {
            return PARSER;
        }

        static Parser parserForType() {
            return PARSER;
        }

        static void setField1(Trackpoint message, int value) {
            message.field1_ = value;
        }

        static void setField2(Trackpoint message, int value) {
            message.field2_ = value;
        }

        static void setField3(Trackpoint message, int value) {
            message.field3_ = value;
        }

        static void setField4(Trackpoint message, int value) {
            message.field4_ = value;
        }

        static void setField5(Trackpoint message, int value) {
            message.field5_ = value;
        }

        static void setField6(Trackpoint message, int value) {
            message.field6_ = value;
        }

        static void setField7(Trackpoint message, int value) {
            message.field7_ = value;
        }

        static void setField8(Trackpoint message, int value) {
            message.field8_ = value;
        }

        static void setField9(Trackpoint message, int value) {
            message.field9_ = value;
        }

        static void setField10(Trackpoint message, int value) {
            message.field10_ = value;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return SensorEvents.trackpointFieldAccessorTable()
                    .ensureFieldAccessorsInitialized(Trackpoint.class, Builder.class);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public Trackpoint getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public int getField1() {
            return field1_;
        }

        public int getField2() {
            return field2_;
        }

        public int getField3() {
            return field3_;
        }

        public int getField4() {
            return field4_;
        }

        public int getField5() {
            return field5_;
        }

        public int getField6() {
            return field6_;
        }

        public int getField7() {
            return field7_;
        }

        public int getField8() {
            return field8_;
        }

        public int getField9() {
            return field9_;
        }

        public int getField10() {
            return field10_;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Trackpoint)) {
                return super.equals(obj);
            }
            Trackpoint other = (Trackpoint) obj;

            if (getField1()
                    != other.getField1()) {
                return false;
            }
            if (getField2()
                    != other.getField2()) {
                return false;
            }
            if (getField3()
                    != other.getField3()) {
                return false;
            }
            if (getField4()
                    != other.getField4()) {
                return false;
            }
            if (getField5()
                    != other.getField5()) {
                return false;
            }
            if (getField6()
                    != other.getField6()) {
                return false;
            }
            if (getField7()
                    != other.getField7()) {
                return false;
            }
            if (getField8()
                    != other.getField8()) {
                return false;
            }
            if (getField9()
                    != other.getField9()) {
                return false;
            }
            if (getField10()
                    != other.getField10()) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getField1();
            hash = (37 * hash) + 2;
            hash = (53 * hash) + getField2();
            hash = (37 * hash) + 3;
            hash = (53 * hash) + getField3();
            hash = (37 * hash) + 4;
            hash = (53 * hash) + getField4();
            hash = (37 * hash) + 5;
            hash = (53 * hash) + getField5();
            hash = (37 * hash) + 6;
            hash = (53 * hash) + getField6();
            hash = (37 * hash) + 7;
            hash = (53 * hash) + getField7();
            hash = (37 * hash) + 8;
            hash = (53 * hash) + getField8();
            hash = (37 * hash) + 9;
            hash = (53 * hash) + getField9();
            hash = (37 * hash) + 10;
            hash = (53 * hash) + getField10();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public Trackpoint.Builder newBuilderForType() {
            return newBuilder();
        }

        protected Trackpoint.Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            return new Trackpoint.Builder(parent);
        }

        public Trackpoint.Builder toBuilder() {
            return
                    this == DEFAULT_INSTANCE
                            ? new Trackpoint.Builder() :
                            new Trackpoint.Builder().mergeFrom(this);
        }

        public final UnknownFieldSet getUnknownFields()
        {
            return unknownFields;
        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                MessageOrBuilder {
            private int field1_;
            private int field2_;
            private int field3_;
            private int field4_;
            private int field5_;
            private int field6_;
            private int field7_;
            private int field8_;
            private int field9_;
            private int field10_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return internal_static_sensor_event_Trackpoint_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(Trackpoint.class,
                                Builder.class);
            }

            public Trackpoint.Builder setField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return (Trackpoint.Builder) super.setField(field,
                        value);
            }

            public Trackpoint build() {
                Trackpoint result = buildPartial();
                if (!result.isInitialized()) {
                    throw com.google.protobuf.AbstractMessage.Builder
                            .newUninitializedMessageException(result);
                }
                return result;
            }

            public Trackpoint buildPartial() {
                Trackpoint result = new Trackpoint(this);
                Trackpoint.setField1(result, field1_);
                Trackpoint.setField2(result, field2_);
                Trackpoint.setField3(result, field3_);
                Trackpoint.setField4(result, field4_);
                Trackpoint.setField5(result, field5_);
                Trackpoint.setField6(result, field6_);
                Trackpoint.setField7(result, field7_);
                Trackpoint.setField8(result, field8_);
                Trackpoint.setField9(result, field9_);
                Trackpoint.setField10(result, field10_);
                onBuilt();
                return result;
            }

            public Trackpoint.Builder clone() {
                return (Trackpoint.Builder) super.clone();
            }

            public Trackpoint getDefaultInstanceForType() {
                return Trackpoint.getDefaultInstance();
            }

            public Trackpoint.Builder mergeFrom(
                    Trackpoint other) {
                if (other == Trackpoint.getDefaultInstance()) {
                    return this;
                }
                if (other.getField1() != 0) {
                    setField1(other.getField1());
                }
                if (other.getField2() != 0) {
                    setField2(other.getField2());
                }
                if (other.getField3() != 0) {
                    setField3(other.getField3());
                }
                if (other.getField4() != 0) {
                    setField4(other.getField4());
                }
                if (other.getField5() != 0) {
                    setField5(other.getField5());
                }
                if (other.getField6() != 0) {
                    setField6(other.getField6());
                }
                if (other.getField7() != 0) {
                    setField7(other.getField7());
                }
                if (other.getField8() != 0) {
                    setField8(other.getField8());
                }
                if (other.getField9() != 0) {
                    setField9(other.getField9());
                }
                if (other.getField10() != 0) {
                    setField10(other.getField10());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public Trackpoint.Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) {
                try {
                    Trackpoint parsedMessage = null;
                    try {
                        parsedMessage = (Trackpoint) Trackpoint.parserForType()
                                .parsePartialFrom(input, extensionRegistry);
                    }
                    catch (InvalidProtocolBufferException e) {
                        parsedMessage = (Trackpoint) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                    finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }
                catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public Trackpoint.Builder setField1(int value) {

                field1_ = value;
                onChanged();
                return this;
            }

            public Trackpoint.Builder mergeFrom(
                    Message other) {
                if (other instanceof Trackpoint) {
                    return mergeFrom((Trackpoint) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public final Trackpoint.Builder mergeUnknownFields(
                    UnknownFieldSet unknownFields) {

                var unknownFields1 =
                        (Trackpoint.Builder) super.mergeUnknownFields(unknownFields);
                return unknownFields1;
            }

            public Trackpoint.Builder setField2(int value) {

                field2_ = value;
                onChanged();
                return this;
            }

            public Trackpoint.Builder setField3(int value) {

                field3_ = value;
                onChanged();
                return this;
            }

            public Trackpoint.Builder setField4(int value) {

                field4_ = value;
                onChanged();
                return this;
            }

            public Trackpoint.Builder setField5(int value) {

                field5_ = value;
                onChanged();
                return this;
            }

            public Trackpoint.Builder setField6(int value) {

                field6_ = value;
                onChanged();
                return this;
            }

            public Trackpoint.Builder setField7(int value) {

                field7_ = value;
                onChanged();
                return this;
            }

            public Trackpoint.Builder setField8(int value) {

                field8_ = value;
                onChanged();
                return this;
            }

            public Trackpoint.Builder setField9(int value) {

                field9_ = value;
                onChanged();
                return this;
            }

            public Trackpoint.Builder setField10(int value) {

                field10_ = value;
                onChanged();
                return this;
            }

            public Trackpoint.Builder addRepeatedField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                var field1 = (Trackpoint.Builder) super
                        .addRepeatedField(field, value);
                return field1;
            }

            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return SensorEvents.trackpointDescriptor();
            }

            public final Trackpoint.Builder
            setUnknownFields(UnknownFieldSet unknownFields) {

                var unknownFields1 =
                        (Trackpoint.Builder) super
                                .setUnknownFields(unknownFields);
                return unknownFields1;
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class TimerEvent
            extends GeneratedMessageV3
            implements MessageOrBuilder {
        private static final Parser
                PARSER = new com.google.protobuf.AbstractParser() {
            public TimerEvent parsePartialFrom(
                    com.google.protobuf.CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new TimerEvent(input, extensionRegistry);
            }
        };
        private static final TimerEvent
                DEFAULT_INSTANCE = new TimerEvent();
        private int type_;
        private int seconds_;
        private byte memoizedIsInitialized = -1;

        private TimerEvent(GeneratedMessageV3.Builder
                                   builder) {
            super(builder);
        }

        private TimerEvent() {
            type_ = 0;
        }

        private TimerEvent(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            int rawValue = input.readEnum();

                            type_ = rawValue;
                            break;
                        }
                        case 16: {

                            seconds_ = input.readInt32();
                            break;
                        }
                    }
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            }
            finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return SensorEvents.timerEventDescriptor();
        }

        public static TimerEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static TimerEvent.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static TimerEvent.Builder newBuilder(
                TimerEvent prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser parser() {
            return PARSER;
        }

        static Parser parserForType() {
            return PARSER;
        }

        static int typeValueOf(TimerEvent message) {
            return message.type_;
        }

        static void setSeconds(TimerEvent message, int value) {
            message.seconds_ = value;
        }

        static void setTypeValue(TimerEvent message, int value) {
            message.type_ = value;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return SensorEvents.timerEventFieldAccessorTable()
                    .ensureFieldAccessorsInitialized(TimerEvent.class, TimerEvent.Builder.class);
        }

        public int getSeconds() {
            return seconds_;
        }

        public TimerType getType() {
            @SuppressWarnings("deprecation")
            TimerType result = TimerType.valueOf(type_);
            return result == null ? TimerType.UNRECOGNIZED : result;
        }

        public int getTypeValue() {
            return type_;
        }

        public TimerEvent getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof TimerEvent)) {
                return super.equals(obj);
            }
            TimerEvent other = (TimerEvent) obj;

            if (type_ != other.type_) {
                return false;
            }
            if (getSeconds()
                    != other.getSeconds()) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + 1;
            hash = (53 * hash) + type_;
            hash = (37 * hash) + 2;
            hash = (53 * hash) + getSeconds();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public TimerEvent.Builder newBuilderForType() {
            return newBuilder();
        }

        protected TimerEvent.Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            return new TimerEvent.Builder(parent);
        }

        public TimerEvent.Builder toBuilder() {
            return
                    this == DEFAULT_INSTANCE
                            ? new TimerEvent.Builder() :
                            new TimerEvent.Builder().mergeFrom(this);
        }

        public final UnknownFieldSet getUnknownFields()
        {
            return unknownFields;
        }

        public enum TimerType
                implements Internal.EnumLite {
            /**
             * <code>TIMER_NONE = 0;</code>
             */
            TIMER_NONE(0),
            /**
             * <code>TIMER_STARTED = 1;</code>
             */
            TIMER_STARTED(1),
            /**
             * <code>TIMER_STOPPED = 2;</code>
             */
            TIMER_STOPPED(2),
            /**
             * <code>TIMER_EXPIRED = 3;</code>
             */
            TIMER_EXPIRED(3),
            /**
             * <code>TIMER_TICK = 4;</code>
             */
            TIMER_TICK(4),
            UNRECOGNIZED(-1),
            ;

            private static final Internal.EnumLiteMap internalValueMap =
                    new Internal.EnumLiteMap() {
                        public Internal.EnumLite findValueByNumber(int number) { return forNumber(number); }
                    };

            private static final TimerEvent.TimerType[] VALUES = values();

            private final int value;

            private TimerType(int value) {
                this.value = value;
            }

            /**
             * @param value The numeric wire value of the corresponding enum entry.
             * @return The enum associated with the given numeric wire value.
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static TimerEvent.TimerType valueOf(int value) {
                return forNumber(value);
            }

            /**
             * @param value The numeric wire value of the corresponding enum entry.
             * @return The enum associated with the given numeric wire value.
             */
            public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() { return TimerEvent.getDescriptor().getEnumTypes().get(0).getValues().get(ordinal()); }
            public static TimerType valueOf(com.google.protobuf.Descriptors.EnumValueDescriptor desc) { return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()]; }
            public static TimerEvent.TimerType forNumber(int value) {
                switch (value) {
                    case 0:
                        return TIMER_NONE;
                    case 1:
                        return TIMER_STARTED;
                    case 2:
                        return TIMER_STOPPED;
                    case 3:
                        return TIMER_EXPIRED;
                    case 4:
                        return TIMER_TICK;
                    default:
                        return null;
                }
            }

            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder>
                implements MessageOrBuilder {
            private int type_ = 0;
            private int seconds_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return internal_static_sensor_event_TimerEvent_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(TimerEvent.class,
                                TimerEvent.Builder.class);
            }

            public TimerEvent.Builder setField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return (TimerEvent.Builder) super.setField(field, value);
            }

            public TimerEvent build() {
                TimerEvent result = buildPartial();
                if (!result.isInitialized()) {
                    throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public TimerEvent buildPartial() {
                TimerEvent result = new TimerEvent(this);
                TimerEvent.setTypeValue(result, type_);
                TimerEvent.setSeconds(result, seconds_);
                onBuilt();
                return result;
            }

            public TimerEvent.Builder clone() {
                return (TimerEvent.Builder) super.clone();
            }

            public TimerEvent getDefaultInstanceForType() {
                return TimerEvent.getDefaultInstance();
            }

            public TimerEvent.Builder mergeFrom(
                    TimerEvent other) {
                if (other == TimerEvent.getDefaultInstance()) {
                    return this;
                }
                if (TimerEvent.typeValueOf(other) != 0) {
                    setTypeValue(other.getTypeValue());
                }
                if (other.getSeconds() != 0) {
                    setSeconds(other.getSeconds());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public TimerEvent.Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) {
                try {
                    TimerEvent parsedMessage = null;
                    try {
                        parsedMessage = (TimerEvent) TimerEvent.parserForType().parsePartialFrom(input, extensionRegistry);
                    }
                    catch (InvalidProtocolBufferException e) {
                        parsedMessage = (TimerEvent) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                    finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }
                catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public TimerEvent.Builder setSeconds(
                    int value) {
                seconds_ = value;
                onChanged();
                return this;
            }

            public TimerType getType() { TimerType r = TimerType.forNumber(type_); return r == null ? TimerType.UNRECOGNIZED : r; }
            public int getTypeValue() { return type_; }
            public TimerEvent.Builder setType(TimerType value) { type_ = value.getNumber(); onChanged(); return this; }
            public TimerEvent.Builder clearType() { type_ = 0; onChanged(); return this; }
            public int getSeconds() { return seconds_; }
            public TimerEvent.Builder clearSeconds() { seconds_ = 0; onChanged(); return this; }
            public TimerEvent.Builder setTypeValue(int value) {
                type_ = value;
                onChanged();
                return this;
            }

            public TimerEvent.Builder mergeFrom(Message other) {
                if (other instanceof TimerEvent) {
                    return mergeFrom((TimerEvent) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public final TimerEvent.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                var unknownFields1 = (TimerEvent.Builder) super
                        .mergeUnknownFields(unknownFields);
                return unknownFields1;
            }

            public TimerEvent.Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor
                                                field, Object value) {
                var field1 = (Builder) super.addRepeatedField(field, value);
                return field1;
            }

            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return SensorEvents.timerEventDescriptor();
            }

            public final TimerEvent.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                var unknownFields1 = (TimerEvent.Builder) super
                        .setUnknownFields(unknownFields);
                return unknownFields1;
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}

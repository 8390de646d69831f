package sensor;

import java.io.IOException;

import w2.C_2;
import w2.E_2;
import w2.H_2;
import w2.O_2;
import w2.n_2;
import w2.p_2;
import w2.r_2;
import w2.s_2;
import w2.z_2;

public abstract class SensorEvents {
    // file descriptor built from the embedded schema data
    private static w2.i_2.h_2
            descriptor = w2.i_2.h_2.r(new String[]{""}, new w2.i_2.h_2[0]);
    private static final w2.i_2.b_2
            internal_static_sensor_event_Record_descriptor = (w2.i_2.b_2) getDescriptor().l().get(0);
    private static final p_2.f_2
            internal_static_sensor_event_Record_fieldAccessorTable = new p_2.f_2(
            recordDescriptor(), new String[]{"Trackpoint", "TimerEvent", "ButtonEvent", "HardwareDescription", "MagneticDeclination",
            "Record",});
    private static final w2.i_2.b_2
            internal_static_sensor_event_Trackpoint_descriptor = (w2.i_2.b_2) getDescriptor().l().get(1);
    private static final p_2.f_2
            internal_static_sensor_event_Trackpoint_fieldAccessorTable = new p_2.f_2(
            trackpointDescriptor(), new String[]{"", "", "", "", "", "", "", "",
            "", "",});
    private static final w2.i_2.b_2
            internal_static_sensor_event_TimerEvent_descriptor = (w2.i_2.b_2) getDescriptor().l().get(2);
    private static final p_2.f_2
            internal_static_sensor_event_TimerEvent_fieldAccessorTable = new p_2.f_2(
            timerEventDescriptor(), new String[]{"Type", "Seconds",});
    private static final w2.i_2.b_2
            internal_static_sensor_event_ButtonEvent_descriptor = (w2.i_2.b_2) getDescriptor().l().get(3);
    private static final p_2.f_2
            internal_static_sensor_event_ButtonEvent_fieldAccessorTable = new p_2.f_2(
            buttonEventDescriptor(), new String[]{"Type",});
    private static final w2.i_2.b_2
            internal_static_sensor_event_HardwareDescription_descriptor = (w2.i_2.b_2) getDescriptor()
            .l().get(4);
    private static final p_2.f_2
            internal_static_sensor_event_HardwareDescription_fieldAccessorTable = new p_2.f_2(
            hardwareDescriptionDescriptor(), new String[]{"ModelId", "HardwareId", "FirmwareId", "SerialNumber",});
    private static final w2.i_2.b_2
            internal_static_sensor_event_MagneticDeclination_descriptor = (w2.i_2.b_2) getDescriptor()
            .l().get(5);
    private static final p_2.f_2
            internal_static_sensor_event_MagneticDeclination_fieldAccessorTable = new p_2.f_2(
            magneticDeclinationDescriptor(), new String[]{"Declination",});

    public static w2.i_2.h_2
    getDescriptor() {
        return descriptor;
    }

    static w2.i_2.b_2
    buttonEventDescriptor() {
        return internal_static_sensor_event_ButtonEvent_descriptor;
    }

    static p_2.f_2
    buttonEventFieldAccessorTable() {
        return internal_static_sensor_event_ButtonEvent_fieldAccessorTable;
    }

    static w2.i_2.b_2
    hardwareDescriptionDescriptor() {
        return internal_static_sensor_event_HardwareDescription_descriptor;
    }

    static p_2.f_2
    hardwareDescriptionFieldAccessorTable() {
        return internal_static_sensor_event_HardwareDescription_fieldAccessorTable;
    }

    static w2.i_2.b_2
    magneticDeclinationDescriptor() {
        return internal_static_sensor_event_MagneticDeclination_descriptor;
    }

    static p_2.f_2
    magneticDeclinationFieldAccessorTable() {
        return internal_static_sensor_event_MagneticDeclination_fieldAccessorTable;
    }

    static w2.i_2.b_2
    recordDescriptor() {
        return internal_static_sensor_event_Record_descriptor;
    }

    static p_2.f_2
    recordFieldAccessorTable() {
        return internal_static_sensor_event_Record_fieldAccessorTable;
    }

    static w2.i_2.b_2
    timerEventDescriptor() {
        return internal_static_sensor_event_TimerEvent_descriptor;
    }

    static p_2.f_2
    timerEventFieldAccessorTable() {
        return internal_static_sensor_event_TimerEvent_fieldAccessorTable;
    }

    static w2.i_2.b_2
    trackpointDescriptor() {
        return internal_static_sensor_event_Trackpoint_descriptor;
    }

    static p_2.f_2
    trackpointFieldAccessorTable() {
        return internal_static_sensor_event_Trackpoint_fieldAccessorTable;
    }

    public static final class ButtonEvent
            extends p_2
            implements C_2 {
        private static final E_2
                PARSER = new w2.c_2() {
            public ButtonEvent b(
                    w2.g_2 input,
                    n_2 extensionRegistry)
                    throws s_2 {
                return new ButtonEvent(input, extensionRegistry);
            }
        };
        private static final ButtonEvent
                DEFAULT_INSTANCE = new ButtonEvent();
        private int type_;
        private byte memoizedIsInitialized = -1;

        private ButtonEvent(p_2.b_2 builder) {
            super(builder);
        }

        private ButtonEvent() {
            type_ = 0;
        }

        private ButtonEvent(
                w2.g_2 input,
                n_2 extensionRegistry)
                throws s_2 {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            O_2.b_2 unknownFields =
                    O_2.t();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.D();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!S(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            int rawValue = input.n();

                            type_ = rawValue;
                            break;
                        }
                    }
                }
            }
            catch (s_2 e) {
                throw e.j(this);
            }
            catch (IOException e) {
                throw new s_2(e).j(this);
            }
            finally {
                h = unknownFields.a();
                O();
            }
        }

        public static final w2.i_2.b_2
        getDescriptor() {
            return SensorEvents.buttonEventDescriptor();
        }

        public static ButtonEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ButtonEvent.Builder newBuilder() {
            return DEFAULT_INSTANCE.d();
        }

        public static ButtonEvent.Builder newBuilder(ButtonEvent prototype) {
            return DEFAULT_INSTANCE.d().mergeFrom(prototype);
        }

        public static E_2 parser() {
            return PARSER;
        }

        static E_2 parserForType() {
            return PARSER;
        }

        static int typeValueOf(ButtonEvent message) {
            return message.type_;
        }

        static void setTypeValue(ButtonEvent message, int value) {
            message.type_ = value;
        }

        protected p_2.f_2
        L() {
            return SensorEvents.buttonEventFieldAccessorTable()
                    .d(ButtonEvent.class, Builder.class);
        }

        public ButtonEvent.ButtonType getType() {
            @SuppressWarnings("deprecation")
            ButtonEvent.ButtonType result = ButtonEvent.ButtonType.valueOf(type_);
            return result == null ? ButtonEvent.ButtonType.UNRECOGNIZED : result;
        }

        public int getTypeValue() {
            return type_;
        }

        public ButtonEvent c() {
            return DEFAULT_INSTANCE;
        }

        public final boolean b() {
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
            if (!h.equals(other.h)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (f != 0) {
                return f;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + 1;
            hash = (53 * hash) + type_;
            hash = (29 * hash) + h.hashCode();
            f = hash;
            return hash;
        }

        public ButtonEvent.Builder g() {
            return newBuilder();
        }

        protected ButtonEvent.Builder Q(p_2.c_2 parent) {
            return new ButtonEvent.Builder(parent);
        }

        public ButtonEvent.Builder d() {
            return this == DEFAULT_INSTANCE
                    ? new ButtonEvent.Builder() : new ButtonEvent.Builder().mergeFrom(this);
        }

        public final O_2 j() {
            return h;
        }

        public enum ButtonType
                implements r_2.a_2 {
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

            private static final r_2.b_2 internalValueMap =
                    new r_2.b_2() {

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

            public final int a() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

        }

        public static final class Builder extends
                p_2.b_2 implements
                C_2 {
            private int type_ = 0;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    p_2.c_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (p_2.i) {
                }
            }

            protected p_2.f_2
            M() {
                return internal_static_sensor_event_ButtonEvent_fieldAccessorTable
                        .d(ButtonEvent.class, ButtonEvent.Builder.class);
            }

            public ButtonEvent.Builder e(
                    w2.i_2.g_2 field,
                    Object value) {
                return (Builder) super.G(field, value);
            }

            public ButtonEvent a() {
                ButtonEvent result = l();
                if (!result.b()) {
                    throw w2.a_2.a_3.E(result);
                }
                return result;
            }

            public ButtonEvent l() {
                ButtonEvent result = new ButtonEvent(this);
                ButtonEvent.setTypeValue(result, type_);
                R();
                return result;
            }

            public ButtonEvent.Builder clone() {
                return (ButtonEvent.Builder) super.H();
            }

            public ButtonEvent c() {
                return ButtonEvent.getDefaultInstance();
            }

            public ButtonEvent.Builder mergeFrom(ButtonEvent other) {
                if (other == ButtonEvent.getDefaultInstance()) {
                    return this;
                }
                if (ButtonEvent.typeValueOf(other) != 0) {
                    setTypeValue(other.getTypeValue());
                }
                D(other.h);
                S();
                return this;
            }

            public ButtonEvent.Builder k(
                    w2.g_2 input,
                    n_2 extensionRegistry) {
                try {
                    ButtonEvent parsedMessage = null;
                    try {
                        parsedMessage = (ButtonEvent) ButtonEvent.parserForType().b(input, extensionRegistry);
                    }
                    catch (s_2 e) {
                        parsedMessage = (ButtonEvent) e.a();
                        throw e.l();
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
                S();
                return this;
            }

            public ButtonEvent.Builder B(
                    z_2 other) {
                if (other instanceof ButtonEvent) {
                    return mergeFrom((ButtonEvent) other);
                } else {
                    super.B(other);
                    return this;
                }
            }

            public final ButtonEvent.Builder D(O_2 unknownFields) {
                var unknownFields1 = (ButtonEvent.Builder) super
                        .Q(unknownFields);
                return unknownFields1;
            }

            public w2.i_2.b_2
            h() {
                return SensorEvents.buttonEventDescriptor();
            }

            public ButtonEvent.Builder f(w2.i_2.g_2
                                                 field, Object value) {
                var field1 = (ButtonEvent.Builder) super
                        .T(field, value);
                return field1;
            }

            public final ButtonEvent.Builder U(
                    O_2 unknownFields) {

                var unknownFields1 = (ButtonEvent.Builder) super
                        .U(unknownFields);
                return unknownFields1;
            }

            public z_2.a_2 s(
                    O_2 unknownFields) {
                return this.U(unknownFields);
            }

            public z_2.a_2 w(z_2 other) {
                return this.B(other);
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class HardwareDescription
            extends p_2
            implements
            C_2 {
        private static final E_2
                PARSER = new w2.c_2() {
            public HardwareDescription b(
                    w2.g_2 input,
                    n_2 extensionRegistry)
                    throws s_2 {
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

        private HardwareDescription(p_2.b_2
                                            builder) {
            super(builder);
        }

        private HardwareDescription() {
        }

        private HardwareDescription(
                w2.g_2 input,
                n_2 extensionRegistry)
                throws s_2 {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            O_2.b_2 unknownFields =
                    O_2.t();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.D();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!S(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {

                            modelId_ = input.s();
                            break;
                        }
                        case 16: {

                            hardwareId_ = input.s();
                            break;
                        }
                        case 24: {

                            firmwareId_ = input.s();
                            break;
                        }
                        case 32: {

                            serialNumber_ = input.s();
                            break;
                        }
                    }
                }
            }
            catch (s_2 e) {
                throw e.j(this);
            }
            catch (IOException e) {
                throw new s_2(e).j(this);
            }
            finally {
                h = unknownFields.a();
                O();
            }
        }

        public static final w2.i_2.b_2
        getDescriptor() {
            return SensorEvents.hardwareDescriptionDescriptor();
        }

        public static HardwareDescription getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static HardwareDescription.Builder newBuilder() {
            return DEFAULT_INSTANCE.d();
        }

        public static HardwareDescription.Builder newBuilder(
                HardwareDescription prototype) {
            return DEFAULT_INSTANCE.d().mergeFrom(prototype);
        }

        public static E_2 parser() {
            return PARSER;
        }

        static E_2 parserForType() {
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

        protected p_2.f_2
        L() {
            return SensorEvents.hardwareDescriptionFieldAccessorTable()
                    .d(HardwareDescription.class, Builder.class);
        }

        public final boolean b() {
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

        public HardwareDescription c() {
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
            if (!h.equals(other.h)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (f != 0) {
                return f;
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
            hash = (29 * hash) + h.hashCode();
            f = hash;
            return hash;
        }

        public HardwareDescription.Builder g() {
            return newBuilder();
        }

        protected HardwareDescription.Builder Q(p_2.c_2 parent) {
            return new HardwareDescription.Builder(parent);
        }

        public HardwareDescription.Builder d() {
            return this == DEFAULT_INSTANCE
                    ? new HardwareDescription.Builder() :
                    new HardwareDescription.Builder().mergeFrom(this);
        }

        public final O_2 j()
        {
            return h;
        }

        public static final class Builder extends
                p_2.b_2
                implements
                C_2 {
            private int modelId_;
            private int hardwareId_;
            private int firmwareId_;
            private int serialNumber_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    p_2.c_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (p_2.i) {
                }
            }

            protected p_2.f_2
            M() {
                return internal_static_sensor_event_HardwareDescription_fieldAccessorTable
                        .d(HardwareDescription.class,
                                Builder.class);
            }

            public HardwareDescription.Builder e(
                    w2.i_2.g_2 field,
                    Object value) {
                return (HardwareDescription.Builder) super.G(field,
                        value);
            }

            public HardwareDescription a() {
                HardwareDescription result = l();
                if (!result.b()) {
                    throw w2.a_2.a_3
                            .E(result);
                }
                return result;
            }

            public HardwareDescription l() {
                HardwareDescription result =
                        new HardwareDescription(this);
                HardwareDescription.setModelId(result, modelId_);
                HardwareDescription.setHardwareId(result,
                        hardwareId_);
                HardwareDescription.setFirmwareId(result,
                        firmwareId_);
                HardwareDescription.setSerialNumber(result,
                        serialNumber_);
                R();
                return result;
            }

            public HardwareDescription.Builder clone() {
                return (HardwareDescription.Builder) super.H();
            }

            public HardwareDescription c() {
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
                D(other.h);
                S();
                return this;
            }

            public HardwareDescription.Builder k(
                    w2.g_2 input,
                    n_2 extensionRegistry) {
                try {
                    HardwareDescription parsedMessage = null;
                    try {
                        parsedMessage = (HardwareDescription) HardwareDescription.parserForType()
                                .b(input, extensionRegistry);
                    }
                    catch (s_2 e) {
                        parsedMessage = (HardwareDescription) e.a();
                        throw e.l();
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
                S();
                return this;
            }

            public HardwareDescription.Builder setHardwareId(
                    int value) {
                hardwareId_ = value;
                S();
                return this;
            }

            public HardwareDescription.Builder setFirmwareId(
                    int value) {
                firmwareId_ = value;
                S();
                return this;
            }

            public HardwareDescription.Builder setSerialNumber(
                    int value) {
                serialNumber_ = value;
                S();
                return this;
            }

            public HardwareDescription.Builder B(
                    z_2 other) {
                if (other instanceof HardwareDescription) {
                    return mergeFrom((HardwareDescription) other);
                } else {
                    super.B(other);
                    return this;
                }
            }

            public final HardwareDescription.Builder D(
                    O_2 unknownFields) {

                var unknownFields1 = (HardwareDescription.Builder)
                        super.Q(unknownFields);
                return unknownFields1;
            }

            public HardwareDescription.Builder f(
                    w2.i_2.g_2 field,
                    Object value) {
                var field1 = (HardwareDescription.Builder) super
                        .T(field, value);
                return field1;
            }

            public w2.i_2.b_2
            h() {
                return SensorEvents
                        .hardwareDescriptionDescriptor();
            }

            public final HardwareDescription.Builder
            U(O_2 unknownFields) {

                var unknownFields1 = (HardwareDescription.Builder) super
                        .U(unknownFields);
                return unknownFields1;
            }

            public z_2.a_2 s(
                    O_2 unknownFields) {
                return this.U(unknownFields);
            }

            public z_2.a_2 w(z_2 other) {
                return this.B(other);
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class MagneticDeclination
            extends p_2
            implements
            C_2 {
        private static final E_2
                PARSER = new w2.c_2() {
            public MagneticDeclination b(
                    w2.g_2 input,
                    n_2 extensionRegistry)
                    throws s_2 {
                return new MagneticDeclination(input, extensionRegistry);
            }
        };
        private static final MagneticDeclination
                DEFAULT_INSTANCE = new MagneticDeclination();
        private int declination_;
        private byte memoizedIsInitialized = -1;

        private MagneticDeclination(p_2.b_2
                                            builder) {
            super(builder);
        }

        private MagneticDeclination() {
        }

        private MagneticDeclination(
                w2.g_2 input,
                n_2 extensionRegistry)
                throws s_2 {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            O_2.b_2 unknownFields =
                    O_2.t();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.D();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!S(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {

                            declination_ = input.z();
                            break;
                        }
                    }
                }
            }
            catch (s_2 e) {
                throw e.j(this);
            }
            catch (IOException e) {
                throw new s_2(e).j(this);
            }
            finally {
                h = unknownFields.a();
                O();
            }
        }

        public static final w2.i_2.b_2
        getDescriptor() {
            return SensorEvents.magneticDeclinationDescriptor();
        }

        public static MagneticDeclination getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static MagneticDeclination.Builder newBuilder() {
            return DEFAULT_INSTANCE.d();
        }

        public static MagneticDeclination.Builder newBuilder(
                MagneticDeclination prototype) {
            return DEFAULT_INSTANCE.d().mergeFrom(prototype);
        }

        public static E_2 parser() {
            return PARSER;
        }

        static E_2 parserForType() {
            return PARSER;
        }

        static void setDeclination(MagneticDeclination message, int value) {
            message.declination_ = value;
        }

        protected p_2.f_2
        L() {
            return SensorEvents.magneticDeclinationFieldAccessorTable()
                    .d(MagneticDeclination.class, Builder.class);
        }

        public int getDeclination() {
            return declination_;
        }

        public MagneticDeclination c() {
            return DEFAULT_INSTANCE;
        }

        public final boolean b() {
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
            if (!h.equals(other.h)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (f != 0) {
                return f;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getDeclination();
            hash = (29 * hash) + h.hashCode();
            f = hash;
            return hash;
        }

        public MagneticDeclination.Builder g() {
            return newBuilder();
        }

        protected MagneticDeclination.Builder Q(
                p_2.c_2 parent) {
            return new MagneticDeclination.Builder(parent);
        }

        public MagneticDeclination.Builder d() {
            return
                    this == DEFAULT_INSTANCE
                            ? new MagneticDeclination.Builder() :
                            new MagneticDeclination.Builder().mergeFrom(this);
        }

        public final O_2 j()
        {
            return h;
        }

        public static final class Builder extends
                p_2.b_2
                implements
                C_2 {
            private int declination_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    p_2.c_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (p_2.i) {
                }
            }

            protected p_2.f_2
            M() {
                return internal_static_sensor_event_MagneticDeclination_fieldAccessorTable
                        .d(MagneticDeclination.class,
                                Builder.class);
            }

            public MagneticDeclination.Builder e(
                    w2.i_2.g_2 field,
                    Object value) {
                return (MagneticDeclination.Builder) super.G(field,
                        value);
            }

            public MagneticDeclination a() {
                MagneticDeclination result = l();
                if (!result.b()) {
                    throw w2.a_2.a_3
                            .E(result);
                }
                return result;
            }

            public MagneticDeclination l() {
                MagneticDeclination result =
                        new MagneticDeclination(this);
                MagneticDeclination.setDeclination(result,
                        declination_);
                R();
                return result;
            }

            public MagneticDeclination.Builder clone() {
                return (MagneticDeclination.Builder) super
                        .H();
            }

            public MagneticDeclination c() {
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
                D(other.h);
                S();
                return this;
            }

            public MagneticDeclination.Builder k(
                    w2.g_2 input,
                    n_2 extensionRegistry) {
                try {
                    MagneticDeclination parsedMessage = null;
                    try {
                        parsedMessage = (MagneticDeclination) MagneticDeclination
                                .parserForType().b(input, extensionRegistry);
                    }
                    catch (s_2 e) {
                        parsedMessage =
                                (MagneticDeclination) e
                                        .a();
                        throw e.l();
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
                S();
                return this;
            }

            public MagneticDeclination.Builder B(
                    z_2 other) {
                if (other instanceof MagneticDeclination) {
                    return mergeFrom((MagneticDeclination) other);
                } else {
                    super.B(other);
                    return this;
                }
            }

            public final MagneticDeclination.Builder D(
                    O_2 unknownFields) {

                var unknownFields1 =
                        (MagneticDeclination.Builder) super.Q(unknownFields);
                return unknownFields1;
            }

            public w2.i_2.b_2
            h() {
                return SensorEvents
                        .magneticDeclinationDescriptor();
            }

            public MagneticDeclination.Builder f(
                    w2.i_2.g_2 field,
                    Object value) {
                var field1 = (MagneticDeclination.Builder) super
                        .T(field, value);
                return field1;
            }

            public final MagneticDeclination.Builder
            U(O_2 unknownFields) {

                var unknownFields1 =
                        (MagneticDeclination.Builder) super
                                .U(unknownFields);
                return unknownFields1;
            }

            public z_2.a_2 s(
                    O_2 unknownFields) {
                return this.U(unknownFields);
            }

            public z_2.a_2 w(z_2 other) {
                return this.B(other);
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class Record
            extends p_2
            implements C_2 {
        private static final E_2 PARSER =
                new w2.c_2() {
                    public Record b(
                            w2.g_2 input,
                            n_2 extensionRegistry)
                            throws s_2 {
                        return new Record(input, extensionRegistry);
                    }
                };
        private static final Record DEFAULT_INSTANCE = new Record();
        private int dataCase_ = 0;
        private Object data_;
        private byte memoizedIsInitialized = -1;

        private Record(p_2.b_2 builder) {
            super(builder);
        }

        private Record() {
        }

        private Record(
                w2.g_2 input,
                n_2 extensionRegistry)
                throws s_2 {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            O_2.b_2 unknownFields =
                    O_2.t();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.D();
                    if (tag != 0) {
                        if (tag == 10) {
                            if (dataCase_ == 1) {
                                Trackpoint.Builder subBuilder = ((Trackpoint) data_).d();
                                data_ = input.u(Trackpoint.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Trackpoint) data_);
                                    data_ = subBuilder.l();
                                }
                                dataCase_ = 1;
                            } else {
                                data_ = input.u(Trackpoint.parser(), extensionRegistry);
                                dataCase_ = 1;
                            }
                            continue;
                        } else if (tag == 18) {
                            if (dataCase_ == 2) {
                                TimerEvent.Builder subBuilder = ((TimerEvent) data_).d();
                                data_ = input.u(TimerEvent.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((TimerEvent) data_);
                                    data_ = subBuilder.l();
                                }
                                dataCase_ = 2;
                            } else {
                                data_ = input.u(TimerEvent.parser(), extensionRegistry);
                                dataCase_ = 2;
                            }
                            continue;
                        } else if (tag == 130) {
                            if (dataCase_ == 16) {
                                ButtonEvent.Builder subBuilder = ((ButtonEvent) data_).d();
                                data_ = input.u(ButtonEvent.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((ButtonEvent) data_);
                                    data_ = subBuilder.l();
                                }
                                dataCase_ = 16;
                            } else {
                                data_ = input.u(ButtonEvent.parser(), extensionRegistry);
                                dataCase_ = 16;
                            }
                            continue;
                        } else if (tag == 138) {
                            if (dataCase_ == 17) {
                                HardwareDescription.Builder subBuilder = ((HardwareDescription) data_).d();
                                data_ = input.u(HardwareDescription.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((HardwareDescription) data_);
                                    data_ = subBuilder.l();
                                }
                                dataCase_ = 17;
                            } else {
                                data_ = input.u(HardwareDescription.parser(), extensionRegistry);
                                dataCase_ = 17;
                            }
                            continue;
                        } else if (tag == 146) {
                            if (dataCase_ == 18) {
                                MagneticDeclination.Builder subBuilder = ((MagneticDeclination) data_).d();
                                data_ = input.u(MagneticDeclination.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((MagneticDeclination) data_);
                                    data_ = subBuilder.l();
                                }
                                dataCase_ = 18;
                            } else {
                                data_ = input.u(MagneticDeclination.parser(), extensionRegistry);
                                dataCase_ = 18;
                            }
                            continue;
                        } else {
                            if (!S(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            continue;
                        }
                    }
                    done = true;
                }
            }
            catch (s_2 e) {
                throw e.j(this);
            }
            catch (IOException e) {
                throw new s_2(e).j(this);
            }
            finally {
                h = unknownFields.a();
                O();
            }
        }

        public static final w2.i_2.b_2
        getDescriptor() {
            return SensorEvents.recordDescriptor();
        }

        public static Record getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Record.Builder newBuilder() {
            return DEFAULT_INSTANCE.d();
        }

        public static Record parseFrom(byte[] data) throws s_2 {
            return (Record) PARSER.a(data);
        }

        static E_2 parserForType() {
            return PARSER;
        }

        static void setDataCase(Record message, int value) {
            message.dataCase_ = value;
        }

        static void setData(Record message, Object value) {
            message.data_ = value;
        }

        protected p_2.f_2
        L() {
            return SensorEvents.recordFieldAccessorTable()
                    .d(Record.class, Builder.class);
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

        public Record c() {
            return DEFAULT_INSTANCE;
        }

        public final boolean b() {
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
            if (!h.equals(other.h)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (f != 0) {
                return f;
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
            hash = (29 * hash) + h.hashCode();
            f = hash;
            return hash;
        }

        public Record.Builder g() {
            return newBuilder();
        }

        protected Record.Builder Q(p_2.c_2 parent) {
            return new Record.Builder(parent);
        }

        public Record.Builder d() {
            return this == DEFAULT_INSTANCE
                    ? new Record.Builder() : new Record.Builder().mergeFrom(this);
        }

        public final O_2 j()
        {
            return h;
        }

        public enum DataCase
                implements r_2.a_2 {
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
            public int a() {
                return this.value;
            }

        }

        public static final class Builder extends
                p_2.b_2 implements
                C_2 {
            private H_2 trackpointBuilder;
            private H_2 timerEventBuilder;
            private H_2 buttonEventBuilder;
            private H_2 hardwareDescriptionBuilder;
            private H_2 magneticDeclinationBuilder;
            private int dataCase_ = 0;
            private Object data_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    p_2.c_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (p_2.i) {
                }
            }

            protected p_2.f_2
            M() {
                return internal_static_sensor_event_Record_fieldAccessorTable
                        .d(Record.class, Record.Builder.class);
            }

            public Record.Builder e(
                    w2.i_2.g_2 field,
                    Object value) {
                return (Record.Builder) super.G(field, value);
            }

            public Record a() {
                Record result = l();
                if (!result.b()) {
                    throw w2.a_2.a_3.E(result);
                }
                return result;
            }

            public Record l() {
                Record result = new Record(this);
                if (dataCase_ == 1) {
                    if (trackpointBuilder == null) {
                        Record.setData(result, data_);
                    } else {
                        Record.setData(result, trackpointBuilder.b());
                    }
                }
                if (dataCase_ == 2) {
                    if (timerEventBuilder == null) {
                        Record.setData(result, data_);
                    } else {
                        Record.setData(result, timerEventBuilder.b());
                    }
                }
                if (dataCase_ == 16) {
                    if (buttonEventBuilder == null) {
                        Record.setData(result, data_);
                    } else {
                        Record.setData(result, buttonEventBuilder.b());
                    }
                }
                if (dataCase_ == 17) {
                    if (hardwareDescriptionBuilder == null) {
                        Record.setData(result, data_);
                    } else {
                        Record.setData(result, hardwareDescriptionBuilder.b());
                    }
                }
                if (dataCase_ == 18) {
                    if (magneticDeclinationBuilder == null) {
                        Record.setData(result, data_);
                    } else {
                        Record.setData(result, magneticDeclinationBuilder.b());
                    }
                }
                Record.setDataCase(result, dataCase_);
                R();
                return result;
            }

            public Record.Builder clone() {
                return (Record.Builder) super.H();
            }

            public Record c() {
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
                D(other.h);
                S();
                return this;
            }

            public Record.Builder k(
                    w2.g_2 input,
                    n_2 extensionRegistry) {
                try {
                    Record parsedMessage = null;
                    try {
                        parsedMessage = (Record) Record.parserForType().b(input, extensionRegistry);
                    }
                    catch (s_2 e) {
                        parsedMessage = (Record) e.a();
                        throw e.l();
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

            public Record.Builder B(z_2 other) {
                if (other instanceof Record) {
                    return mergeFrom((Record) other);
                } else {
                    super.B(other);
                    return this;
                }
            }

            public Record.Builder mergeButtonEvent(ButtonEvent value) {
                if (buttonEventBuilder == null) {
                    if (dataCase_ == 16 && data_ != ButtonEvent.getDefaultInstance()) {
                        data_ = ButtonEvent.newBuilder((ButtonEvent) data_)
                                .mergeFrom(value).l();
                    } else {
                        data_ = value;
                    }
                    S();
                } else {
                    if (dataCase_ == 16) {
                        buttonEventBuilder.e(value);
                    }
                    buttonEventBuilder.g(value);
                }
                dataCase_ = 16;
                return this;
            }

            public Record.Builder mergeHardwareDescription(HardwareDescription value) {
                if (hardwareDescriptionBuilder == null) {
                    if (dataCase_ == 17 && data_ != HardwareDescription.getDefaultInstance()) {
                        data_ = HardwareDescription.newBuilder((HardwareDescription) data_)
                                .mergeFrom(value).l();
                    } else {
                        data_ = value;
                    }
                    S();
                } else {
                    if (dataCase_ == 17) {
                        hardwareDescriptionBuilder.e(value);
                    }
                    hardwareDescriptionBuilder.g(value);
                }
                dataCase_ = 17;
                return this;
            }

            public Record.Builder mergeMagneticDeclination(MagneticDeclination value) {
                if (magneticDeclinationBuilder == null) {
                    if (dataCase_ == 18 && data_ != MagneticDeclination.getDefaultInstance()) {
                        data_ = MagneticDeclination.newBuilder((MagneticDeclination) data_)
                                .mergeFrom(value).l();
                    } else {
                        data_ = value;
                    }
                    S();
                } else {
                    if (dataCase_ == 18) {
                        magneticDeclinationBuilder.e(value);
                    }
                    magneticDeclinationBuilder.g(value);
                }
                dataCase_ = 18;
                return this;
            }

            public Record.Builder mergeTimerEvent(TimerEvent value) {
                if (timerEventBuilder == null) {
                    if (dataCase_ == 2 && data_ != TimerEvent.getDefaultInstance()) {
                        data_ = TimerEvent.newBuilder((TimerEvent) data_)
                                .mergeFrom(value).l();
                    } else {
                        data_ = value;
                    }
                    S();
                } else {
                    if (dataCase_ == 2) {
                        timerEventBuilder.e(value);
                    }
                    timerEventBuilder.g(value);
                }
                dataCase_ = 2;
                return this;
            }

            public Record.Builder mergeTrackpoint(Trackpoint value) {
                if (trackpointBuilder == null) {
                    if (dataCase_ == 1 && data_ != Trackpoint.getDefaultInstance()) {
                        data_ = Trackpoint.newBuilder((Trackpoint) data_)
                                .mergeFrom(value).l();
                    } else {
                        data_ = value;
                    }
                    S();
                } else {
                    if (dataCase_ == 1) {
                        trackpointBuilder.e(value);
                    }
                    trackpointBuilder.g(value);
                }
                dataCase_ = 1;
                return this;
            }

            public final Record.Builder D(O_2 unknownFields) {

                var unknownFields1 =
                        (Record.Builder) super
                                .Q(unknownFields);
                return unknownFields1;
            }

            public Record.Builder f(w2.i_2.g_2 field, Object value) {
                var field1 = (Record.Builder) super
                        .T(field, value);
                return field1;
            }

            public w2.i_2.b_2
            h() {
                return SensorEvents.recordDescriptor();
            }

            public final Record.Builder U(O_2 unknownFields) {

                var unknownFields1 =
                        (Record.Builder) super
                                .U(unknownFields);
                return unknownFields1;
            }

            public z_2.a_2 s(
                    O_2 unknownFields) {
                return this.U(unknownFields);
            }

            public z_2.a_2 w(z_2 other) {
                return this.B(other);
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class Trackpoint
            extends p_2
            implements C_2 {
        private static final E_2 PARSER =
                new w2.c_2() {
                    public Trackpoint b(
                            w2.g_2 input,
                            n_2 extensionRegistry)
                            throws s_2 {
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

        private Trackpoint(p_2.b_2 builder) {
            super(builder);
        }

        private Trackpoint() {
        }

        private Trackpoint(
                w2.g_2 input,
                n_2 extensionRegistry)
                throws s_2 {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            O_2.b_2 unknownFields =
                    O_2.t();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.D();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!S(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {

                            field1_ = input.E();
                            break;
                        }
                        case 16: {

                            field2_ = input.E();
                            break;
                        }
                        case 24: {

                            field3_ = input.z();
                            break;
                        }
                        case 32: {

                            field4_ = input.z();
                            break;
                        }
                        case 40: {

                            field5_ = input.E();
                            break;
                        }
                        case 48: {

                            field6_ = input.E();
                            break;
                        }
                        case 56: {

                            field7_ = input.z();
                            break;
                        }
                        case 64: {

                            field8_ = input.z();
                            break;
                        }
                        case 72: {

                            field9_ = input.z();
                            break;
                        }
                        case 80: {

                            field10_ = input.z();
                            break;
                        }
                    }
                }
            }
            catch (s_2 e) {
                throw e.j(this);
            }
            catch (IOException e) {
                throw new s_2(e).j(this);
            }
            finally {
                h = unknownFields.a();
                O();
            }
        }

        public static final w2.i_2.b_2
        getDescriptor() {
            return SensorEvents.trackpointDescriptor();
        }

        public static Trackpoint getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Trackpoint.Builder newBuilder() {
            return DEFAULT_INSTANCE.d();
        }

        public static Trackpoint.Builder newBuilder(
                Trackpoint prototype) {
            return DEFAULT_INSTANCE.d()
                    .mergeFrom(prototype);
        }

        public static E_2 parser() {
            return PARSER;
        }

        static E_2 parserForType() {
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

        protected p_2.f_2
        L() {
            return SensorEvents.trackpointFieldAccessorTable()
                    .d(Trackpoint.class, Builder.class);
        }

        public final boolean b() {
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

        public Trackpoint c() {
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
            if (!h.equals(other.h)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (f != 0) {
                return f;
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
            hash = (29 * hash) + h.hashCode();
            f = hash;
            return hash;
        }

        public Trackpoint.Builder g() {
            return newBuilder();
        }

        protected Trackpoint.Builder Q(
                p_2.c_2 parent) {
            return new Trackpoint.Builder(parent);
        }

        public Trackpoint.Builder d() {
            return
                    this == DEFAULT_INSTANCE
                            ? new Trackpoint.Builder() :
                            new Trackpoint.Builder().mergeFrom(this);
        }

        public final O_2 j()
        {
            return h;
        }

        public static final class Builder extends
                p_2.b_2 implements
                C_2 {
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
                    p_2.c_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (p_2.i) {
                }
            }

            protected p_2.f_2
            M() {
                return internal_static_sensor_event_Trackpoint_fieldAccessorTable
                        .d(Trackpoint.class,
                                Builder.class);
            }

            public Trackpoint.Builder e(
                    w2.i_2.g_2 field,
                    Object value) {
                return (Trackpoint.Builder) super.G(field,
                        value);
            }

            public Trackpoint a() {
                Trackpoint result = l();
                if (!result.b()) {
                    throw w2.a_2.a_3
                            .E(result);
                }
                return result;
            }

            public Trackpoint l() {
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
                R();
                return result;
            }

            public Trackpoint.Builder clone() {
                return (Trackpoint.Builder) super.H();
            }

            public Trackpoint c() {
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
                D(other.h);
                S();
                return this;
            }

            public Trackpoint.Builder k(
                    w2.g_2 input,
                    n_2 extensionRegistry) {
                try {
                    Trackpoint parsedMessage = null;
                    try {
                        parsedMessage = (Trackpoint) Trackpoint.parserForType()
                                .b(input, extensionRegistry);
                    }
                    catch (s_2 e) {
                        parsedMessage = (Trackpoint) e.a();
                        throw e.l();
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
                S();
                return this;
            }

            public Trackpoint.Builder B(
                    z_2 other) {
                if (other instanceof Trackpoint) {
                    return mergeFrom((Trackpoint) other);
                } else {
                    super.B(other);
                    return this;
                }
            }

            public final Trackpoint.Builder D(
                    O_2 unknownFields) {

                var unknownFields1 =
                        (Trackpoint.Builder) super.Q(unknownFields);
                return unknownFields1;
            }

            public Trackpoint.Builder setField2(int value) {

                field2_ = value;
                S();
                return this;
            }

            public Trackpoint.Builder setField3(int value) {

                field3_ = value;
                S();
                return this;
            }

            public Trackpoint.Builder setField4(int value) {

                field4_ = value;
                S();
                return this;
            }

            public Trackpoint.Builder setField5(int value) {

                field5_ = value;
                S();
                return this;
            }

            public Trackpoint.Builder setField6(int value) {

                field6_ = value;
                S();
                return this;
            }

            public Trackpoint.Builder setField7(int value) {

                field7_ = value;
                S();
                return this;
            }

            public Trackpoint.Builder setField8(int value) {

                field8_ = value;
                S();
                return this;
            }

            public Trackpoint.Builder setField9(int value) {

                field9_ = value;
                S();
                return this;
            }

            public Trackpoint.Builder setField10(int value) {

                field10_ = value;
                S();
                return this;
            }

            public Trackpoint.Builder f(
                    w2.i_2.g_2 field,
                    Object value) {
                var field1 = (Trackpoint.Builder) super
                        .T(field, value);
                return field1;
            }

            public w2.i_2.b_2
            h() {
                return SensorEvents.trackpointDescriptor();
            }

            public final Trackpoint.Builder
            U(O_2 unknownFields) {

                var unknownFields1 =
                        (Trackpoint.Builder) super
                                .U(unknownFields);
                return unknownFields1;
            }

            public z_2.a_2 s(
                    O_2 unknownFields) {
                return this.U(unknownFields);
            }

            public z_2.a_2 w(z_2 other) {
                return this.B(other);
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class TimerEvent
            extends p_2
            implements C_2 {
        private static final E_2
                PARSER = new w2.c_2() {
            public TimerEvent b(
                    w2.g_2 input,
                    n_2 extensionRegistry)
                    throws s_2 {
                return new TimerEvent(input, extensionRegistry);
            }
        };
        private static final TimerEvent
                DEFAULT_INSTANCE = new TimerEvent();
        private int type_;
        private int seconds_;
        private byte memoizedIsInitialized = -1;

        private TimerEvent(p_2.b_2
                                   builder) {
            super(builder);
        }

        private TimerEvent() {
            type_ = 0;
        }

        private TimerEvent(
                w2.g_2 input,
                n_2 extensionRegistry)
                throws s_2 {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            O_2.b_2 unknownFields =
                    O_2.t();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.D();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!S(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            int rawValue = input.n();

                            type_ = rawValue;
                            break;
                        }
                        case 16: {

                            seconds_ = input.s();
                            break;
                        }
                    }
                }
            }
            catch (s_2 e) {
                throw e.j(this);
            }
            catch (IOException e) {
                throw new s_2(e).j(this);
            }
            finally {
                h = unknownFields.a();
                O();
            }
        }

        public static final w2.i_2.b_2
        getDescriptor() {
            return SensorEvents.timerEventDescriptor();
        }

        public static TimerEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static TimerEvent.Builder newBuilder() {
            return DEFAULT_INSTANCE.d();
        }

        public static TimerEvent.Builder newBuilder(
                TimerEvent prototype) {
            return DEFAULT_INSTANCE.d().mergeFrom(prototype);
        }

        public static E_2 parser() {
            return PARSER;
        }

        static E_2 parserForType() {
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

        protected p_2.f_2
        L() {
            return SensorEvents.timerEventFieldAccessorTable()
                    .d(TimerEvent.class, TimerEvent.Builder.class);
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

        public TimerEvent c() {
            return DEFAULT_INSTANCE;
        }

        public final boolean b() {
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
            if (!h.equals(other.h)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            if (f != 0) {
                return f;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + 1;
            hash = (53 * hash) + type_;
            hash = (37 * hash) + 2;
            hash = (53 * hash) + getSeconds();
            hash = (29 * hash) + h.hashCode();
            f = hash;
            return hash;
        }

        public TimerEvent.Builder g() {
            return newBuilder();
        }

        protected TimerEvent.Builder Q(
                p_2.c_2 parent) {
            return new TimerEvent.Builder(parent);
        }

        public TimerEvent.Builder d() {
            return
                    this == DEFAULT_INSTANCE
                            ? new TimerEvent.Builder() :
                            new TimerEvent.Builder().mergeFrom(this);
        }

        public final O_2 j()
        {
            return h;
        }

        public enum TimerType
                implements r_2.a_2 {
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

            private static final r_2.b_2 internalValueMap =
                    new r_2.b_2() {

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

            public final int a() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

        }

        public static final class Builder extends
                p_2.b_2
                implements C_2 {
            private int type_ = 0;
            private int seconds_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    p_2.c_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (p_2.i) {
                }
            }

            protected p_2.f_2
            M() {
                return internal_static_sensor_event_TimerEvent_fieldAccessorTable
                        .d(TimerEvent.class,
                                TimerEvent.Builder.class);
            }

            public TimerEvent.Builder e(
                    w2.i_2.g_2 field,
                    Object value) {
                return (TimerEvent.Builder) super.G(field, value);
            }

            public TimerEvent a() {
                TimerEvent result = l();
                if (!result.b()) {
                    throw w2.a_2.a_3.E(result);
                }
                return result;
            }

            public TimerEvent l() {
                TimerEvent result = new TimerEvent(this);
                TimerEvent.setTypeValue(result, type_);
                TimerEvent.setSeconds(result, seconds_);
                R();
                return result;
            }

            public TimerEvent.Builder clone() {
                return (TimerEvent.Builder) super.H();
            }

            public TimerEvent c() {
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
                D(other.h);
                S();
                return this;
            }

            public TimerEvent.Builder k(
                    w2.g_2 input,
                    n_2 extensionRegistry) {
                try {
                    TimerEvent parsedMessage = null;
                    try {
                        parsedMessage = (TimerEvent) TimerEvent.parserForType().b(input, extensionRegistry);
                    }
                    catch (s_2 e) {
                        parsedMessage = (TimerEvent) e.a();
                        throw e.l();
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
                S();
                return this;
            }

            public TimerEvent.Builder setTypeValue(int value) {
                type_ = value;
                S();
                return this;
            }

            public TimerEvent.Builder B(z_2 other) {
                if (other instanceof TimerEvent) {
                    return mergeFrom((TimerEvent) other);
                } else {
                    super.B(other);
                    return this;
                }
            }

            public final TimerEvent.Builder D(O_2 unknownFields) {
                var unknownFields1 = (TimerEvent.Builder) super
                        .Q(unknownFields);
                return unknownFields1;
            }

            public TimerEvent.Builder f(w2.i_2.g_2
                                                field, Object value) {
                var field1 = (Builder) super.T(field, value);
                return field1;
            }

            public w2.i_2.b_2
            h() {
                return SensorEvents.timerEventDescriptor();
            }

            public final TimerEvent.Builder U(O_2 unknownFields) {
                var unknownFields1 = (TimerEvent.Builder) super
                        .U(unknownFields);
                return unknownFields1;
            }

            public z_2.a_2 s(
                    O_2 unknownFields) {
                return this.U(unknownFields);
            }

            public z_2.a_2 w(z_2 other) {
                return this.B(other);
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}

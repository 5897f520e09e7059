package com.quick.voice.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

public final class RtcProto {
    private RtcProto() {}

    public interface TrackStatsDataOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * RtcTrackType type = 1;
         * @return The enum numeric value on the wire for type.
         */
        int getTypeValue();
        /**
         * RtcTrackType type = 1;
         * @return The type.
         */
        RtcTrackType getType();

        /**
         * double bandwidth = 2;
         * @return The bandwidth.
         */
        double getBandwidth();

        /**
         * double jitter = 3;
         * @return The jitter.
         */
        double getJitter();

        /**
         * int64 packetsLost = 4;
         * @return The packetsLost.
         */
        long getPacketsLost();

        /**
         * double packetsLostRate = 5;
         * @return The packetsLostRate.
         */
        double getPacketsLostRate();
    }
    public  static final class TrackStatsData extends
            GeneratedMessageLite<
            TrackStatsData, TrackStatsData.Builder> implements
            TrackStatsDataOrBuilder {
        private TrackStatsData() {
        }
        public static final int TYPE_FIELD_NUMBER = 1;
        private int type_;
        /**
         * RtcTrackType type = 1;
         * @return The enum numeric value on the wire for type.
         */
        @java.lang.Override
        public int getTypeValue() {
            return type_;
        }
        /**
         * RtcTrackType type = 1;
         * @return The type.
         */
        @java.lang.Override
        public RtcTrackType getType() {
            RtcTrackType result = RtcTrackType.forNumber(type_);
            return result == null ? RtcTrackType.UNRECOGNIZED : result;
        }
        /**
         * RtcTrackType type = 1;
         * @param value The enum numeric value on the wire for type to set.
         */
        private void setTypeValue(int value) {
            type_ = value;
        }
        /**
         * RtcTrackType type = 1;
         * @param value The type to set.
         */
        private void setType(RtcTrackType value) {
            type_ = value.getNumber();

        }
        /**
         * RtcTrackType type = 1;
         */
        private void clearType() {

            type_ = 0;
        }

        public static final int BANDWIDTH_FIELD_NUMBER = 2;
        private double bandwidth_;
        /**
         * double bandwidth = 2;
         * @return The bandwidth.
         */
        @java.lang.Override
        public double getBandwidth() {
            return bandwidth_;
        }
        /**
         * double bandwidth = 2;
         * @param value The bandwidth to set.
         */
        private void setBandwidth(double value) {

            bandwidth_ = value;
        }
        /**
         * double bandwidth = 2;
         */
        private void clearBandwidth() {

            bandwidth_ = 0D;
        }

        public static final int JITTER_FIELD_NUMBER = 3;
        private double jitter_;
        /**
         * double jitter = 3;
         * @return The jitter.
         */
        @java.lang.Override
        public double getJitter() {
            return jitter_;
        }
        /**
         * double jitter = 3;
         * @param value The jitter to set.
         */
        private void setJitter(double value) {

            jitter_ = value;
        }
        /**
         * double jitter = 3;
         */
        private void clearJitter() {

            jitter_ = 0D;
        }

        public static final int PACKETSLOST_FIELD_NUMBER = 4;
        private long packetsLost_;
        /**
         * int64 packetsLost = 4;
         * @return The packetsLost.
         */
        @java.lang.Override
        public long getPacketsLost() {
            return packetsLost_;
        }
        /**
         * int64 packetsLost = 4;
         * @param value The packetsLost to set.
         */
        private void setPacketsLost(long value) {

            packetsLost_ = value;
        }
        /**
         * int64 packetsLost = 4;
         */
        private void clearPacketsLost() {

            packetsLost_ = 0L;
        }

        public static final int PACKETSLOSTRATE_FIELD_NUMBER = 5;
        private double packetsLostRate_;
        /**
         * double packetsLostRate = 5;
         * @return The packetsLostRate.
         */
        @java.lang.Override
        public double getPacketsLostRate() {
            return packetsLostRate_;
        }
        /**
         * double packetsLostRate = 5;
         * @param value The packetsLostRate to set.
         */
        private void setPacketsLostRate(double value) {

            packetsLostRate_ = value;
        }
        /**
         * double packetsLostRate = 5;
         */
        private void clearPacketsLostRate() {

            packetsLostRate_ = 0D;
        }

        public static TrackStatsData parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static TrackStatsData parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static TrackStatsData parseFrom(ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static TrackStatsData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static TrackStatsData parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static TrackStatsData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static TrackStatsData parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static TrackStatsData parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static TrackStatsData parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static TrackStatsData parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static TrackStatsData parseFrom(CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static TrackStatsData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(TrackStatsData prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        TrackStatsData, Builder> implements
                        TrackStatsDataOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * RtcTrackType type = 1;
             * @return The enum numeric value on the wire for type.
             */
            @java.lang.Override
            public int getTypeValue() {
                return instance.getTypeValue();
            }
            /**
             * RtcTrackType type = 1;
             * @return The type.
             */
            @java.lang.Override
            public RtcTrackType getType() {
                return instance.getType();
            }
            /**
             * RtcTrackType type = 1;
             * @param value The enum numeric value on the wire for type to set.
             * @return This builder for chaining.
             */
            public Builder setTypeValue(int value) {
                copyOnWrite();
                instance.setTypeValue(value);
                return this;
            }
            /**
             * RtcTrackType type = 1;
             * @param value The type to set.
             * @return This builder for chaining.
             */
            public Builder setType(RtcTrackType value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }
            /**
             * RtcTrackType type = 1;
             * @return This builder for chaining.
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }

            /**
             * double bandwidth = 2;
             * @return The bandwidth.
             */
            @java.lang.Override
            public double getBandwidth() {
                return instance.getBandwidth();
            }
            /**
             * double bandwidth = 2;
             * @param value The bandwidth to set.
             * @return This builder for chaining.
             */
            public Builder setBandwidth(double value) {
                copyOnWrite();
                instance.setBandwidth(value);
                return this;
            }
            /**
             * double bandwidth = 2;
             * @return This builder for chaining.
             */
            public Builder clearBandwidth() {
                copyOnWrite();
                instance.clearBandwidth();
                return this;
            }

            /**
             * double jitter = 3;
             * @return The jitter.
             */
            @java.lang.Override
            public double getJitter() {
                return instance.getJitter();
            }
            /**
             * double jitter = 3;
             * @param value The jitter to set.
             * @return This builder for chaining.
             */
            public Builder setJitter(double value) {
                copyOnWrite();
                instance.setJitter(value);
                return this;
            }
            /**
             * double jitter = 3;
             * @return This builder for chaining.
             */
            public Builder clearJitter() {
                copyOnWrite();
                instance.clearJitter();
                return this;
            }

            /**
             * int64 packetsLost = 4;
             * @return The packetsLost.
             */
            @java.lang.Override
            public long getPacketsLost() {
                return instance.getPacketsLost();
            }
            /**
             * int64 packetsLost = 4;
             * @param value The packetsLost to set.
             * @return This builder for chaining.
             */
            public Builder setPacketsLost(long value) {
                copyOnWrite();
                instance.setPacketsLost(value);
                return this;
            }
            /**
             * int64 packetsLost = 4;
             * @return This builder for chaining.
             */
            public Builder clearPacketsLost() {
                copyOnWrite();
                instance.clearPacketsLost();
                return this;
            }

            /**
             * double packetsLostRate = 5;
             * @return The packetsLostRate.
             */
            @java.lang.Override
            public double getPacketsLostRate() {
                return instance.getPacketsLostRate();
            }
            /**
             * double packetsLostRate = 5;
             * @param value The packetsLostRate to set.
             * @return This builder for chaining.
             */
            public Builder setPacketsLostRate(double value) {
                copyOnWrite();
                instance.setPacketsLostRate(value);
                return this;
            }
            /**
             * double packetsLostRate = 5;
             * @return This builder for chaining.
             */
            public Builder clearPacketsLostRate() {
                copyOnWrite();
                instance.clearPacketsLostRate();
                return this;
            }
        }
        @java.lang.Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new TrackStatsData();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "type_",
                            "bandwidth_",
                            "jitter_",
                            "packetsLost_",
                            "packetsLostRate_",
                    };
                    String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\f"
                                    + "\u0002\u0000\u0003\u0000\u0004\u0002\u0005\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<TrackStatsData> parser = PARSER;
                    if (parser == null) {
                        synchronized (TrackStatsData.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<TrackStatsData>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final TrackStatsData DEFAULT_INSTANCE;
        static {
            TrackStatsData defaultInstance = new TrackStatsData();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    TrackStatsData.class, defaultInstance);
        }

        public static TrackStatsData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<TrackStatsData> PARSER;

        public static com.google.protobuf.Parser<TrackStatsData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RtcStatsDataOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * string userId = 1;
         * @return The userId.
         */
        String getUserId();
        /**
         * string userId = 1;
         * @return The bytes for userId.
         */
        ByteString
        getUserIdBytes();

        /**
         * int64 statsTime = 2;
         * @return The statsTime.
         */
        long getStatsTime();

        /**
         * double roundTripTime = 3;
         * @return The roundTripTime.
         */
        double getRoundTripTime();

        /**
         * double upQualityScore = 4;
         * @return The upQualityScore.
         */
        double getUpQualityScore();

        /**
         * double downQualityScore = 5;
         * @return The downQualityScore.
         */
        double getDownQualityScore();

        /**
         * repeated TrackStatsData stats = 6;
         */
        java.util.List<TrackStatsData>
        getStatsList();
        /**
         * repeated TrackStatsData stats = 6;
         */
        TrackStatsData getStats(int index);
        /**
         * repeated TrackStatsData stats = 6;
         */
        int getStatsCount();
    }

    public  static final class RtcStatsData extends
            GeneratedMessageLite<
            RtcStatsData, RtcStatsData.Builder> implements
            RtcStatsDataOrBuilder {
        private RtcStatsData() {
            userId_ = "";
            stats_ = emptyProtobufList();
        }
        public static final int USERID_FIELD_NUMBER = 1;
        private String userId_;
        /**
         * string userId = 1;
         * @return The userId.
         */
        @java.lang.Override
        public String getUserId() {
            return userId_;
        }
        /**
         * string userId = 1;
         * @return The bytes for userId.
         */
        @java.lang.Override
        public ByteString
        getUserIdBytes() {
            return ByteString.copyFromUtf8(userId_);
        }
        /**
         * string userId = 1;
         * @param value The userId to set.
         */
        private void setUserId(
                String value) {
            value.getClass();

            userId_ = value;
        }
        /**
         * string userId = 1;
         */
        private void clearUserId() {

            userId_ = getDefaultInstance().getUserId();
        }
        /**
         * string userId = 1;
         * @param value The bytes for userId to set.
         */
        private void setUserIdBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            userId_ = value.toStringUtf8();

        }

        public static final int STATSTIME_FIELD_NUMBER = 2;
        private long statsTime_;
        /**
         * int64 statsTime = 2;
         * @return The statsTime.
         */
        @java.lang.Override
        public long getStatsTime() {
            return statsTime_;
        }
        /**
         * int64 statsTime = 2;
         * @param value The statsTime to set.
         */
        private void setStatsTime(long value) {

            statsTime_ = value;
        }
        /**
         * int64 statsTime = 2;
         */
        private void clearStatsTime() {

            statsTime_ = 0L;
        }

        public static final int ROUNDTRIPTIME_FIELD_NUMBER = 3;
        private double roundTripTime_;
        /**
         * double roundTripTime = 3;
         * @return The roundTripTime.
         */
        @java.lang.Override
        public double getRoundTripTime() {
            return roundTripTime_;
        }
        /**
         * double roundTripTime = 3;
         * @param value The roundTripTime to set.
         */
        private void setRoundTripTime(double value) {

            roundTripTime_ = value;
        }
        /**
         * double roundTripTime = 3;
         */
        private void clearRoundTripTime() {

            roundTripTime_ = 0D;
        }

        public static final int UPQUALITYSCORE_FIELD_NUMBER = 4;
        private double upQualityScore_;
        /**
         * double upQualityScore = 4;
         * @return The upQualityScore.
         */
        @java.lang.Override
        public double getUpQualityScore() {
            return upQualityScore_;
        }
        /**
         * double upQualityScore = 4;
         * @param value The upQualityScore to set.
         */
        private void setUpQualityScore(double value) {

            upQualityScore_ = value;
        }
        /**
         * double upQualityScore = 4;
         */
        private void clearUpQualityScore() {

            upQualityScore_ = 0D;
        }

        public static final int DOWNQUALITYSCORE_FIELD_NUMBER = 5;
        private double downQualityScore_;
        /**
         * double downQualityScore = 5;
         * @return The downQualityScore.
         */
        @java.lang.Override
        public double getDownQualityScore() {
            return downQualityScore_;
        }
        /**
         * double downQualityScore = 5;
         * @param value The downQualityScore to set.
         */
        private void setDownQualityScore(double value) {

            downQualityScore_ = value;
        }
        /**
         * double downQualityScore = 5;
         */
        private void clearDownQualityScore() {

            downQualityScore_ = 0D;
        }

        public static final int STATS_FIELD_NUMBER = 6;
        private Internal.ProtobufList<TrackStatsData> stats_;
        /**
         * repeated TrackStatsData stats = 6;
         */
        @java.lang.Override
        public java.util.List<TrackStatsData> getStatsList() {
            return stats_;
        }
        /**
         * repeated TrackStatsData stats = 6;
         */
        public java.util.List<? extends TrackStatsDataOrBuilder>
        getStatsOrBuilderList() {
            return stats_;
        }
        /**
         * repeated TrackStatsData stats = 6;
         */
        @java.lang.Override
        public int getStatsCount() {
            return stats_.size();
        }
        /**
         * repeated TrackStatsData stats = 6;
         */
        @java.lang.Override
        public TrackStatsData getStats(int index) {
            return stats_.get(index);
        }
        public TrackStatsDataOrBuilder getStatsOrBuilder(
                int index) {
            return stats_.get(index);
        }
        private void ensureStatsIsMutable() {
            Internal.ProtobufList<TrackStatsData> tmp = stats_;
            if (!tmp.isModifiable()) {
                stats_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * repeated TrackStatsData stats = 6;
         */
        private void setStats(
                int index, TrackStatsData value) {
            value.getClass();
            ensureStatsIsMutable();
            stats_.set(index, value);
        }
        /**
         * repeated TrackStatsData stats = 6;
         */
        private void addStats(TrackStatsData value) {
            value.getClass();
            ensureStatsIsMutable();
            stats_.add(value);
        }
        /**
         * repeated TrackStatsData stats = 6;
         */
        private void addStats(
                int index, TrackStatsData value) {
            value.getClass();
            ensureStatsIsMutable();
            stats_.add(index, value);
        }
        /**
         * repeated TrackStatsData stats = 6;
         */
        private void addAllStats(
                Iterable<? extends TrackStatsData> values) {
            ensureStatsIsMutable();
            AbstractMessageLite.addAll(
                    values, stats_);
        }
        /**
         * repeated TrackStatsData stats = 6;
         */
        private void clearStats() {
            stats_ = emptyProtobufList();
        }
        /**
         * repeated TrackStatsData stats = 6;
         */
        private void removeStats(int index) {
            ensureStatsIsMutable();
            stats_.remove(index);
        }

        public static RtcStatsData parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static RtcStatsData parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static RtcStatsData parseFrom(ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static RtcStatsData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static RtcStatsData parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static RtcStatsData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static RtcStatsData parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static RtcStatsData parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static RtcStatsData parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static RtcStatsData parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static RtcStatsData parseFrom(CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static RtcStatsData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(RtcStatsData prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RtcStatsData, Builder> implements
                        RtcStatsDataOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * string userId = 1;
             * @return The userId.
             */
            @java.lang.Override
            public String getUserId() {
                return instance.getUserId();
            }
            /**
             * string userId = 1;
             * @return The bytes for userId.
             */
            @java.lang.Override
            public ByteString
            getUserIdBytes() {
                return instance.getUserIdBytes();
            }
            /**
             * string userId = 1;
             * @param value The userId to set.
             * @return This builder for chaining.
             */
            public Builder setUserId(
                    String value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }
            /**
             * string userId = 1;
             * @return This builder for chaining.
             */
            public Builder clearUserId() {
                copyOnWrite();
                instance.clearUserId();
                return this;
            }
            /**
             * string userId = 1;
             * @param value The bytes for userId to set.
             * @return This builder for chaining.
             */
            public Builder setUserIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setUserIdBytes(value);
                return this;
            }

            /**
             * int64 statsTime = 2;
             * @return The statsTime.
             */
            @java.lang.Override
            public long getStatsTime() {
                return instance.getStatsTime();
            }
            /**
             * int64 statsTime = 2;
             * @param value The statsTime to set.
             * @return This builder for chaining.
             */
            public Builder setStatsTime(long value) {
                copyOnWrite();
                instance.setStatsTime(value);
                return this;
            }
            /**
             * int64 statsTime = 2;
             * @return This builder for chaining.
             */
            public Builder clearStatsTime() {
                copyOnWrite();
                instance.clearStatsTime();
                return this;
            }

            /**
             * double roundTripTime = 3;
             * @return The roundTripTime.
             */
            @java.lang.Override
            public double getRoundTripTime() {
                return instance.getRoundTripTime();
            }
            /**
             * double roundTripTime = 3;
             * @param value The roundTripTime to set.
             * @return This builder for chaining.
             */
            public Builder setRoundTripTime(double value) {
                copyOnWrite();
                instance.setRoundTripTime(value);
                return this;
            }
            /**
             * double roundTripTime = 3;
             * @return This builder for chaining.
             */
            public Builder clearRoundTripTime() {
                copyOnWrite();
                instance.clearRoundTripTime();
                return this;
            }

            /**
             * double upQualityScore = 4;
             * @return The upQualityScore.
             */
            @java.lang.Override
            public double getUpQualityScore() {
                return instance.getUpQualityScore();
            }
            /**
             * double upQualityScore = 4;
             * @param value The upQualityScore to set.
             * @return This builder for chaining.
             */
            public Builder setUpQualityScore(double value) {
                copyOnWrite();
                instance.setUpQualityScore(value);
                return this;
            }
            /**
             * double upQualityScore = 4;
             * @return This builder for chaining.
             */
            public Builder clearUpQualityScore() {
                copyOnWrite();
                instance.clearUpQualityScore();
                return this;
            }

            /**
             * double downQualityScore = 5;
             * @return The downQualityScore.
             */
            @java.lang.Override
            public double getDownQualityScore() {
                return instance.getDownQualityScore();
            }
            /**
             * double downQualityScore = 5;
             * @param value The downQualityScore to set.
             * @return This builder for chaining.
             */
            public Builder setDownQualityScore(double value) {
                copyOnWrite();
                instance.setDownQualityScore(value);
                return this;
            }
            /**
             * double downQualityScore = 5;
             * @return This builder for chaining.
             */
            public Builder clearDownQualityScore() {
                copyOnWrite();
                instance.clearDownQualityScore();
                return this;
            }

            /**
             * repeated TrackStatsData stats = 6;
             */
            @java.lang.Override
            public java.util.List<TrackStatsData> getStatsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getStatsList());
            }
            /**
             * repeated TrackStatsData stats = 6;
             */
            @java.lang.Override
            public int getStatsCount() {
                return instance.getStatsCount();
            }/**
             * repeated TrackStatsData stats = 6;
             */
            @java.lang.Override
            public TrackStatsData getStats(int index) {
                return instance.getStats(index);
            }
            /**
             * repeated TrackStatsData stats = 6;
             */
            public Builder setStats(
                    int index, TrackStatsData value) {
                copyOnWrite();
                instance.setStats(index, value);
                return this;
            }
            /**
             * repeated TrackStatsData stats = 6;
             */
            public Builder setStats(
                    int index, TrackStatsData.Builder builderForValue) {
                copyOnWrite();
                instance.setStats(index,
                        builderForValue.build());
                return this;
            }
            /**
             * repeated TrackStatsData stats = 6;
             */
            public Builder addStats(TrackStatsData value) {
                copyOnWrite();
                instance.addStats(value);
                return this;
            }
            /**
             * repeated TrackStatsData stats = 6;
             */
            public Builder addStats(
                    int index, TrackStatsData value) {
                copyOnWrite();
                instance.addStats(index, value);
                return this;
            }
            /**
             * repeated TrackStatsData stats = 6;
             */
            public Builder addStats(
                    TrackStatsData.Builder builderForValue) {
                copyOnWrite();
                instance.addStats(builderForValue.build());
                return this;
            }
            /**
             * repeated TrackStatsData stats = 6;
             */
            public Builder addStats(
                    int index, TrackStatsData.Builder builderForValue) {
                copyOnWrite();
                instance.addStats(index,
                        builderForValue.build());
                return this;
            }
            /**
             * repeated TrackStatsData stats = 6;
             */
            public Builder addAllStats(
                    Iterable<? extends TrackStatsData> values) {
                copyOnWrite();
                instance.addAllStats(values);
                return this;
            }
            /**
             * repeated TrackStatsData stats = 6;
             */
            public Builder clearStats() {
                copyOnWrite();
                instance.clearStats();
                return this;
            }
            /**
             * repeated TrackStatsData stats = 6;
             */
            public Builder removeStats(int index) {
                copyOnWrite();
                instance.removeStats(index);
                return this;
            }
        }
        @java.lang.Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RtcStatsData();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "userId_",
                            "statsTime_",
                            "roundTripTime_",
                            "upQualityScore_",
                            "downQualityScore_",
                            "stats_",
                            TrackStatsData.class,
                    };
                    String info =
                            "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u0208"
                                    + "\u0002\u0002\u0003\u0000\u0004\u0000\u0005\u0000\u0006\u001b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<RtcStatsData> parser = PARSER;
                    if (parser == null) {
                        synchronized (RtcStatsData.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<RtcStatsData>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final RtcStatsData DEFAULT_INSTANCE;
        static {
            RtcStatsData defaultInstance = new RtcStatsData();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    RtcStatsData.class, defaultInstance);
        }

        public static RtcStatsData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<RtcStatsData> PARSER;

        public static com.google.protobuf.Parser<RtcStatsData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RtcTrackOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * string userId = 1;
         * @return The userId.
         */
        String getUserId();
        /**
         * string userId = 1;
         * @return The bytes for userId.
         */
        ByteString
        getUserIdBytes();

        /**
         * string mid = 2;
         * @return The mid.
         */
        String getMid();
        /**
         * string mid = 2;
         * @return The bytes for mid.
         */
        ByteString
        getMidBytes();

        /**
         * string trackName = 3;
         * @return The trackName.
         */
        String getTrackName();
        /**
         * string trackName = 3;
         * @return The bytes for trackName.
         */
        ByteString
        getTrackNameBytes();

        /**
         * RtcTrackType type = 4;
         * @return The enum numeric value on the wire for type.
         */
        int getTypeValue();
        /**
         * RtcTrackType type = 4;
         * @return The type.
         */
        RtcTrackType getType();

        /**
         * bool isActive = 5;
         * @return The isActive.
         */
        boolean getIsActive();
    }

    public  static final class RtcTrack extends
            GeneratedMessageLite<
            RtcTrack, RtcTrack.Builder> implements
            RtcTrackOrBuilder {
        private RtcTrack() {
            userId_ = "";
            mid_ = "";
            trackName_ = "";
            type_ = 0;
        }
        public static final int USERID_FIELD_NUMBER = 1;
        private String userId_;
        /**
         * string userId = 1;
         * @return The userId.
         */
        @java.lang.Override
        public String getUserId() {
            return userId_;
        }
        /**
         * string userId = 1;
         * @return The bytes for userId.
         */
        @java.lang.Override
        public ByteString
        getUserIdBytes() {
            return ByteString.copyFromUtf8(userId_);
        }
        /**
         * string userId = 1;
         * @param value The userId to set.
         */
        private void setUserId(
                String value) {
            value.getClass();

            userId_ = value;
        }
        /**
         * string userId = 1;
         */
        private void clearUserId() {

            userId_ = getDefaultInstance().getUserId();
        }
        /**
         * string userId = 1;
         * @param value The bytes for userId to set.
         */
        private void setUserIdBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            userId_ = value.toStringUtf8();

        }

        public static final int MID_FIELD_NUMBER = 2;
        private String mid_;
        /**
         * string mid = 2;
         * @return The mid.
         */
        @java.lang.Override
        public String getMid() {
            return mid_;
        }
        /**
         * string mid = 2;
         * @return The bytes for mid.
         */
        @java.lang.Override
        public ByteString
        getMidBytes() {
            return ByteString.copyFromUtf8(mid_);
        }
        /**
         * string mid = 2;
         * @param value The mid to set.
         */
        private void setMid(
                String value) {
            value.getClass();

            mid_ = value;
        }
        /**
         * string mid = 2;
         */
        private void clearMid() {

            mid_ = getDefaultInstance().getMid();
        }
        /**
         * string mid = 2;
         * @param value The bytes for mid to set.
         */
        private void setMidBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            mid_ = value.toStringUtf8();

        }

        public static final int TRACKNAME_FIELD_NUMBER = 3;
        private String trackName_;
        /**
         * string trackName = 3;
         * @return The trackName.
         */
        @java.lang.Override
        public String getTrackName() {
            return trackName_;
        }
        /**
         * string trackName = 3;
         * @return The bytes for trackName.
         */
        @java.lang.Override
        public ByteString
        getTrackNameBytes() {
            return ByteString.copyFromUtf8(trackName_);
        }
        /**
         * string trackName = 3;
         * @param value The trackName to set.
         */
        private void setTrackName(
                String value) {
            value.getClass();

            trackName_ = value;
        }
        /**
         * string trackName = 3;
         */
        private void clearTrackName() {

            trackName_ = getDefaultInstance().getTrackName();
        }
        /**
         * string trackName = 3;
         * @param value The bytes for trackName to set.
         */
        private void setTrackNameBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            trackName_ = value.toStringUtf8();

        }

        public static final int TYPE_FIELD_NUMBER = 4;
        private int type_;
        /**
         * RtcTrackType type = 4;
         * @return The enum numeric value on the wire for type.
         */
        @java.lang.Override
        public int getTypeValue() {
            return type_;
        }
        /**
         * RtcTrackType type = 4;
         * @return The type.
         */
        @java.lang.Override
        public RtcTrackType getType() {
            RtcTrackType result = RtcTrackType.forNumber(type_);
            return result == null ? RtcTrackType.UNRECOGNIZED : result;
        }
        /**
         * RtcTrackType type = 4;
         * @param value The enum numeric value on the wire for type to set.
         */
        private void setTypeValue(int value) {
            type_ = value;
        }
        /**
         * RtcTrackType type = 4;
         * @param value The type to set.
         */
        private void setType(RtcTrackType value) {
            type_ = value.getNumber();

        }
        /**
         * RtcTrackType type = 4;
         */
        private void clearType() {

            type_ = 0;
        }

        public static final int ISACTIVE_FIELD_NUMBER = 5;
        private boolean isActive_;
        /**
         * bool isActive = 5;
         * @return The isActive.
         */
        @java.lang.Override
        public boolean getIsActive() {
            return isActive_;
        }
        /**
         * bool isActive = 5;
         * @param value The isActive to set.
         */
        private void setIsActive(boolean value) {

            isActive_ = value;
        }
        /**
         * bool isActive = 5;
         */
        private void clearIsActive() {

            isActive_ = false;
        }

        public static RtcTrack parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static RtcTrack parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static RtcTrack parseFrom(ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static RtcTrack parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static RtcTrack parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static RtcTrack parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static RtcTrack parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static RtcTrack parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static RtcTrack parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static RtcTrack parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static RtcTrack parseFrom(CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static RtcTrack parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(RtcTrack prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RtcTrack, Builder> implements
                        RtcTrackOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * string userId = 1;
             * @return The userId.
             */
            @java.lang.Override
            public String getUserId() {
                return instance.getUserId();
            }
            /**
             * string userId = 1;
             * @return The bytes for userId.
             */
            @java.lang.Override
            public ByteString
            getUserIdBytes() {
                return instance.getUserIdBytes();
            }
            /**
             * string userId = 1;
             * @param value The userId to set.
             * @return This builder for chaining.
             */
            public Builder setUserId(
                    String value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }
            /**
             * string userId = 1;
             * @return This builder for chaining.
             */
            public Builder clearUserId() {
                copyOnWrite();
                instance.clearUserId();
                return this;
            }
            /**
             * string userId = 1;
             * @param value The bytes for userId to set.
             * @return This builder for chaining.
             */
            public Builder setUserIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setUserIdBytes(value);
                return this;
            }

            /**
             * string mid = 2;
             * @return The mid.
             */
            @java.lang.Override
            public String getMid() {
                return instance.getMid();
            }
            /**
             * string mid = 2;
             * @return The bytes for mid.
             */
            @java.lang.Override
            public ByteString
            getMidBytes() {
                return instance.getMidBytes();
            }
            /**
             * string mid = 2;
             * @param value The mid to set.
             * @return This builder for chaining.
             */
            public Builder setMid(
                    String value) {
                copyOnWrite();
                instance.setMid(value);
                return this;
            }
            /**
             * string mid = 2;
             * @return This builder for chaining.
             */
            public Builder clearMid() {
                copyOnWrite();
                instance.clearMid();
                return this;
            }
            /**
             * string mid = 2;
             * @param value The bytes for mid to set.
             * @return This builder for chaining.
             */
            public Builder setMidBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMidBytes(value);
                return this;
            }

            /**
             * string trackName = 3;
             * @return The trackName.
             */
            @java.lang.Override
            public String getTrackName() {
                return instance.getTrackName();
            }
            /**
             * string trackName = 3;
             * @return The bytes for trackName.
             */
            @java.lang.Override
            public ByteString
            getTrackNameBytes() {
                return instance.getTrackNameBytes();
            }
            /**
             * string trackName = 3;
             * @param value The trackName to set.
             * @return This builder for chaining.
             */
            public Builder setTrackName(
                    String value) {
                copyOnWrite();
                instance.setTrackName(value);
                return this;
            }
            /**
             * string trackName = 3;
             * @return This builder for chaining.
             */
            public Builder clearTrackName() {
                copyOnWrite();
                instance.clearTrackName();
                return this;
            }
            /**
             * string trackName = 3;
             * @param value The bytes for trackName to set.
             * @return This builder for chaining.
             */
            public Builder setTrackNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTrackNameBytes(value);
                return this;
            }

            /**
             * RtcTrackType type = 4;
             * @return The enum numeric value on the wire for type.
             */
            @java.lang.Override
            public int getTypeValue() {
                return instance.getTypeValue();
            }
            /**
             * RtcTrackType type = 4;
             * @return The type.
             */
            @java.lang.Override
            public RtcTrackType getType() {
                return instance.getType();
            }
            /**
             * RtcTrackType type = 4;
             * @param value The enum numeric value on the wire for type to set.
             * @return This builder for chaining.
             */
            public Builder setTypeValue(int value) {
                copyOnWrite();
                instance.setTypeValue(value);
                return this;
            }
            /**
             * RtcTrackType type = 4;
             * @param value The type to set.
             * @return This builder for chaining.
             */
            public Builder setType(RtcTrackType value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }
            /**
             * RtcTrackType type = 4;
             * @return This builder for chaining.
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }

            /**
             * bool isActive = 5;
             * @return The isActive.
             */
            @java.lang.Override
            public boolean getIsActive() {
                return instance.getIsActive();
            }
            /**
             * bool isActive = 5;
             * @param value The isActive to set.
             * @return This builder for chaining.
             */
            public Builder setIsActive(boolean value) {
                copyOnWrite();
                instance.setIsActive(value);
                return this;
            }
            /**
             * bool isActive = 5;
             * @return This builder for chaining.
             */
            public Builder clearIsActive() {
                copyOnWrite();
                instance.clearIsActive();
                return this;
            }
        }
        @java.lang.Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RtcTrack();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "userId_",
                            "mid_",
                            "trackName_",
                            "type_",
                            "isActive_",
                    };
                    String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208"
                                    + "\u0002\u0208\u0003\u0208\u0004\f\u0005\u0007";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<RtcTrack> parser = PARSER;
                    if (parser == null) {
                        synchronized (RtcTrack.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<RtcTrack>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final RtcTrack DEFAULT_INSTANCE;
        static {
            RtcTrack defaultInstance = new RtcTrack();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    RtcTrack.class, defaultInstance);
        }

        public static RtcTrack getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<RtcTrack> PARSER;

        public static com.google.protobuf.Parser<RtcTrack> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface UpdateTrackStateOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * string roomId = 1;
         * @return The roomId.
         */
        String getRoomId();
        /**
         * string roomId = 1;
         * @return The bytes for roomId.
         */
        ByteString
        getRoomIdBytes();

        /**
         * repeated RtcTrack tracks = 2;
         */
        java.util.List<RtcTrack>
        getTracksList();
        /**
         * repeated RtcTrack tracks = 2;
         */
        RtcTrack getTracks(int index);
        /**
         * repeated RtcTrack tracks = 2;
         */
        int getTracksCount();
    }

    public  static final class UpdateTrackState extends
            GeneratedMessageLite<
            UpdateTrackState, UpdateTrackState.Builder> implements
            UpdateTrackStateOrBuilder {
        private UpdateTrackState() {
            roomId_ = "";
            tracks_ = emptyProtobufList();
        }
        public static final int ROOMID_FIELD_NUMBER = 1;
        private String roomId_;
        /**
         * string roomId = 1;
         * @return The roomId.
         */
        @java.lang.Override
        public String getRoomId() {
            return roomId_;
        }
        /**
         * string roomId = 1;
         * @return The bytes for roomId.
         */
        @java.lang.Override
        public ByteString
        getRoomIdBytes() {
            return ByteString.copyFromUtf8(roomId_);
        }
        /**
         * string roomId = 1;
         * @param value The roomId to set.
         */
        private void setRoomId(
                String value) {
            value.getClass();

            roomId_ = value;
        }
        /**
         * string roomId = 1;
         */
        private void clearRoomId() {

            roomId_ = getDefaultInstance().getRoomId();
        }
        /**
         * string roomId = 1;
         * @param value The bytes for roomId to set.
         */
        private void setRoomIdBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            roomId_ = value.toStringUtf8();

        }

        public static final int TRACKS_FIELD_NUMBER = 2;
        private Internal.ProtobufList<RtcTrack> tracks_;
        /**
         * repeated RtcTrack tracks = 2;
         */
        @java.lang.Override
        public java.util.List<RtcTrack> getTracksList() {
            return tracks_;
        }
        /**
         * repeated RtcTrack tracks = 2;
         */
        public java.util.List<? extends RtcTrackOrBuilder>
        getTracksOrBuilderList() {
            return tracks_;
        }
        /**
         * repeated RtcTrack tracks = 2;
         */
        @java.lang.Override
        public int getTracksCount() {
            return tracks_.size();
        }
        /**
         * repeated RtcTrack tracks = 2;
         */
        @java.lang.Override
        public RtcTrack getTracks(int index) {
            return tracks_.get(index);
        }
        public RtcTrackOrBuilder getTracksOrBuilder(
                int index) {
            return tracks_.get(index);
        }
        private void ensureTracksIsMutable() {
            Internal.ProtobufList<RtcTrack> tmp = tracks_;
            if (!tmp.isModifiable()) {
                tracks_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * repeated RtcTrack tracks = 2;
         */
        private void setTracks(
                int index, RtcTrack value) {
            value.getClass();
            ensureTracksIsMutable();
            tracks_.set(index, value);
        }
        /**
         * repeated RtcTrack tracks = 2;
         */
        private void addTracks(RtcTrack value) {
            value.getClass();
            ensureTracksIsMutable();
            tracks_.add(value);
        }
        /**
         * repeated RtcTrack tracks = 2;
         */
        private void addTracks(
                int index, RtcTrack value) {
            value.getClass();
            ensureTracksIsMutable();
            tracks_.add(index, value);
        }
        /**
         * repeated RtcTrack tracks = 2;
         */
        private void addAllTracks(
                Iterable<? extends RtcTrack> values) {
            ensureTracksIsMutable();
            AbstractMessageLite.addAll(
                    values, tracks_);
        }
        /**
         * repeated RtcTrack tracks = 2;
         */
        private void clearTracks() {
            tracks_ = emptyProtobufList();
        }
        /**
         * repeated RtcTrack tracks = 2;
         */
        private void removeTracks(int index) {
            ensureTracksIsMutable();
            tracks_.remove(index);
        }

        public static UpdateTrackState parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static UpdateTrackState parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static UpdateTrackState parseFrom(ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static UpdateTrackState parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static UpdateTrackState parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static UpdateTrackState parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static UpdateTrackState parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static UpdateTrackState parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static UpdateTrackState parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static UpdateTrackState parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static UpdateTrackState parseFrom(CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static UpdateTrackState parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(UpdateTrackState prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        UpdateTrackState, Builder> implements
                        UpdateTrackStateOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * string roomId = 1;
             * @return The roomId.
             */
            @java.lang.Override
            public String getRoomId() {
                return instance.getRoomId();
            }
            /**
             * string roomId = 1;
             * @return The bytes for roomId.
             */
            @java.lang.Override
            public ByteString
            getRoomIdBytes() {
                return instance.getRoomIdBytes();
            }
            /**
             * string roomId = 1;
             * @param value The roomId to set.
             * @return This builder for chaining.
             */
            public Builder setRoomId(
                    String value) {
                copyOnWrite();
                instance.setRoomId(value);
                return this;
            }
            /**
             * string roomId = 1;
             * @return This builder for chaining.
             */
            public Builder clearRoomId() {
                copyOnWrite();
                instance.clearRoomId();
                return this;
            }
            /**
             * string roomId = 1;
             * @param value The bytes for roomId to set.
             * @return This builder for chaining.
             */
            public Builder setRoomIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setRoomIdBytes(value);
                return this;
            }

            /**
             * repeated RtcTrack tracks = 2;
             */
            @java.lang.Override
            public java.util.List<RtcTrack> getTracksList() {
                return java.util.Collections.unmodifiableList(
                        instance.getTracksList());
            }
            /**
             * repeated RtcTrack tracks = 2;
             */
            @java.lang.Override
            public int getTracksCount() {
                return instance.getTracksCount();
            }/**
             * repeated RtcTrack tracks = 2;
             */
            @java.lang.Override
            public RtcTrack getTracks(int index) {
                return instance.getTracks(index);
            }
            /**
             * repeated RtcTrack tracks = 2;
             */
            public Builder setTracks(
                    int index, RtcTrack value) {
                copyOnWrite();
                instance.setTracks(index, value);
                return this;
            }
            /**
             * repeated RtcTrack tracks = 2;
             */
            public Builder setTracks(
                    int index, RtcTrack.Builder builderForValue) {
                copyOnWrite();
                instance.setTracks(index,
                        builderForValue.build());
                return this;
            }
            /**
             * repeated RtcTrack tracks = 2;
             */
            public Builder addTracks(RtcTrack value) {
                copyOnWrite();
                instance.addTracks(value);
                return this;
            }
            /**
             * repeated RtcTrack tracks = 2;
             */
            public Builder addTracks(
                    int index, RtcTrack value) {
                copyOnWrite();
                instance.addTracks(index, value);
                return this;
            }
            /**
             * repeated RtcTrack tracks = 2;
             */
            public Builder addTracks(
                    RtcTrack.Builder builderForValue) {
                copyOnWrite();
                instance.addTracks(builderForValue.build());
                return this;
            }
            /**
             * repeated RtcTrack tracks = 2;
             */
            public Builder addTracks(
                    int index, RtcTrack.Builder builderForValue) {
                copyOnWrite();
                instance.addTracks(index,
                        builderForValue.build());
                return this;
            }
            /**
             * repeated RtcTrack tracks = 2;
             */
            public Builder addAllTracks(
                    Iterable<? extends RtcTrack> values) {
                copyOnWrite();
                instance.addAllTracks(values);
                return this;
            }
            /**
             * repeated RtcTrack tracks = 2;
             */
            public Builder clearTracks() {
                copyOnWrite();
                instance.clearTracks();
                return this;
            }
            /**
             * repeated RtcTrack tracks = 2;
             */
            public Builder removeTracks(int index) {
                copyOnWrite();
                instance.removeTracks(index);
                return this;
            }
        }
        @java.lang.Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new UpdateTrackState();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "roomId_",
                            "tracks_",
                            RtcTrack.class,
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u0208"
                                    + "\u0002\u001b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<UpdateTrackState> parser = PARSER;
                    if (parser == null) {
                        synchronized (UpdateTrackState.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<UpdateTrackState>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final UpdateTrackState DEFAULT_INSTANCE;
        static {
            UpdateTrackState defaultInstance = new UpdateTrackState();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    UpdateTrackState.class, defaultInstance);
        }

        public static UpdateTrackState getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<UpdateTrackState> PARSER;

        public static com.google.protobuf.Parser<UpdateTrackState> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public enum RtcEvent
            implements Internal.EnumLite {
        UpdateTrackActive(0),
        RtcStats(1),
        UNRECOGNIZED(-1),
        ;

        public static final int UpdateTrackActive_VALUE = 0;
        public static final int RtcStats_VALUE = 1;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static RtcEvent valueOf(int value) {
            return forNumber(value);
        }

        public static RtcEvent forNumber(int value) {
            switch (value) {
                case 0: return UpdateTrackActive;
                case 1: return RtcStats;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<RtcEvent>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                RtcEvent> internalValueMap =
                new Internal.EnumLiteMap<RtcEvent>() {
                    public RtcEvent findValueByNumber(int number) {
                        return RtcEvent.forNumber(number);
                    }
                };

        public static Internal.EnumVerifier
        internalGetVerifier() {
            return RtcEventVerifier.INSTANCE;
        }

        public static final class RtcEventVerifier implements
                Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new RtcEventVerifier();
            private RtcEventVerifier() {}
            public boolean isInRange(int value) {
                return RtcEvent.forNumber(value) != null;
            }
        };

        private final int value;

        private RtcEvent(int value) {
            this.value = value;
        }
    }

    public enum RtcTrackType
            implements Internal.EnumLite {
        RtcMicrophone(0),
        RtcCamera(1),
        RtcScreen(2),
        RtcSystemVoice(3),
        UNRECOGNIZED(-1),
        ;

        public static final int RtcMicrophone_VALUE = 0;
        public static final int RtcCamera_VALUE = 1;
        public static final int RtcScreen_VALUE = 2;
        public static final int RtcSystemVoice_VALUE = 3;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static RtcTrackType valueOf(int value) {
            return forNumber(value);
        }

        public static RtcTrackType forNumber(int value) {
            switch (value) {
                case 0: return RtcMicrophone;
                case 1: return RtcCamera;
                case 2: return RtcScreen;
                case 3: return RtcSystemVoice;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<RtcTrackType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                RtcTrackType> internalValueMap =
                new Internal.EnumLiteMap<RtcTrackType>() {
                    public RtcTrackType findValueByNumber(int number) {
                        return RtcTrackType.forNumber(number);
                    }
                };

        public static Internal.EnumVerifier
        internalGetVerifier() {
            return RtcTrackTypeVerifier.INSTANCE;
        }

        public static final class RtcTrackTypeVerifier implements
                Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new RtcTrackTypeVerifier();
            private RtcTrackTypeVerifier() {}
            public boolean isInRange(int value) {
                return RtcTrackType.forNumber(value) != null;
            }
        };

        private final int value;

        private RtcTrackType(int value) {
            this.value = value;
        }
    }


    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}

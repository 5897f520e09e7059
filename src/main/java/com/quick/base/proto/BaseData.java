package com.quick.base.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class BaseData {
  private BaseData() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf type {@code CommonRsp}
   */
  public  static final class CommonRsp extends
      com.google.protobuf.GeneratedMessageLite<
          CommonRsp, CommonRsp.Builder> implements
      // @@protoc_insertion_point(message_implements:CommonRsp)
      CommonRspOrBuilder {
    private CommonRsp() {
      event_ = "";
      data_ = com.google.protobuf.ByteString.EMPTY;
      desc_ = "";
    }
    public static final int EVENT_FIELD_NUMBER = 1;
    private String event_;
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    public String getEvent() {
      return event_;
    }
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    public com.google.protobuf.ByteString
        getEventBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(event_);
    }
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    private void setEvent(
        String value) {value.getClass();

      event_ = value;
    }
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    private void setEventBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      event_ = value.toStringUtf8();

    }
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    private void clearEvent() {

      event_ = getDefaultInstance().getEvent();
    }

    public static final int DATA_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString data_;
    /**
     * <code>bytes data = 2;</code>
     */
    public com.google.protobuf.ByteString getData() {
      return data_;
    }
    /**
     * <code>bytes data = 2;</code>
     */
    private void setData(com.google.protobuf.ByteString value) {
      value.getClass();
  
      data_ = value;
    }
    /**
     * <code>bytes data = 2;</code>
     */
    private void clearData() {

      data_ = getDefaultInstance().getData();
    }

    public static final int SN_FIELD_NUMBER = 3;
    private long sn_;
    /**
     * <code>int64 sn = 3;</code>
     */
    public long getSn() {
      return sn_;
    }
    /**
     * <code>int64 sn = 3;</code>
     */
    private void setSn(long value) {
      sn_ = value;
    }
    /**
     * <code>int64 sn = 3;</code>
     */
    private void clearSn() {

      sn_ = 0L;
    }

    public static final int TIME_FIELD_NUMBER = 4;
    private long time_;
    /**
     * <code>int64 time = 4;</code>
     */
    public long getTime() {
      return time_;
    }
    /**
     * <code>int64 time = 4;</code>
     */
    private void setTime(long value) {
      time_ = value;
    }
    /**
     * <code>int64 time = 4;</code>
     */
    private void clearTime() {

      time_ = 0L;
    }

    public static final int VALID_FIELD_NUMBER = 5;
    private long valid_;
    /**
     * <code>int64 valid = 5;</code>
     */
    public long getValid() {
      return valid_;
    }
    /**
     * <code>int64 valid = 5;</code>
     */
    private void setValid(long value) {
      valid_ = value;
    }
    /**
     * <code>int64 valid = 5;</code>
     */
    private void clearValid() {

      valid_ = 0L;
    }

    public static final int CODE_FIELD_NUMBER = 6;
    private int code_;
    /**
     * <pre>
     *错误码
     * </pre>
     *
     * <code>int32 code = 6;</code>
     */
    public int getCode() {
      return code_;
    }
    /**
     * <pre>
     *错误码
     * </pre>
     *
     * <code>int32 code = 6;</code>
     */
    private void setCode(int value) {
      
      code_ = value;
    }
    /**
     * <pre>
     *错误码
     * </pre>
     *
     * <code>int32 code = 6;</code>
     */
    private void clearCode() {
      
      code_ = 0;
    }

    public static final int DESC_FIELD_NUMBER = 7;
    private String desc_;
    /**
     * <pre>
     *错误描述
     * </pre>
     *
     * <code>string desc = 7;</code>
     */
    public String getDesc() {
      return desc_;
    }
    /**
     * <pre>
     *错误描述
     * </pre>
     *
     * <code>string desc = 7;</code>
     */
    public com.google.protobuf.ByteString
        getDescBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(desc_);
    }
    /**
     * <pre>
     *错误描述
     * </pre>
     *
     * <code>string desc = 7;</code>
     */
    private void setDesc(
        String value) {value.getClass();

      desc_ = value;
    }
    /**
     * <pre>
     *错误描述
     * </pre>
     *
     * <code>string desc = 7;</code>
     */
    private void setDescBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      desc_ = value.toStringUtf8();

    }
    /**
     * <pre>
     *错误描述
     * </pre>
     *
     * <code>string desc = 7;</code>
     */
    private void clearDesc() {

      desc_ = getDefaultInstance().getDesc();
    }

    public static final int VERSION_FIELD_NUMBER = 8;
    private int version_;
    /**
     * <code>int32 version = 8;</code>
     */
    public int getVersion() {
      return version_;
    }
    /**
     * <code>int32 version = 8;</code>
     */
    private void setVersion(int value) {
      
      version_ = value;
    }
    /**
     * <code>int32 version = 8;</code>
     */
    private void clearVersion() {

      version_ = 0;
    }

    public static final int COMPRESS_FIELD_NUMBER = 9;
    private boolean compress_;
    /**
     * <pre>
     *是否压缩
     * </pre>
     *
     * <code>bool compress = 9;</code>
     */
    public boolean getCompress() {
      return compress_;
    }
    /**
     * <pre>
     *是否压缩
     * </pre>
     *
     * <code>bool compress = 9;</code>
     */
    private void setCompress(boolean value) {
      
      compress_ = value;
    }
    /**
     * <pre>
     *是否压缩
     * </pre>
     *
     * <code>bool compress = 9;</code>
     */
    private void clearCompress() {
      
      compress_ = false;
    }

    public static CommonRsp parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static CommonRsp parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CommonRsp parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static CommonRsp parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CommonRsp parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static CommonRsp parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CommonRsp parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input);
    }
    public static CommonRsp parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CommonRsp parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static CommonRsp parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CommonRsp parseFrom(java.nio.ByteBuffer buffer)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, buffer);
    }
    public static CommonRsp parseFrom(java.nio.ByteBuffer buffer, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, buffer, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(CommonRsp prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code CommonRsp}
     */
    public  static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          CommonRsp, Builder> implements
        // @@protoc_insertion_point(builder_implements:CommonRsp)
        CommonRspOrBuilder {
      // Construct using BaseData.CommonRsp.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       *事件类型
       * </pre>
       *
       * <code>string event = 1;</code>
       */
      public String getEvent() {
        return instance.getEvent();
      }
      /**
       * <pre>
       *事件类型
       * </pre>
       *
       * <code>string event = 1;</code>
       */
      public com.google.protobuf.ByteString
          getEventBytes() {
        return instance.getEventBytes();
      }
      /**
       * <pre>
       *事件类型
       * </pre>
       *
       * <code>string event = 1;</code>
       */
      public Builder setEvent(
          String value) {
        copyOnWrite();
        instance.setEvent(value);
        return this;
      }
      /**
       * <pre>
       *事件类型
       * </pre>
       *
       * <code>string event = 1;</code>
       */
      public Builder setEventBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setEventBytes(value);
        return this;
      }
      /**
       * <pre>
       *事件类型
       * </pre>
       *
       * <code>string event = 1;</code>
       */
      public Builder clearEvent() {
        copyOnWrite();
        instance.clearEvent();
        return this;
      }

      /**
       * <code>bytes data = 2;</code>
       */
      public com.google.protobuf.ByteString getData() {
        return instance.getData();
      }
      /**
       * <code>bytes data = 2;</code>
       */
      public Builder setData(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setData(value);
        return this;
      }
      /**
       * <code>bytes data = 2;</code>
       */
      public Builder clearData() {
        copyOnWrite();
        instance.clearData();
        return this;
      }

      /**
       * <code>int64 sn = 3;</code>
       */
      public long getSn() {
        return instance.getSn();
      }
      /**
       * <code>int64 sn = 3;</code>
       */
      public Builder setSn(long value) {
        copyOnWrite();
        instance.setSn(value);
        return this;
      }
      /**
       * <code>int64 sn = 3;</code>
       */
      public Builder clearSn() {
        copyOnWrite();
        instance.clearSn();
        return this;
      }

      /**
       * <code>int64 time = 4;</code>
       */
      public long getTime() {
        return instance.getTime();
      }
      /**
       * <code>int64 time = 4;</code>
       */
      public Builder setTime(long value) {
        copyOnWrite();
        instance.setTime(value);
        return this;
      }
      /**
       * <code>int64 time = 4;</code>
       */
      public Builder clearTime() {
        copyOnWrite();
        instance.clearTime();
        return this;
      }

      /**
       * <code>int64 valid = 5;</code>
       */
      public long getValid() {
        return instance.getValid();
      }
      /**
       * <code>int64 valid = 5;</code>
       */
      public Builder setValid(long value) {
        copyOnWrite();
        instance.setValid(value);
        return this;
      }
      /**
       * <code>int64 valid = 5;</code>
       */
      public Builder clearValid() {
        copyOnWrite();
        instance.clearValid();
        return this;
      }

      /**
       * <pre>
       *错误码
       * </pre>
       *
       * <code>int32 code = 6;</code>
       */
      public int getCode() {
        return instance.getCode();
      }
      /**
       * <pre>
       *错误码
       * </pre>
       *
       * <code>int32 code = 6;</code>
       */
      public Builder setCode(int value) {
        copyOnWrite();
        instance.setCode(value);
        return this;
      }
      /**
       * <pre>
       *错误码
       * </pre>
       *
       * <code>int32 code = 6;</code>
       */
      public Builder clearCode() {
        copyOnWrite();
        instance.clearCode();
        return this;
      }

      /**
       * <pre>
       *错误描述
       * </pre>
       *
       * <code>string desc = 7;</code>
       */
      public String getDesc() {
        return instance.getDesc();
      }
      /**
       * <pre>
       *错误描述
       * </pre>
       *
       * <code>string desc = 7;</code>
       */
      public com.google.protobuf.ByteString
          getDescBytes() {
        return instance.getDescBytes();
      }
      /**
       * <pre>
       *错误描述
       * </pre>
       *
       * <code>string desc = 7;</code>
       */
      public Builder setDesc(
          String value) {
        copyOnWrite();
        instance.setDesc(value);
        return this;
      }
      /**
       * <pre>
       *错误描述
       * </pre>
       *
       * <code>string desc = 7;</code>
       */
      public Builder setDescBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDescBytes(value);
        return this;
      }
      /**
       * <pre>
       *错误描述
       * </pre>
       *
       * <code>string desc = 7;</code>
       */
      public Builder clearDesc() {
        copyOnWrite();
        instance.clearDesc();
        return this;
      }

      /**
       * <code>int32 version = 8;</code>
       */
      public int getVersion() {
        return instance.getVersion();
      }
      /**
       * <code>int32 version = 8;</code>
       */
      public Builder setVersion(int value) {
        copyOnWrite();
        instance.setVersion(value);
        return this;
      }
      /**
       * <code>int32 version = 8;</code>
       */
      public Builder clearVersion() {
        copyOnWrite();
        instance.clearVersion();
        return this;
      }

      /**
       * <pre>
       *是否压缩
       * </pre>
       *
       * <code>bool compress = 9;</code>
       */
      public boolean getCompress() {
        return instance.getCompress();
      }
      /**
       * <pre>
       *是否压缩
       * </pre>
       *
       * <code>bool compress = 9;</code>
       */
      public Builder setCompress(boolean value) {
        copyOnWrite();
        instance.setCompress(value);
        return this;
      }
      /**
       * <pre>
       *是否压缩
       * </pre>
       *
       * <code>bool compress = 9;</code>
       */
      public Builder clearCompress() {
        copyOnWrite();
        instance.clearCompress();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:CommonRsp)
    }
    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new CommonRsp();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
                "event_",
                "data_",
                "sn_",
                "time_",
                "valid_",
                "code_",
                "desc_",
                "version_",
                "compress_",
            };
            String info =
                "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001Ȉ\u0002\n\u0003\u0002\u0004"+
                "\u0002\u0005\u0002\u0006\u0004\u0007Ȉ\b\u0004\t\u0007";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<CommonRsp> parser = PARSER;
          if (parser == null) {
            synchronized (CommonRsp.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<CommonRsp>(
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


    // @@protoc_insertion_point(class_scope:CommonRsp)
    private static final CommonRsp DEFAULT_INSTANCE;
    static {
      CommonRsp defaultInstance = new CommonRsp();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        CommonRsp.class, defaultInstance);
    }

    public static CommonRsp getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<CommonRsp> PARSER;

    public static com.google.protobuf.Parser<CommonRsp> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface CommonRspOrBuilder extends
      // @@protoc_insertion_point(interface_extends:CommonRsp)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    String getEvent();
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    com.google.protobuf.ByteString
        getEventBytes();

    /**
     * <code>bytes data = 2;</code>
     */
    com.google.protobuf.ByteString getData();

    /**
     * <code>int64 sn = 3;</code>
     */
    long getSn();

    /**
     * <code>int64 time = 4;</code>
     */
    long getTime();

    /**
     * <code>int64 valid = 5;</code>
     */
    long getValid();

    /**
     * <pre>
     *错误码
     * </pre>
     *
     * <code>int32 code = 6;</code>
     */
    int getCode();

    /**
     * <pre>
     *错误描述
     * </pre>
     *
     * <code>string desc = 7;</code>
     */
    String getDesc();
    /**
     * <pre>
     *错误描述
     * </pre>
     *
     * <code>string desc = 7;</code>
     */
    com.google.protobuf.ByteString
        getDescBytes();

    /**
     * <code>int32 version = 8;</code>
     */
    int getVersion();

    /**
     * <pre>
     *是否压缩
     * </pre>
     *
     * <code>bool compress = 9;</code>
     */
    boolean getCompress();
  }
  /**
   * Protobuf type {@code CommonReq}
   */
  public  static final class CommonReq extends
      com.google.protobuf.GeneratedMessageLite<
          CommonReq, CommonReq.Builder> implements
      // @@protoc_insertion_point(message_implements:CommonReq)
      CommonReqOrBuilder {
    private CommonReq() {
      event_ = "";
      data_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int EVENT_FIELD_NUMBER = 1;
    private String event_;
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    public String getEvent() {
      return event_;
    }
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    public com.google.protobuf.ByteString
        getEventBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(event_);
    }
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    private void setEvent(
        String value) {value.getClass();

      event_ = value;
    }
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    private void setEventBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      event_ = value.toStringUtf8();

    }
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    private void clearEvent() {

      event_ = getDefaultInstance().getEvent();
    }

    public static final int DATA_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString data_;
    /**
     * <code>bytes data = 2;</code>
     */
    public com.google.protobuf.ByteString getData() {
      return data_;
    }
    /**
     * <code>bytes data = 2;</code>
     */
    private void setData(com.google.protobuf.ByteString value) {
      value.getClass();
  
      data_ = value;
    }
    /**
     * <code>bytes data = 2;</code>
     */
    private void clearData() {

      data_ = getDefaultInstance().getData();
    }

    public static final int SN_FIELD_NUMBER = 3;
    private long sn_;
    /**
     * <code>int64 sn = 3;</code>
     */
    public long getSn() {
      return sn_;
    }
    /**
     * <code>int64 sn = 3;</code>
     */
    private void setSn(long value) {
      sn_ = value;
    }
    /**
     * <code>int64 sn = 3;</code>
     */
    private void clearSn() {

      sn_ = 0L;
    }

    public static final int TIME_FIELD_NUMBER = 4;
    private long time_;
    /**
     * <code>int64 time = 4;</code>
     */
    public long getTime() {
      return time_;
    }
    /**
     * <code>int64 time = 4;</code>
     */
    private void setTime(long value) {
      time_ = value;
    }
    /**
     * <code>int64 time = 4;</code>
     */
    private void clearTime() {

      time_ = 0L;
    }

    public static final int VALID_FIELD_NUMBER = 5;
    private long valid_;
    /**
     * <code>int64 valid = 5;</code>
     */
    public long getValid() {
      return valid_;
    }
    /**
     * <code>int64 valid = 5;</code>
     */
    private void setValid(long value) {
      valid_ = value;
    }
    /**
     * <code>int64 valid = 5;</code>
     */
    private void clearValid() {

      valid_ = 0L;
    }

    public static final int VERSION_FIELD_NUMBER = 6;
    private int version_;
    /**
     * <code>int32 version = 6;</code>
     */
    public int getVersion() {
      return version_;
    }
    /**
     * <code>int32 version = 6;</code>
     */
    private void setVersion(int value) {
      
      version_ = value;
    }
    /**
     * <code>int32 version = 6;</code>
     */
    private void clearVersion() {

      version_ = 0;
    }

    public static final int COMPRESS_FIELD_NUMBER = 7;
    private boolean compress_;
    /**
     * <pre>
     *是否压缩
     * </pre>
     *
     * <code>bool compress = 7;</code>
     */
    public boolean getCompress() {
      return compress_;
    }
    /**
     * <pre>
     *是否压缩
     * </pre>
     *
     * <code>bool compress = 7;</code>
     */
    private void setCompress(boolean value) {
      
      compress_ = value;
    }
    /**
     * <pre>
     *是否压缩
     * </pre>
     *
     * <code>bool compress = 7;</code>
     */
    private void clearCompress() {
      
      compress_ = false;
    }

    public static CommonReq parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static CommonReq parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CommonReq parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static CommonReq parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CommonReq parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static CommonReq parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CommonReq parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input);
    }
    public static CommonReq parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CommonReq parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static CommonReq parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CommonReq parseFrom(java.nio.ByteBuffer buffer)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, buffer);
    }
    public static CommonReq parseFrom(java.nio.ByteBuffer buffer, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, buffer, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(CommonReq prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code CommonReq}
     */
    public  static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          CommonReq, Builder> implements
        // @@protoc_insertion_point(builder_implements:CommonReq)
        CommonReqOrBuilder {
      // Construct using BaseData.CommonReq.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       *事件类型
       * </pre>
       *
       * <code>string event = 1;</code>
       */
      public String getEvent() {
        return instance.getEvent();
      }
      /**
       * <pre>
       *事件类型
       * </pre>
       *
       * <code>string event = 1;</code>
       */
      public com.google.protobuf.ByteString
          getEventBytes() {
        return instance.getEventBytes();
      }
      /**
       * <pre>
       *事件类型
       * </pre>
       *
       * <code>string event = 1;</code>
       */
      public Builder setEvent(
          String value) {
        copyOnWrite();
        instance.setEvent(value);
        return this;
      }
      /**
       * <pre>
       *事件类型
       * </pre>
       *
       * <code>string event = 1;</code>
       */
      public Builder setEventBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setEventBytes(value);
        return this;
      }
      /**
       * <pre>
       *事件类型
       * </pre>
       *
       * <code>string event = 1;</code>
       */
      public Builder clearEvent() {
        copyOnWrite();
        instance.clearEvent();
        return this;
      }

      /**
       * <code>bytes data = 2;</code>
       */
      public com.google.protobuf.ByteString getData() {
        return instance.getData();
      }
      /**
       * <code>bytes data = 2;</code>
       */
      public Builder setData(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setData(value);
        return this;
      }
      /**
       * <code>bytes data = 2;</code>
       */
      public Builder clearData() {
        copyOnWrite();
        instance.clearData();
        return this;
      }

      /**
       * <code>int64 sn = 3;</code>
       */
      public long getSn() {
        return instance.getSn();
      }
      /**
       * <code>int64 sn = 3;</code>
       */
      public Builder setSn(long value) {
        copyOnWrite();
        instance.setSn(value);
        return this;
      }
      /**
       * <code>int64 sn = 3;</code>
       */
      public Builder clearSn() {
        copyOnWrite();
        instance.clearSn();
        return this;
      }

      /**
       * <code>int64 time = 4;</code>
       */
      public long getTime() {
        return instance.getTime();
      }
      /**
       * <code>int64 time = 4;</code>
       */
      public Builder setTime(long value) {
        copyOnWrite();
        instance.setTime(value);
        return this;
      }
      /**
       * <code>int64 time = 4;</code>
       */
      public Builder clearTime() {
        copyOnWrite();
        instance.clearTime();
        return this;
      }

      /**
       * <code>int64 valid = 5;</code>
       */
      public long getValid() {
        return instance.getValid();
      }
      /**
       * <code>int64 valid = 5;</code>
       */
      public Builder setValid(long value) {
        copyOnWrite();
        instance.setValid(value);
        return this;
      }
      /**
       * <code>int64 valid = 5;</code>
       */
      public Builder clearValid() {
        copyOnWrite();
        instance.clearValid();
        return this;
      }

      /**
       * <code>int32 version = 6;</code>
       */
      public int getVersion() {
        return instance.getVersion();
      }
      /**
       * <code>int32 version = 6;</code>
       */
      public Builder setVersion(int value) {
        copyOnWrite();
        instance.setVersion(value);
        return this;
      }
      /**
       * <code>int32 version = 6;</code>
       */
      public Builder clearVersion() {
        copyOnWrite();
        instance.clearVersion();
        return this;
      }

      /**
       * <pre>
       *是否压缩
       * </pre>
       *
       * <code>bool compress = 7;</code>
       */
      public boolean getCompress() {
        return instance.getCompress();
      }
      /**
       * <pre>
       *是否压缩
       * </pre>
       *
       * <code>bool compress = 7;</code>
       */
      public Builder setCompress(boolean value) {
        copyOnWrite();
        instance.setCompress(value);
        return this;
      }
      /**
       * <pre>
       *是否压缩
       * </pre>
       *
       * <code>bool compress = 7;</code>
       */
      public Builder clearCompress() {
        copyOnWrite();
        instance.clearCompress();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:CommonReq)
    }
    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new CommonReq();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
                "event_",
                "data_",
                "sn_",
                "time_",
                "valid_",
                "version_",
                "compress_",
            };
            String info =
                "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001Ȉ\u0002\n\u0003"+
                "\u0002\u0004\u0002\u0005\u0002\u0006\u0004\u0007\u0007";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<CommonReq> parser = PARSER;
          if (parser == null) {
            synchronized (CommonReq.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<CommonReq>(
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


    // @@protoc_insertion_point(class_scope:CommonReq)
    private static final CommonReq DEFAULT_INSTANCE;
    static {
      CommonReq defaultInstance = new CommonReq();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        CommonReq.class, defaultInstance);
    }

    public static CommonReq getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<CommonReq> PARSER;

    public static com.google.protobuf.Parser<CommonReq> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }



  }

  public interface CommonReqOrBuilder extends
      // @@protoc_insertion_point(interface_extends:CommonReq)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    String getEvent();
    /**
     * <pre>
     *事件类型
     * </pre>
     *
     * <code>string event = 1;</code>
     */
    com.google.protobuf.ByteString
        getEventBytes();

    /**
     * <code>bytes data = 2;</code>
     */
    com.google.protobuf.ByteString getData();

    /**
     * <code>int64 sn = 3;</code>
     */
    long getSn();

    /**
     * <code>int64 time = 4;</code>
     */
    long getTime();

    /**
     * <code>int64 valid = 5;</code>
     */
    long getValid();

    /**
     * <code>int32 version = 6;</code>
     */
    int getVersion();

    /**
     * <pre>
     *是否压缩
     * </pre>
     *
     * <code>bool compress = 7;</code>
     */
    boolean getCompress();
  }


}

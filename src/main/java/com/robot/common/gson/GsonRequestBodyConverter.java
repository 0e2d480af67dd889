/*
 * Serializes a value into a UTF-8 JSON request body: the value is written through its TypeAdapter
 * into an in-memory buffer, and those bytes become a RequestBody with the JSON media type.
 */
package com.robot.common.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import retrofit2.Converter;

/**
 * 数据转化
 * 请求转换器
 */

public class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    /**
     * Both the media type and the writer use UTF-8, so the declared charset matches the bytes.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the writer chain into the buffer; reading the bytes before this could
        // miss buffered characters.
        jsonWriter.close();
        return RequestBody.create(JSON, buffer.readByteString());
    }
}
